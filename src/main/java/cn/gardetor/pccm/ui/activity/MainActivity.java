/*
 * Hosts the main screen: it picks which pages to show from the logged-in user's type, switches
 * between them through a bottom tab bar, and keeps the header icon and badge count in step with a
 * base-info request. For type "4" a single LcczFragment fills the container and the tab bar is
 * hidden. For types "2" and "3", four pages share the container and are hidden or shown rather
 * than replaced. The same base-info response drives a three-part version check, which can lead to
 * an update dialog, an APK download on a worker thread reported back through a Handler, and an
 * install step that first unbinds the push alias, clears caches and preferences, and then hands
 * the file to the system installer.
 */
package cn.gardetor.pccm.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseFragment;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.itype.MyOnClickListener;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.GetBaseInfoResponse;
import cn.gardetor.pccm.response.LoginResponse;
import cn.gardetor.pccm.ui.fragment.JxcfFragment;
import cn.gardetor.pccm.ui.fragment.JxdkFragment;
import cn.gardetor.pccm.ui.fragment.KslzFragment;
import cn.gardetor.pccm.ui.fragment.LcczFragment;
import cn.gardetor.pccm.ui.fragment.PxjdFragment;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.utils.FileUtil;
import cn.gardetor.pccm.utils.GlideCacheUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UmengHelper;
import cn.gardetor.pccm.utils.UserInfoManager;
import cn.gardetor.pccm.utils.download.DownloadDialog;
import cn.gardetor.pccm.utils.download.DownloadUtil;
import cn.gardetor.pccm.utils.statusbar.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements MyOnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Window in milliseconds in which a second back press closes the activity; see exitApp.
     */
    private final long EXIT_APP_BACK_PRESSED_INTERVAL = 1500;
    /**
     * The four bottom tab buttons, indexed the same way as fragments; the selected state of the
     * entry at currentPosition marks the active tab.
     */
    private Button[] btns;
    /**
     * Pages switched by the tabs. It stays null for type "4" and for any type other than "2" or
     * "3", so every popup and tab helper below checks for null before using it.
     */
    private Fragment[] fragments;
    private long mPrevBackPressTimeMillis;
    private long mCurrBackPressTimeMillis;
    private KslzFragment mKslzFragment;
    private PxjdFragment mPxjdFragment;
    private LcczFragment mLcczFragment;
    private JxdkFragment mJxdkFragment;
    private JxcfFragment mJxcfFragment;
    //当前fragment的index
    private int index, currentPosition;
    /**
     * Lets onResume skip its refresh on the first call, because onCreate has already requested
     * base info through getUserInfo.
     */
    private boolean isFirst = true;
    /**
     * Download address of the latest APK, taken from the base-info response in checkUpdate and
     * handed to DownloadUtil in download.
     */
    private String mUrl;
    /**
     * 当前用户类型
     */
    public String userType;
    private LinearLayout tabRoot;
    /**
     * Static, so the last header icon chosen from base info is shared by every instance and
     * readable without a reference to the activity.
     */
    public static int rightImg;
    // 屏幕高度
    public int screenH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this launch with the push agent before the login flag is written and the push
        // alias is bound later in initPush.
        PushAgent.getInstance(this).onAppStart();
        PrefUtil.putBoolean(MainApplication.getContext(), "isUserLogin", true);
        StatusBarUtil.initSystemBar(this, R.color.color_00A2E1);
        FrameLayout frameLayout = findViewById(R.id.container);
        // The container's global layout listener is this activity; each layout pass calls
        // onGlobalLayout, which closes any open popup on the current page.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        LoginResponse.ResBean user = UserInfoManager.getLoginInfo(this);
        if (user != null) {
            userType = user.getType();
        }
        // Must run before the type branches below, because they rename and restyle btns[3] and
        // hide tabRoot.
        initViews();
        if ("4".equals(userType)) {  // 只显示一个页面，隐藏底部导航
            tabRoot.setVisibility(View.GONE);
            mLcczFragment = new LcczFragment();
            // On recreation the fragment manager has already restored its fragments, so adding a
            // new one here would put a second copy in the container.
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mLcczFragment).show(mLcczFragment).commit();
        } else {
            // Only mKslzFragment is added now; the other pages are added lazily by setFragment the
            // first time their tab is chosen.
            mKslzFragment = new KslzFragment();
            mLcczFragment = new LcczFragment();
            mJxdkFragment = new JxdkFragment();
            if ("2".equals(userType)) {
                btns[3].setText("教学查房");
                mJxcfFragment = new JxcfFragment();
                fragments = new Fragment[]{mKslzFragment, mLcczFragment, mJxdkFragment, mJxcfFragment};
            } else if ("3".equals(userType)) {
                btns[3].setText("培训进度");
                Drawable drawable = getResources().getDrawable(R.drawable.main_bottom_tab_btn_pxjd);
                btns[3].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                mPxjdFragment = new PxjdFragment();
                fragments = new Fragment[]{mKslzFragment, mLcczFragment, mJxdkFragment, mPxjdFragment};
            }
            // The same rule as the type "4" branch: the first page is added only on a fresh start.
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mKslzFragment).show(mKslzFragment).commit();
        }
        // The system restores fragments as new instances, so the fields and array entries created
        // above would point at objects that were never attached. Matching by exact class swaps
        // each entry for its restored twin. For example, a restored JxdkFragment replaces
        // fragments[2].
        if (savedInstanceState != null) {
            // 重建时沿用系统恢复的fragment，不再叠加新的
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof KslzFragment) mKslzFragment = (KslzFragment) f;
                if (f instanceof LcczFragment) mLcczFragment = (LcczFragment) f;
                for (int i = 0; fragments != null && i < fragments.length; i++) {
                    if (fragments[i].getClass() == f.getClass()) fragments[i] = f;
                }
            }
        }
        // Starts the base-info request; its reply sets the header icon and may open the update
        // check.
        getUserInfo();
        initPush();

        // Only a toast is shown when notifications are off; the screen keeps working.
        boolean isNotificationEnabled = NotificationManagerCompat.from(MainApplication.mContext).areNotificationsEnabled();
        if (!isNotificationEnabled) {
            ToastUtil.showToast(this, "请打开通知权限，否则将无法获取通知");
        }
        // Asks for storage access, which download needs in order to write the APK.
        quanxian();
    }

    private void initViews() {
        tabRoot = findViewById(R.id.tab_root);
        // Order matters: positions 0–3 must match the order of the fragments array, because
        // setFragment uses the same index for both.
        btns = new Button[4];
        btns[0] = findViewById(R.id.btn_kslz);
        btns[1] = findViewById(R.id.btn_lccz);
        btns[2] = findViewById(R.id.btn_jxdk);
        btns[3] = findViewById(R.id.btn_jxcf);
        btns[0].setSelected(true);

        // Stored once here; nothing else in this class reads screenH.
        screenH = CommonUtil.getScreenHeight(this);
    }

    /**
     * Click handler for the tab buttons. An open popup on the page being left is closed first so
     * it does not stay over the next page.
     */
    public void onTabClick(View view) {
        if (fragments != null && currentPosition < fragments.length) {
            BaseListFragment fragment = (BaseListFragment) fragments[currentPosition];
            if (fragment.mPopWindow != null && fragment.mPopWindow.isShowing()) {
                fragment.mPopWindow.dismissPopWindow();
            }
        }
        // If the view id matches no tab, index keeps its previous value and setFragment then
        // repeats the last tab, which it treats as a no-op.
        switch (view.getId()) {
            case R.id.btn_kslz:
                index = 0;
                break;
            case R.id.btn_lccz:
                index = 1;
                break;
            case R.id.btn_jxdk:
                index = 2;
                break;
            case R.id.btn_jxcf:
                index = 3;
                break;
        }
        setFragment(index);
    }

    /**
     * Switches pages by hiding the current one and showing the target, so each page keeps its view
     * and state. Choosing the tab that is already active does nothing.
     */
    private void setFragment(int position) {
        if (currentPosition != position) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments[currentPosition]);
            // A page is added to the container only on its first visit; later visits only show it
            // again.
            if (!fragments[position].isAdded()) {
                transaction.add(R.id.container, fragments[position]);
            }
            transaction.show(fragments[position]);
            // commitAllowingStateLoss does not throw if the switch happens after the state has
            // been saved; such a switch may be lost if the activity is then recreated.
            transaction.commitAllowingStateLoss();

            btns[currentPosition].setSelected(false);
            btns[position].setSelected(true);
            // currentPosition is updated only after the transaction and the button states have
            // used the old value.
            currentPosition = position;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Type "4" has no fragments array, so there is nothing to save. The saved page is
        // fragments[index], which is the last tab clicked, and onRestoreInstanceState reads it
        // back under the same keys.
        if (!TextUtils.isEmpty(userType) && !"4".equals(userType) && fragments != null) {
            getSupportFragmentManager().putFragment(outState, "fragment", fragments[index]);
            outState.putInt("index", index);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, for example when onSaveInstanceState
            // skipped saving, so the first page is then chosen.
            int position = savedInstanceState.getInt("index");
            if (fragments != null && fragments.length > position) {
                // Runs after onCreate has rebuilt the array, so this overwrites the entry with the
                // instance saved under "fragment".
                fragments[position] = getSupportFragmentManager().getFragment(savedInstanceState, "fragment");
                this.index = position;
                // In the new instance currentPosition is still 0, so restoring index 2, for
                // example, hides fragments[0] and shows fragments[2].
                setFragment(position);
            }
        }
    }

    /**
     * Requests base info. On a reply with code 200 it sets the header icon, the badge count and
     * the cached response, then runs the version check; any other code shows the server message.
     */
    public void getUserInfo() {
        NetUtil.getBaseInfo(new NetRequest() {
            @Override
            public void onSuccess(String response, int code) {
                GetBaseInfoResponse baseInfoResponse;
                // A body that does not parse is reported to analytics and shown as a toast, and
                // nothing else changes.
                try {
                   baseInfoResponse = new Gson().fromJson(response, GetBaseInfoResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(MainActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(MainActivity.this, "后台数据有变动，解析失败");
                    return;
                }

                if (baseInfoResponse.getCode() == 200) {
                    if ("4".equals(userType)) {
                        // isHave == 1 picks the shouye_gerenzhongxin2 icon and any other value
                        // picks shouye_gerenzhongxin. The choice goes to the page that was added
                        // first: Lccz for type "4", Kslz otherwise.
                        if (baseInfoResponse.getRes().getIsHave() == 1) {
                            rightImg = R.drawable.shouye_gerenzhongxin2;
                        } else {
                            rightImg = R.drawable.shouye_gerenzhongxin;
                        }
                        mLcczFragment.setRight_img(true, rightImg);
                    } else {
                        if (baseInfoResponse.getRes().getIsHave() == 1) {
                            rightImg = R.drawable.shouye_gerenzhongxin2;
                        } else {
                            rightImg = R.drawable.shouye_gerenzhongxin;
                        }
                        mKslzFragment.setRight_img(true, rightImg);
                    }
                    // The message count from the response becomes the app badge.
                    UmengHelper.notifactionNum = baseInfoResponse.getRes().getMsg_number();
                    UmengHelper.setBadge(MainActivity.this);
                    // The raw JSON is stored under "SP_GETBASEINFO" so it can be read again
                    // without a new request.
                    PrefUtil.putString(MainActivity.this, "SP_GETBASEINFO", response);

                    // The update check runs only after a successful reply, because it needs the
                    // latest version and download address from res.
                    checkUpdate(baseInfoResponse);
                } else {
                    ToastUtil.showToast(MainActivity.this, baseInfoResponse.getMsg());
                }
            }
        });
    }


    private void checkUpdate(GetBaseInfoResponse response) {
        GetBaseInfoResponse.ResBean res = response.getRes();
        if (res == null) return;
        String currentVer = getVersion();
        mUrl = res.getAnd_url();
        // getVersion returns this exact text when it cannot read the version, so equality with it
        // is how a failure is detected.
        if ("获取版本号失败！".equals(currentVer)) {
            ToastUtil.showToast(this, "获取版本号失败！");
        } else {
            String[] latestStr = res.getVersion().split("\\.");//正则匹配要加\\.
            String[] currentStr = currentVer.split("\\.");
            // Versions with more or fewer than three dot-separated parts are skipped without any
            // prompt. For example, "1.2" against "1.2.3" does nothing.
            if (latestStr.length == 3 && currentStr.length == 3) {
                if (needUpdate(currentStr, latestStr)) {
                    alertUpdateApp(res.getIs_update());
                } else {
                    // When no update is due, an APK left over from an earlier download is deleted
                    // so download will not install a stale file later.
                    File file = new File(this.getExternalFilesDir("") + "/Download/PCCM.apk");
                    if (file.exists()) file.delete();
                }
            }
        }
    }

    /**
     * Compares major, then minor, then patch as integers, and moves to the next part only when the
     * earlier ones are equal. For current 1.2.9 and latest 1.3.0, the majors are equal and the
     * minor 3 > 2, so the result is true. For current 2.0.0 and latest 1.9.9, the major 1 < 2, so
     * the result is false.
     */
    private boolean needUpdate(String[] currentVer, String[] latestVer) {
        if (Integer.parseInt(latestVer[0]) > Integer.parseInt(currentVer[0])) {
            return true;
        } else if (Integer.parseInt(latestVer[0]) == Integer.parseInt(currentVer[0])) {
            if (Integer.parseInt(latestVer[1]) > Integer.parseInt(currentVer[1])) {
                return true;
            } else if (Integer.parseInt(latestVer[1]) == Integer.parseInt(currentVer[1])) {
                if (Integer.parseInt(latestVer[2]) > Integer.parseInt(currentVer[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the installed versionName, or a fixed error message that checkUpdate recognises.
     */
    public String getVersion() {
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

    /**
     * isUpdate == 1 only changes the wording. Declining or cancelling closes the activity and
     * clears notifications when isUpdate is below 3; for values of 3 or more the dialog just goes
     * away.
     */
    private void alertUpdateApp(final int isUpdate) {
        String content = "PCCM已有新的版本，是否进行更新？";
        if (isUpdate == 1) {
            content = "PCCM有重大更新，不更新将无法继续使用";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("应用更新提示");
        builder.setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download or install flow in download.
                download();
            }
        });
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isUpdate < 3) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    finish();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isUpdate < 3) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Created for each new download. It is read in onMyClick, which is reached only from the
     * dialog that download opens right after creating it.
     */
    private DownloadUtil mUtil;

    /**
     * Reuses an APK that is already on disk. Otherwise it starts a download whose progress reaches
     * handler while the progress dialog is shown.
     */
    private void download() {
        final String url = this.getExternalFilesDir("") + "/Download/PCCM.apk";
        File file = new File(url);
        if (file.exists()) {
            install(url);
        } else {
            mUtil = new DownloadUtil(this, mUrl, handler, "PCCM.apk");
            showDialog();

            // startDownload runs off the main thread; handler brings its status messages back to
            // the UI.
            new Thread() {
                @Override
                public void run() {
                    mUtil.startDownload();
                }
            }.start();
        }

    }

    /**
     * The system installer opens in unbindAlias's success callback, so installing waits for the
     * alias unbind request to answer.
     */
    public void install(final String url) {
        unbindAlias(url);
        UmengHelper.clearBadge(this);
        UmengHelper.delUserAlias(this);
    }

    /**
     * 解绑别名
     */
    void unbindAlias(final String url) {
        // The unbind request sends the push registration id. Its success callback logs the user
        // out locally before the installer opens.
        NetUtil.unbindAlias(PushAgent.getInstance(this).getRegistrationId(), new NetRequest() {
            @Override
            public void onSuccess(String response, int code) {
                canceledDialog();
                GlideCacheUtil.getInstance().clearImageAllCache(MainApplication.getContext());
                PrefUtil.putBoolean(MainApplication.mContext, "isUserLogin", false);
                // Glide's disk cache is cleared in ClearCacheTask on a background thread, while
                // the memory-side clearing above runs here.
                new ClearCacheTask().execute();
                PrefUtil.clear(MainActivity.this);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                Intent it = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(MainActivity.this,
                            "cn.gardetor.pccm.fileprovider",
                            new File(url));
                    it.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    it.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(it);
                // The activity closes after the installer starts, and the login flag has already
                // been set to false.
                finish();
            }
        });
    }

    /**
     * Clears Glide's disk cache in the background and then measures what is left. onPostExecute
     * does nothing with the size.
     */
    class ClearCacheTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... voids) {
            Glide.get(MainActivity.this).clearDiskCache();
            return getCacheSize();
        }

        @Override
        protected void onPostExecute(String size) {
        }
    }

    /**
     * Returns the formatted size of Glide's photo cache directory, or null after reporting any
     * exception.
     */
    private String getCacheSize() {
        try {
            return FileUtil.FormetFileSize(FileUtil.getFileSize(Glide.getPhotoCacheDir(MainActivity.this)));
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from the cancel action of the DownloadDialog, which was built with this activity as
     * its listener. The dialog closes and a toast appears only when cancelDownload returns 1.
     */
    @Override
    public void onMyClick() {
        int state = mUtil.cancelDownload();
        if (state == 1) {
            canceledDialog();
            ToastUtil.showToast(this, "下载已取消");
        }
    }

    /**
     * 布局变化时关闭当前页面的弹窗
     */
    @Override
    public void onGlobalLayout() {
        // The same popup-dismiss step as in onTabClick, onPause and onBackPressed. It needs the
        // fragments array, so it is skipped for type "4".
        if (fragments != null && currentPosition < fragments.length) {
            BaseListFragment fragment = (BaseListFragment) fragments[currentPosition];
            if (fragment.mPopWindow != null && fragment.mPopWindow.isShowing()) {
                fragment.mPopWindow.dismissPopWindow();
            }
        }
    }

    private DownloadDialog downloadDialog;

    /**
     * Creates the dialog once and reuses it. The isShowing check lets the download start and the
     * STATUS_PENDING message both call this without opening it twice.
     */
    private void showDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(this, this);
        }
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so it runs there.
     * DownloadUtil sends it messages whose what is a DownloadManager status code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.STATUS_PENDING:
                    showDialog();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // For STATUS_RUNNING, msg.obj carries the progress as an Integer.
                    downloadDialog.setProgress((Integer) msg.obj);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    downloadDialog.setProgress(100);
                    String url = MainActivity.this.getExternalFilesDir("") + "/Download/PCCM.apk";
                    // The path is built the same way as in download, so the finished file is the
                    // one that gets installed.
                    install(url);
                    break;
                case DownloadManager.STATUS_FAILED:
                    canceledDialog();
                    break;
            }
        }
    };

    private void canceledDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) downloadDialog.dismiss();
    }


    // 权限获取
    private void requestPermission() {
        // Uses request code 0, the same code as quanxian, so both results arrive at the same
        // branch of onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * Binds the push alias to the logged-in user_id and reports it to the server only when both
     * the registration id and the user id are non-empty. Push is then enabled in every case.
     */
    private void initPush() {
        final PushAgent pushAgent = PushAgent.getInstance(this);
        String deviceToken = pushAgent.getRegistrationId();
        if (!TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(MainApplication.getUserParams().get("user_id"))) {
            UmengHelper.setUserAlias(this, MainApplication.getUserParams().get("user_id"));
            NetUtil.uploadAlias(MainApplication.getUserParams().get("user_id"), "1", deviceToken, new NetRequest() {
                @Override
                public void onSuccess(String response, int code) {
                    // An empty body is ignored. A non-200 code or unparsable JSON is only reported
                    // to analytics and does not change the screen.
                    if (TextUtils.isEmpty(response)) return;
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        if (rootObj.getInt("code") != 200) {
                            MobclickAgent.reportError(MainActivity.this, response + "\n" + rootObj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        MobclickAgent.reportError(MainActivity.this, e);
                        e.printStackTrace();
                    }
                }
            });
        }
        // 开启推送
        pushAgent.enable(new IUmengCallback() {
            // A failed enable is only reported to analytics.
            public void onSuccess() {
            }

            public void onFailure(String errCode, String errDesc) {
                MobclickAgent.reportError(MainActivity.this, "开启友盟推送失败:\n" + errCode + "\n" + errDesc);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first resume follows onCreate, which has already requested base info, so only later
        // resumes refresh.
        if (isFirst) {
            isFirst = false;
        } else {
            // The refresh only updates the header icon. Unlike getUserInfo it does not set the
            // badge, cache the response or check for updates, and it applies the icon to the page
            // currently shown instead of the first page.
            NetUtil.getBaseInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int code) {
                    GetBaseInfoResponse baseInfoResponse;
                    try {
                        baseInfoResponse = new Gson().fromJson(response, GetBaseInfoResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(MainActivity.this, e);
                        e.printStackTrace();
                        ToastUtil.showToast(MainActivity.this, "后台数据有变动，解析失败");
                        return;
                    }

                    if (baseInfoResponse.getCode() == 200) {
                        if ("4".equals(userType)) {
                            if (baseInfoResponse.getRes().getIsHave() == 1) {
                                rightImg = R.drawable.shouye_gerenzhongxin2;
                            } else {
                                rightImg = R.drawable.shouye_gerenzhongxin;
                            }
                            mLcczFragment.setRight_img(true, rightImg);
                        } else {
                            if (baseInfoResponse.getRes().getIsHave() == 1) {
                                rightImg = R.drawable.shouye_gerenzhongxin2;
                            } else {
                                rightImg = R.drawable.shouye_gerenzhongxin;
                            }
                            ((BaseFragment)fragments[currentPosition]).setRight_img(true, rightImg);
                        }
                    } else {
                        ToastUtil.showToast(MainActivity.this, baseInfoResponse.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes an open popup before the activity leaves the foreground.
        if (fragments != null && currentPosition < fragments.length) {
            BaseListFragment fragment = (BaseListFragment) fragments[currentPosition];
            if (fragment.mPopWindow != null && fragment.mPopWindow.isShowing()) {
                fragment.mPopWindow.dismissPopWindow();
            }
        }
    }

    private void quanxian() {
        // Runtime permission requests exist only from API 23, and below that the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 如果没有写sd卡权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is treated as a return from the write-settings screen, and the result is
        // shown in a toast.
        if (requestCode == 1) {
            if (Settings.System.canWrite(this)) {
                Toast.makeText(this, "WRITE_SETTINGS permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "WRITE_SETTINGS permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open popup. Only when none is showing does it count toward
        // exiting.
        if (fragments != null && currentPosition < fragments.length) {
            BaseListFragment fragment = (BaseListFragment) fragments[currentPosition];
            if (fragment.mPopWindow != null && fragment.mPopWindow.isShowing()) {
                fragment.mPopWindow.dismissPopWindow();
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }

    /**
     * The first press records the time and shows a hint; a second press within 1500 ms closes the
     * activity. For example, presses at 10000 and 11200 are 1200 apart, so the activity finishes.
     * A second press at 11600 is 1600 apart, so it becomes the new first press. Because the first
     * recorded time starts at 0, the very first press always shows the hint.
     */
    private void exitApp() {
        mCurrBackPressTimeMillis = System.currentTimeMillis();
        if (mCurrBackPressTimeMillis - mPrevBackPressTimeMillis < EXIT_APP_BACK_PRESSED_INTERVAL) {
            finish();
        } else {
            mPrevBackPressTimeMillis = mCurrBackPressTimeMillis;
            ToastUtil.showToast(this, "再按一次退出软件");
        }
    }
}
