/*
 * Unwraps the response envelope for its subclasses: the body string is read as a JSON object, its
 * code, res and msg are copied into a BaseBean, then code 200 sends res to parseDatas and any
 * other code sends msg to onFail.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.BaseBean;
import cn.gardetor.pccm.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、解析基类，解析 错误代码、错误信息、数据
 * 2、对后续解析 提供回调，解析Json
 */

public abstract class PccmCallback<T> extends BaseCallback {

    @Override
    public void onResponse(String response, int id) {
        BaseBean baseBean = new BaseBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            baseBean.setCode(JsonUtils.getInt(jsonObject, "code"));
            baseBean.setRes(JsonUtils.getString(jsonObject, "res"));
            baseBean.setMsg(JsonUtils.getString(jsonObject, "msg"));

            // Only exactly 200 counts as success; a code of 201 or 500 goes to onFail with the
            // server's msg.
            if (200==baseBean.getCode()) {
                parseDatas(baseBean.getRes());
            } else {
                onFail(baseBean.getMsg());
            }
        } catch (JSONException e) {
            // A response that is not a JSON object goes to onFail.
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }
    }

    public abstract void parseDatas(String jsonResponse);

    public abstract void onFail(String message);


}
