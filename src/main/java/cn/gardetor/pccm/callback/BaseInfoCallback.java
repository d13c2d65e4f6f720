/*
 * Final step for a res field holding one object: after PccmCallback sees code 200 it passes res
 * here, a fresh Gson maps it to BaseInfoBean, and the subclass receives it in onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.BaseInfoBean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public abstract class BaseInfoCallback extends PccmCallback {


    @Override
    public void parseDatas(String jsonResponse) {

        // A parse failure of res goes to onFail instead of onSuccess.
        BaseInfoBean bean = null;
        try {
            bean = new Gson().fromJson(jsonResponse, BaseInfoBean.class);
        }catch (JsonParseException e){
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
            return;
        }

        onSuccess(bean);
    }

    public abstract void onSuccess(BaseInfoBean data);

}
