/*
 * Builds a download dialog in code: a horizontal bar from 0 to 100, a percentage label, and a
 * cancel button only when a listener is passed. The owner pushes progress through setProgress. The
 * dialog never closes itself, so the owner must dismiss it.
 */
package cn.gardetor.pccm.utils.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.gardetor.pccm.itype.MyOnClickListener;

/**
 * 下载进度框；传入MyOnClickListener时带“取消下载”按钮
 */
public class DownloadDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    public DownloadDialog(Context context) {
        this(context, null);
    }

    public DownloadDialog(Context context, final MyOnClickListener listener) {
        super(context);
        setTitle("正在下载");
        // Back and outside touches cannot close the dialog. Without a listener, the only way out
        // is a dismiss call from the owner.
        setCancelable(false);
        // 16dp converted by truncation. For example, density 1.5 gives 24 px of padding on every
        // side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // Passing the horizontal style attribute gives a determinate bar. A ProgressBar built with
        // the default style is a spinner that shows no progress value.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mProgressBar);
        mTvProgress = new TextView(context);
        mTvProgress.setText("0%");
        layout.addView(mTvProgress);
        if (listener != null) {
            Button cancel = new Button(context);
            cancel.setText("取消下载");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does not dismiss the dialog itself; that is left to the listener.
                    listener.onMyClick();
                }
            });
            layout.addView(cancel);
        }
        setContentView(layout);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        // The bar caps values above its max of 100, but the label prints the number as given.
        mProgressBar.setProgress(progress);
        mTvProgress.setText(progress + "%");
    }
}
