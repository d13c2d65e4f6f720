/*
 * Receives a dialog's left and right button clicks, each with a data argument.
 */
package cn.gardetor.pccm.ui.dialog;

public interface OnDialogClickListener {
    void onClickLeft(Object data);

    void onClickRight(Object data);
}
