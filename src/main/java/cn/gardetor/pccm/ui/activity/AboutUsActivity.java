/*
 * Shows the installed version and offers an in-app update. checkUpdate compares the version in
 * cached base info with the installed versionName and enables the download label only when the
 * cached version is strictly newer. A click on that label reads the download URL into the static
 * mUrl and starts a DownloadRunnable on a new thread. When the handler later receives
 * DownloadManager.STATUS_SUCCESSFUL, it launches the package installer on the downloaded file.
 * initView must assign tvversion and tvdownload before handleUserInput and checkUpdate run, since
 * both dereference them.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.response.GetBaseInfoResponse;
import cn.gardetor.pccm.utils.FileUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;
import cn.gardetor.pccm.utils.download.DownloadDialog;
import cn.gardetor.pccm.utils.download.DownloadRunnable;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {
    /**
     * Static, so every instance shares it; onClick overwrites it just before each download.
     */
    private static String mUrl;
    TextView tvdownload, tvversion;
    private DownloadDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
        // Also called from onRestart, so the label is re-evaluated whenever the user returns to
        // this screen.
        checkUpdate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkUpdate();
    }

    private void checkUpdate() {
        // Disabled first, so the label stays disabled when base info is missing, when either
        // version is not three-part, or when parsing throws.
        tvdownload.setEnabled(false);
        GetBaseInfoResponse.ResBean baseInfo = UserInfoManager.getBaseInfo(AboutUsActivity.this);
        // Returns early, leaving the label disabled and its text unchanged.
        if (baseInfo == null)
            return;
        String newVersion = baseInfo.getVersion();
        String oldVersion = getVersion();
        // getVersion returns this exact sentinel text on failure, so the string match detects that
        // case.
        if ("获取版本号失败！".equals(oldVersion)) {
            ToastUtil.showToast(AboutUsActivity.this, "获取版本号失败");
        } else {
            // 检测是否有新版本...
            try {
                // The dot is escaped because split takes a regex, so "1.2.10" becomes ["1", "2",
                // "10"].
                String[] end = newVersion.split("\\.");
                String[] start = oldVersion.split("\\.");
                if (end.length == 3 && start.length == 3) {
                    boolean showUpdate = needUpdate(start, end);
                    if (showUpdate) {
                        tvdownload.setEnabled(true);
                        tvdownload.setText("更新到新版本 " + newVersion);
                    } else {
                        tvdownload.setEnabled(false);
                        tvdownload.setText("已是最新版本");
                    }
                }
            } catch (Exception e) {
                MobclickAgent.reportError(this, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares numerically by major, then minor, then patch, and returns true only when end is
     * strictly newer. For start 1.9.5 and end 1.10.0, the majors are equal and 10 > 9, so it
     * returns true, where a string comparison would not. Equal or older versions return false.
     */
    private boolean needUpdate(String[] start, String[] end) {
        boolean showUpdate = false;
        if (Integer.parseInt(end[0]) > Integer.parseInt(start[0]))
            showUpdate = true;
        else if (Integer.parseInt(end[0]) == Integer.parseInt(start[0])) {
            if (Integer.parseInt(end[1]) > Integer.parseInt(start[1])) {
                showUpdate = true;
            } else if (Integer.parseInt(end[1]) == Integer.parseInt(start[1])) {
                if (Integer.parseInt(end[2]) > Integer.parseInt(start[2])) {
                    showUpdate = true;
                }
            }
        }
        return showUpdate;
    }

    private void checkAndUpdate() {
    }

    private void handleUserInput() {
        // Routes clicks to this activity's onClick, which dispatches on the view id.
        tvdownload.setOnClickListener(this);
        tvversion.setText("版本信息 " + getVersion());
    }

    @Override
    public void initView(View view) {
        tvversion = findViewById(R.id.tv_version);
        tvdownload = findViewById(R.id.tv_download);
    }

    @Override
    public void setTitleBar() {
        setTopTitle(true, "关于我们");
        setLeft_img(true, R.drawable.yqmyz_return);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_download:
                // The label is only enabled by checkUpdate after base info was found, which is the
                // case in which this click can occur.
                mUrl = UserInfoManager.getBaseInfo(this).getAnd_url();
                download();
            // The tv_download case falls through into default, which only breaks.
            default:
                break;
        }
    }

    private void download() {
        ToastUtil.showToast(this, "下载已开始");
        // Stays disabled after starting, to prevent duplicate downloads, until checkUpdate runs
        // again on restart.
        tvdownload.setEnabled(false);
        // The file name "PCCM.apk" must match the path the handler builds when installing.
        new Thread(new DownloadRunnable(this, mUrl, handler, "PCCM.apk")).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void getIntent(Intent intent) {

    }


    /**
     * Clears Glide's disk cache on a background thread, as Glide requires for clearDiskCache, then
     * returns the remaining cache size as formatted text.
     */
    class ClearCacheTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            Glide.get(AboutUsActivity.this).clearDiskCache();
            return getCacheSize();
        }

        @Override
        protected void onPostExecute(String size) {

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so
     * handleMessage runs on the UI thread. Only STATUS_SUCCESSFUL triggers install; other codes
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // download finished
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Points into the app-specific external files directory, which must be where
                    // DownloadRunnable saved PCCM.apk.
                    String apkPath = getExternalFilesDir("") + "/Download/PCCM.apk";
                    install(apkPath);
                    break;
                default:
                    break;
            }
        }
    };

    public void install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Measures Glide's photo cache directory and formats the size; it returns null after reporting
     * any exception.
     */
    private String getCacheSize() {
        try {
            return FileUtil.FormetFileSize(FileUtil.getFileSize(Glide.getPhotoCacheDir(this)));
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates one DownloadDialog lazily and reuses it, showing it only when it is not already
     * visible.
     */
    private void showDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(AboutUsActivity.this);
        }
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    private void canceledDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * The positive button starts the same download as the label click; the negative button only
     * closes the dialog.
     */
    private void alertUpdateApp(String newVersion) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("应用更新提示");
        build.setMessage("PCCM已有新的版本，是否进行更新？");
        build.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                download();
            }
        });
        build.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        build.show();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // Returns the installed versionName; on any failure it returns the sentinel text that
        // checkUpdate matches.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
            e.printStackTrace();
            return "获取版本号失败！";
        }
    }
}
