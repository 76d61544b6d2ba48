/*
 * Bar that shows the two readings of an active measurement, plus an exit button. setMeasureValue
 * picks titles by mode (1: length and angle, 2: area and perimeter), formats both values and makes
 * the bar visible. clearValues blanks the texts and hides the bar. The exit button clears the bar
 * and then notifies the listener registered with setOnExitListener.
 */
package com.selroria.drawings.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 量测时展示面积/周长等信息的view
 */

public class DwgMeasureLayout extends FrameLayout {

    private TextView leftTitle;
    private TextView rightTitle;
    private TextView leftValue;
    private TextView rightValue;
    private TextView exitButton;
    private MeasureExitListener exitListener;

    public DwgMeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DwgMeasureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_dwg_measure, this);
        leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
        rightTitle = (TextView) view.findViewById(R.id.tv_right_title);
        leftValue = (TextView) view.findViewById(R.id.tv_left);
        rightValue = (TextView) view.findViewById(R.id.tv_right);
        exitButton = (TextView) view.findViewById(R.id.tv_exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, the exit tap does nothing, not even clearing the bar.
                if (exitListener != null) {
                    clearValues();
                    exitListener.onExit();
                }
            }
        });
    }

    public void setMeasureValue(DrawingDefine.MeasureInfo measureInfo) {
        this.setVisibility(VISIBLE);
        // Any other mode still makes the bar visible but leaves whatever texts it already held.
        switch (measureInfo.mode) {
            // 长度
            case 1:
                leftTitle.setText("长度");
                rightTitle.setText("角度");
                exitButton.setText("退出测量");
                leftValue.setText(formatDecimal(measureInfo.v1));
                // The angle is shown rounded to a whole number; the length keeps up to four
                // decimals.
                rightValue.setText(formatInteger(measureInfo.v2));
                break;
            // 面积
            case 2:
                leftTitle.setText("面积");
                rightTitle.setText("周长");
                exitButton.setText("退出测量");
                leftValue.setText(formatDecimal(measureInfo.v1));
                rightValue.setText(formatDecimal(measureInfo.v2));
                break;
            default:
                break;
        }
    }

    public void clearValues() {
        leftTitle.setText("");
        rightTitle.setText("");
        leftValue.setText("");
        rightValue.setText("");
        // The exit button's label is not reset here; setMeasureValue sets it again.
        this.setVisibility(GONE);
    }

    public void setOnExitListener(MeasureExitListener listener) {
        exitListener = listener;
    }


    private String formatDecimal(double input) {
        // Zero short-circuits to "0"; this also catches -0.0, since it compares equal to 0.
        if (input == 0) {
            return "0";
        }
        // Rounds to four decimals with the US locale so the dot separator parses back, then goes
        // through BigDecimal to avoid exponent notation. Examples: 3.14159265 becomes "3.1416", 2
        // becomes "2.0", and 1.0E7 prints as "10000000".
        return new BigDecimal("" + Double.parseDouble(String.format(Locale.US, "%.4f", input))).toPlainString();
    }

    private String formatInteger(double input) {
        if (input == 0) {
            return "0";
        }
        // Applies the same four-decimal rounding, then rounds half-up to zero decimals. For
        // example, 45.5 gives "46", and 45.49996 first becomes 45.5 and so also gives "46".
        return "" + new BigDecimal("" + Double.parseDouble(String.format(Locale.US, "%.4f", input))).setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    public interface MeasureExitListener {

        void onExit();
    }

}
