/*
 * Shows short toasts and builds a two-button confirm dialog that reports the pressed button
 * through DialogListener.
 */
package cn.gardetor.pccm.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 确认框按钮回调：0 确定，1 取消
     */
    public interface DialogListener {
        void onResult(int btn);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 带“确定”“取消”的确认框，由调用方show和关闭
     */
    public static Dialog getDialog(Context context, String message, final DialogListener listener) {
        // As with any AlertDialog, pressing either button also dismisses the dialog. Closing it
        // with Back or an outside touch calls no listener. The listener must not be null, because
        // it is called without a check.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(1);
                    }
                })
                .create();
    }
}
