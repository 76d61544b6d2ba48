/*
 * A toolbar inflated from a layout: a status-bar spacer above a row of three image buttons, a text
 * button and a scrolling title. initViews must run first, because every setter uses the child
 * views it looks up. setBarConfig refreshes the whole bar at once, while each setter can also
 * update one part alone. Each click is forwarded to a listener field, which may be set or replaced
 * at any time after construction.
 */
package com.selroria.lbcommon.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.lbcommon.R;
import com.selroria.mobileui.widget.MarqueeTextView;

import app.util2.DensityUtils;

/**
 * 顶部工具栏，包含三个图片按钮、一个文字按钮与标题
 * 每次刷新整体UI，可以调用setBarConfig
 * 也可以根据特定情况只更新title调用setTitle，只更新右侧按钮，调用setThirdBtnUI，只更新左按钮，调用setFirstBtnUI
 */

public class TopBar extends LinearLayout {

    /*分别为第一个按钮，第二个按钮，第三个按钮，文字按钮，标题*/
    private ImageButton firstBtn, secondBtn, thirdBtn;
    private TextView textBtn;
    private MarqueeTextView titleTv;
    private FirstBtnClickListener firstBtnListener;
    private SecondBtnClickListener secondBtnListener;
    private ThirdBtnClickListener thirdBtnListener;
    private TitleClickListener titleClickListener;
    private TextBtnClickListener textBtnListener;

    private Context context;
    /**
     * The spacer above the bar that takes the status bar's height; hideTopView collapses it.
     */
    private View topView;

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /***
     * 初始化整个Bar的显示状态，后续更新状态也一并传入
     *
     * @param imageId1 第一个按钮的图片id，传入负数表示不显示
     * @param imageId2 第二个按钮的图片id，传入负数表示不显示
     * @param imageId3 第三个按钮的图片id，传入负数表示不显示
     */
    public void setBarConfig(int imageId1, int imageId2, int imageId3, String title,
                       int topbarBackgroundColor) {
        // Sets the title, then the three buttons, then the background, and finally resets the
        // title to end ellipsis, so a marquee turned on earlier is switched off by every call.
        setTitle(title);
        setFirstBtnUI(imageId1);
        setSecondBtnUI(imageId2);
        setThirdBtnUI(imageId3);
        setParentBackgroundColor(topbarBackgroundColor);
        setMarquee(false);
    }

