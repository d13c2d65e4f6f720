/*
 * Template for the app's alert dialogs. onCreate sets the subclass layout when getLayoutResId is
 * non-zero, then calls initView, initEvent and initData in that order, so views are found before
 * the handlers and data use them. Subclasses report button clicks through mListener, which
 * setOnClickListener stores and which may be null.
 */
package cn.gardetor.pccm.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import cn.gardetor.pccm.R;

public abstract class BaseAlertDialog extends AlertDialog {


    public OnDialogClickListener mListener;

    public BaseAlertDialog(Context context) {
        super(context, R.style.dialog_base);
    }

    public BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        initView();
        initEvent();
        initData();
    }

    protected abstract void initView();

    protected abstract int getLayoutResId();

    protected abstract void initEvent();

    protected abstract void initData();



    public void setOnClickListener(OnDialogClickListener mListener) {
        this.mListener = mListener;
    }
}
