/*
 * Shows a message with left and right text buttons, using the base dialog template. The
 * constructors only store the strings. The base onCreate then inflates dialog_tips, finds the
 * three text views, attaches the click handlers and fills in the texts, and this onCreate applies
 * the cancel flag last. A click on either button calls the matching listener method with null data
 * when a listener is set, and the handlers do not dismiss the dialog.
 */
package cn.gardetor.pccm.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gardetor.pccm.R;

public class TipsDialog extends BaseAlertDialog {

    /**
     * True by default, so the four-argument constructor gives a dialog that an outside touch or
     * the back key can close.
     */
    private boolean mCancelable = true;
    private String mContent, mLeftText, mRightText;
    private TextView tvcontent, tvleft, tvright;


    public TipsDialog(Context context, String mContent, String mLeftText, String mRightText) {
        super(context);
        this.mContent = mContent;
        this.mLeftText = mLeftText;
        this.mRightText = mRightText;
    }

    public TipsDialog(Context context, String mContent, String mLeftText, String mRightText, boolean mCancelable) {
        super(context);
        this.mContent = mContent;
        this.mLeftText = mLeftText;
        this.mRightText = mRightText;
        this.mCancelable = mCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(mCancelable);
        setCancelable(mCancelable);
    }

    @Override
    protected void initView() {
        tvcontent = (TextView) findViewById(R.id.tv_content);
        tvleft = (TextView) findViewById(R.id.tv_left);
        tvright = (TextView) findViewById(R.id.tv_right);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void initEvent() {
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft(null);
                }
            }
        });

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickRight(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        tvcontent.setText(mContent);
        tvleft.setText(mLeftText);
        tvright.setText(mRightText);
    }

}