    /**
     * MARQUEE scrolls a title that is too long; END cuts it with an ellipsis.
     */
    public void setMarquee(boolean needMarquee) {
        if (titleTv != null) {
            if (needMarquee) {
                titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                titleTv.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }


    /***
     * 设置整个父布局背景
     *
     */
    @Override
    public void setBackgroundColor(int colorId) {
        // Colours the inner topbar_parent layout rather than this view, so the status-bar spacer
        // outside it keeps its own background.
        LinearLayout topbar_parent = (LinearLayout)
            this.findViewById(R.id.topbar_parent);
        topbar_parent.setBackgroundColor(colorId);
    }

    /**
     * 更新 第一个按钮的ui
     */
    public void setFirstBtnUI(int imageId) {
        // Any negative id hides the button with GONE, and the title row closes over its space;
        // zero or more is treated as a drawable resource id.
        if (imageId < 0) {
            firstBtn.setVisibility(View.GONE);
        } else {
            firstBtn.setVisibility(View.VISIBLE);
            firstBtn.setImageResource(imageId);
        }
    }

    /**
     * 更新 第二个按钮的ui
     */
    public void setSecondBtnUI(int imageId) {
        if (imageId < 0) {
            secondBtn.setVisibility(View.GONE);
        } else {
            secondBtn.setVisibility(View.VISIBLE);
            secondBtn.setImageResource(imageId);
        }
    }

    /**
     * 更新 第三个按钮的ui
     */
    public void setThirdBtnUI(int imageId) {
        if (imageId < 0) {
            // This one uses INVISIBLE, so the hidden right button still takes its space and the
            // title keeps the same position.
            thirdBtn.setVisibility(View.INVISIBLE);
        } else {
            thirdBtn.setVisibility(View.VISIBLE);
            thirdBtn.setImageResource(imageId);
        }
    }

    /**
     * 设置TextBtn展示内容
     */
    public void setTextBtnContent(String text) {
        // An empty or null text hides the text button; the second and third buttons are not shown
        // again here, so callers must call their setters to bring them back.
        if (TextUtils.isEmpty(text)) {
            textBtn.setVisibility(View.GONE);
            textBtn.setText("");
        } else {
            textBtn.setVisibility(View.VISIBLE);
            // A visible text button takes the place of the second and third buttons and hides both
            // with GONE.
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            textBtn.setText(text);
        }
    }

    private void setParentBackgroundColor(int topbarBGColor) {
        // -1 means the background stays unchanged; any other value is used as a resource id
        // through setBackgroundResource, not as a colour value.
        if (topbarBGColor != -1) {
            LinearLayout topbar_parent = (LinearLayout) this.findViewById(R.id.topbar_parent);
            topbar_parent.setBackgroundResource(topbarBGColor);
        }
    }

    /***
     * 设置标题内容
     */
    /**
     * Lays the bar out and draws it again after its buttons or title changed.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * A null title leaves the current text; an empty string clears it.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleTv.setText(title);
        }
    }

    public void setOnFirstBtnClickListener(FirstBtnClickListener listener) {
        this.firstBtnListener = listener;
    }

    public void setOnSecondBtnClickListener(SecondBtnClickListener listener) {
        this.secondBtnListener = listener;
    }

    public void setOnThirdBtnClickListener(ThirdBtnClickListener listener) {
        this.thirdBtnListener = listener;
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setTextBtnClickListener(TextBtnClickListener textBtnClickListener) {
        textBtnListener = textBtnClickListener;
    }

    /**
     * 隐藏顶部状态栏
     */
    public void hideTopView() {
        // Only hides the spacer, so calling it on an old API level, where it is already gone,
        // changes nothing.
        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the layout's children become direct children
        // and are found below with findViewById.
        inflater.inflate(R.layout.topbar, this);

        topView = findViewById(R.id.topbar_top);
        // Before API 21 the spacer is hidden; from 21 on it gets the status bar's height at full
        // width.
        if (Build.VERSION.SDK_INT < 21) {
            topView.setVisibility(View.GONE);
        } else {
            int topBarHeight = DensityUtils.getStatusBarHeight(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
            topView.setLayoutParams(params);
        }

        firstBtn = (ImageButton) this.findViewById(R.id.ibtn1_topbar);
        secondBtn = (ImageButton) this.findViewById(R.id.ibtn2_topbar);
        thirdBtn = (ImageButton) this.findViewById(R.id.ibtn3_topbar);

        titleTv = (MarqueeTextView) this.findViewById(R.id.tv_title);
        textBtn = (TextView) this.findViewById(R.id.tv_text_btn);

        // Each handler reads the listener field when the click happens, so a listener set or
        // replaced later is used from the next click, and a null listener makes the click do
        // nothing.
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstBtnListener != null) {
                    firstBtnListener.onFirstBtnClick();
                }
            }
        });

        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondBtnListener != null) {
                    secondBtnListener.onSecondBtnClick();
                }
            }
        });

        thirdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thirdBtnListener != null) {
                    thirdBtnListener.onThirdBtnClick();
                }
            }
        });

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });

        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textBtnListener != null) {
                    textBtnListener.onTextClick();
                }
            }
        });
    }

    public MarqueeTextView getTitleTv() {
        return titleTv;
    }

    public interface FirstBtnClickListener {
        void onFirstBtnClick();
    }

    public interface SecondBtnClickListener {
        void onSecondBtnClick();
    }

    public interface ThirdBtnClickListener {
        void onThirdBtnClick();
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * 文字按钮点击事件
     */
    public interface TextBtnClickListener {
        /*当文字按钮被点击时*/
        void onTextClick();
    }

}
