/*
 * Turns res into a JxcfListBean list for onSuccess; a JsonParseException is only logged, not sent
 * to onFail.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.JxcfListBean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class JxcfCallback extends PccmCallback {

    List<JxcfListBean> mList = new ArrayList<>();

    @Override
    public void parseDatas(String jsonResponse) {

        try {
            mList = getGson().fromJson(jsonResponse, new TypeToken<List<JxcfListBean>>() {
            }.getType());

        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        // After a failed parse this passes the empty initial list, or the result of an earlier
        // successful call on the same instance.
        onSuccess(mList);
    }

    public abstract void onSuccess(List<JxcfListBean> data);
}
