/*
 * Holds process-wide state for the app: onCreate saves the application as a static context and
 * starts UmengHelper, the static builders make request parameter maps from the saved login info,
 * and a name-keyed registry lets one screen finish an activity opened by another. The parameter
 * builders pass mContext to UserInfoManager, and mContext is set only in onCreate, so they depend
 * on the application having been created first.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.gardetor.pccm.response.LoginResponse;
import cn.gardetor.pccm.utils.UmengHelper;
import cn.gardetor.pccm.utils.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

    /**
     * Public and static, so any class can read or overwrite it; only onCreate assigns it here.
     */
    public static Context mContext;

    /**
     * 需要从别的页面关闭的Activity，按名字保存
     */
    private static Map<String, Activity> destoryMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        UmengHelper.getInstance().init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 登录前的请求参数，每次返回新的Map
     */
    public static Map<String, String> getCommonParams() {
        return new HashMap<>();
    }

    /**
     * 登录后的请求参数：user_id 和 token，每次返回新的Map
     */
    public static Map<String, String> getUserParams() {
        // Builds on the user_id map, so when getLoginInfo returns null the result is empty, and
        // when it returns a login both user_id and token are present.
        Map<String, String> params = getUserIdStrParams();
        LoginResponse.ResBean login = UserInfoManager.getLoginInfo(mContext);
        if (login != null) {
            params.put("token", login.getToken());
        }
        return params;
    }

    /**
     * 只带 user_id 的请求参数，每次返回新的Map
     */
    public static Map<String, String> getUserIdStrParams() {
        Map<String, String> params = new HashMap<>();
        LoginResponse.ResBean login = UserInfoManager.getLoginInfo(mContext);
        if (login != null) {
            params.put("user_id", login.getUser_id());
        }
        return params;
    }

    /**
     * 保存Activity，以后可按名字关闭
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        // A second activity saved under a name already in use replaces the first, and the first
        // can then no longer be finished through destoryActivity.
        destoryMap.put(activityName, activity);
    }

    /**
     * 关闭按名字保存的Activity
     */
    public static void destoryActivity(String activityName) {
        // remove rather than get, so each saved activity is finished at most once and the map
        // stops holding it; an unknown name does nothing.
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
