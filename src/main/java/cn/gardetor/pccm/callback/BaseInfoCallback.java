package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.BaseInfoBean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public abstract class BaseInfoCallback extends PccmCallback {


    @Override
    public void parseDatas(String jsonResponse) {

        // A parse failure of res still calls onSuccess, which then receives null.
        BaseInfoBean bean = null;
        try {
            bean = new Gson().fromJson(jsonResponse, BaseInfoBean.class);
        }catch (JsonParseException e){
            e.printStackTrace();
        }

        onSuccess(bean);
    }

    public abstract void onSuccess(BaseInfoBean data);

}
