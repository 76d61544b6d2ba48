/*
 * Dialog that shows model loading progress as a round progress bar and a text label. The bar and
 * label are looked up in onCreate, so setProgress and updateProgressDisplay do nothing until the
 * dialog has been created. The label starts as "下载文件" and switches to "加载文件" once the percent
 * reaches 100.
 */
package com.selroria.mylubancommon.graph;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.RoundProgressBar;

//ProgressBar 加载模型提示窗
public class GraphLoadDialog extends Dialog {
    /**
     * Kept only so onCreate can read the font from the app's assets.
     */
    private final Context context;
    private RoundProgressBar progressBar;
    private TextView loadTextView;

    public GraphLoadDialog(Context context) {
        super(context, R.style.graph_guide_dialog_style);
        this.context = context;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            // Sets the bar's load-progress value, which is separate from the percent set in
            // updateProgressDisplay.
            progressBar.setLoadProgress(progress);
        }
    }

    public void updateProgressDisplay(int percent) {
        if (progressBar != null) {
            // Values of 100 or more also turn the bar text white and relabel the dialog.
            // loadTextView is non-null here because onCreate sets it together with progressBar.
            if (percent >= 100) {
                progressBar.setTextColor(Color.WHITE);
                loadTextView.setText("加载文件");
            }
            progressBar.setProgress(percent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_load_dialog);
        progressBar = (RoundProgressBar) findViewById(R.id.graph_load_progress_bar);
        loadTextView = (TextView) findViewById(R.id.graph_load_textview);
        //设置可以显示中文字体的TypeFace
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "graph/font/fzy1jw.ttf");
        loadTextView.setTypeface(typeface);
        loadTextView.setText("下载文件");
    }

}
