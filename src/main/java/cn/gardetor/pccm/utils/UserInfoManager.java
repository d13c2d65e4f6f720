/*
 * Reads three JSON records saved in preferences under fixed keys and turns them back into response
 * objects with Gson. Only JsonParseException is caught, so malformed JSON yields null.
 * getLoginInfo and getBaseInfo parse the whole saved response and return just its res part, giving
 * null when the parse produced nothing. getUserInfo parses the stored text straight into the res
 * type.
 */
package cn.gardetor.pccm.utils;

import android.content.Context;

import cn.gardetor.pccm.response.GetBaseInfoResponse;
import cn.gardetor.pccm.response.LoginResponse;
import cn.gardetor.pccm.response.PersonalCenterResponse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 从本地存储读取用户信息
 */

public class UserInfoManager {

    /**
     *
     * @return 保存的个人信息，没有或解析失败时为null
     */
    public static PersonalCenterResponse.ResBean getUserInfo(Context context) {

        String json = PrefUtil.getString(context, "USER_INFO", "");

        // Starts as null so that a parse error leaves the method returning null.
        PersonalCenterResponse.ResBean userInfo = null;
        try {
            userInfo = new Gson().fromJson(json, PersonalCenterResponse.ResBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public static LoginResponse.ResBean getLoginInfo(Context context) {

        String json = PrefUtil.getString(context, "SP_USER_LOGIN", "");

        LoginResponse loginResponse = null;
        try {
            loginResponse = new Gson().fromJson(json, LoginResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Saved under "SP_USER_LOGIN" as the full login response, so res is unwrapped here and not
        // parsed directly.
        return loginResponse == null ? null : loginResponse.getRes();
    }

    public static GetBaseInfoResponse.ResBean getBaseInfo(Context context) {

        String json = PrefUtil.getString(context, "SP_GETBASEINFO", "");

        GetBaseInfoResponse baseInfoResponse = null;
        try {
            baseInfoResponse = new Gson().fromJson(json, GetBaseInfoResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Unwraps res from the saved base-info response, giving null when the parse produced
        // nothing.
        return baseInfoResponse == null ? null : baseInfoResponse.getRes();
    }
}
