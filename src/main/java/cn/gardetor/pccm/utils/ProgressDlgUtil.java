/*
 * Keeps at most one spinner progress dialog in a static reference: show builds and displays it
 * only when none is held, and dismiss closes it and clears the reference.
 */
package cn.gardetor.pccm.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtil {

    private static ProgressDialog progressDlg;

    public static void show(Context ctx, String msg) {
        // A second show while a dialog is held does nothing, so its new message is not applied.
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(ctx);
            progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDlg.setMessage(msg);
            progressDlg.setIndeterminate(false);
            progressDlg.setCancelable(false);
            progressDlg.show();
        }
    }

    public static void dismiss() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }
    }
}
