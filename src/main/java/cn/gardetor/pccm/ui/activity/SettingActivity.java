/*
 * Runs the settings screen: it shows the image cache size, a new-version badge and rows for
 * logout, change password, about us and clear cache. On creation it wires the row listeners and
 * compares the server's base-info version with the installed versionName part by part. Logout
 * sends an unbind request with the push registration id. Once that request answers, it clears
 * stored preferences but keeps the saved username, then opens the login screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.GetBaseInfoResponse;
import cn.gardetor.pccm.utils.GlideCacheUtil;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UmengHelper;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlLogout, rlchangepwd, rlaboutus, rlclearcache;
    private TextView tvcache,tvnew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls use views assigned in initView (the rows and tvnew), so they must run after
        // those are set; an unassigned view would throw a NullPointerException.
        handleUserInput();
        checkUpdate();
    }

    private void checkUpdate() {
        GetBaseInfoResponse.ResBean baseInfo = UserInfoManager.getBaseInfo(this);
        if(baseInfo==null){
            return;
        }
        String versionName = getVersion();
        // getVersion signals failure by returning this exact message, so failure is detected by
        // string equality rather than by an exception.
        if ("获取版本号失败！".equals(versionName)) {
            ToastUtil.showToast(this, "获取版本号失败！");
            return;
        }
        try {
            // split takes a regex, so the dot is escaped; an unescaped "." would match every
            // character. Only three-part versions on both sides are compared; any other shape
            // leaves the badge as it was, and a non-numeric part ends in the catch below.
            String[] version = baseInfo.getVersion().split("\\.");
            String[] currentversion = versionName.split("\\.");
            if (version.length == 3 && currentversion.length == 3) {
                boolean needupdate = needUpdate(version, currentversion);
                if(needupdate){
                    tvnew.setVisibility(View.VISIBLE);
                }else {
                    tvnew.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this,e);
        }
    }

    /**
     * Compares major, then minor, then patch as integers and returns true only when latest is
     * strictly newer. Example: 1.2.10 against current 1.2.9 ties on 1 and 2, then 10 > 9 gives
     * true, where a text compare would rank "10" below "9". 1.1.9 against 1.2.0 gives false at the
     * minor part, and equal versions give false.
     */
    private boolean needUpdate(String[] latest, String[] current) {
        if (Integer.parseInt(latest[0])>Integer.parseInt(current[0])) {
            return true;
        }else if (Integer.parseInt(latest[0])==Integer.parseInt(current[0])) {
            if(Integer.parseInt(latest[1])>Integer.parseInt(current[1])){
                return true;
            }else if(Integer.parseInt(latest[1])==Integer.parseInt(current[1])) {
                if (Integer.parseInt(latest[2]) > Integer.parseInt(current[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(View view) {
        tvcache = findViewById(R.id.tv_cache);
        tvnew=findViewById(R.id.tv_new);
        rlchangepwd = findViewById(R.id.rl_change_pwd);
        rlaboutus = findViewById(R.id.rl_aboutus);
        rlLogout = findViewById(R.id.rl_logout);
        rlclearcache = findViewById(R.id.rl_clearcache);
        //设置文件字节大小
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(MainApplication.getContext());
        tvcache.setText(cacheSize);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "设置");
    }

    @Override
    public void getIntent(Intent intent) {

    }

    private void handleUserInput() {
        rlLogout.setOnClickListener(this);
        rlchangepwd.setOnClickListener(this);
        rlaboutus.setOnClickListener(this);
        rlclearcache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_logout:
                //注销USERNAME是为了保存用户名，需注销之后将数据全部清空，再把用户名存进去
                unbindAlias();
                // These run right after the unbind request is sent, without waiting for its
                // answer.
                UmengHelper.delUserAlias(this);
                UmengHelper.clearBadge(this);

                break;
            case R.id.rl_change_pwd:
                IntentUtil.startActivity(this, ChangePwdActivity.class);
                break;
            case R.id.rl_aboutus:
                IntentUtil.startActivity(this, AboutUsActivity.class);
                break;
            case R.id.rl_clearcache:
                GlideCacheUtil.getInstance().clearImageAllCache(MainApplication.getContext());
                ToastUtil.showToast(SettingActivity.this, "清除缓存成功");
                // The label is set to a fixed zero text rather than measured again after clearing.
                tvcache.setText("0.0B");
                break;
            default:
                break;
        }
    }


    void unbindAlias() {
        NetUtil.unbindAlias(PushAgent.getInstance(this).getRegistrationId(), new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-200 code or an unparseable body is only reported, and the logout below
                    // still goes ahead.
                    if (jsonObject.getInt("code") != 200) {
                        MobclickAgent.reportError(SettingActivity.this, "后台解绑alias失败:\n" + response);
                    }
                } catch (JSONException e) {
                    MobclickAgent.reportError(SettingActivity.this, e);
                    e.printStackTrace();
                }
                // Read before PrefUtil.clear, since reading it afterwards would return the empty
                // default.
                String username = PrefUtil.getString(SettingActivity.this, "USERNAME", "");
                Bundle bundle = new Bundle();
                bundle.putString("USERNAME", username);
                GlideCacheUtil.getInstance().clearImageAllCache(MainApplication.getContext());
                //设置中注销登录成功的时候，该清空的数据全清空，需要保存的数据再存进去
                PrefUtil.clear(MainApplication.getContext());
                PrefUtil.putString(SettingActivity.this, "USERNAME", username);
                IntentUtil.startActivityClearTaskWithExtra(SettingActivity.this, bundle, LoginActivity.class);
                overridePendingTransition(R.anim.into_from_right, R.anim.anim_static);
            }
        });
    }

    /**
     * @return 当前应用的版本号
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
            e.printStackTrace();
            // This sentinel text is what checkUpdate compares against to skip the version check.
            return "获取版本号失败！";
        }
    }
}
