/*
 * Maps the res object to LcczListBean for onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.LcczListBean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public abstract class LcczListCallback extends PccmCallback {
    LcczListBean bean=new LcczListBean();
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            bean=getGson().fromJson(jsonResponse, new TypeToken<LcczListBean>(){
            }.getType());

        }catch (JsonParseException e){
            e.printStackTrace();
        }

        // Runs even after a JsonParseException, then passing the earlier bean, a freshly
        // constructed LcczListBean if no parse has replaced it yet.
        onSuccess(bean);

    }

    public abstract void onSuccess(LcczListBean data);

}
