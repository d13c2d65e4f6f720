/*
 * Maps the res object to KslzListBean with the Gson inherited from BaseCallback and delivers it to
 * onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.KslzListBean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public abstract class KslzListCallback extends PccmCallback {

    /**
     * Starts as an empty bean and is replaced by each parse result, but only a successfully parsed
     * value reaches onSuccess.
     */
    KslzListBean bean=new KslzListBean();
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            bean=getGson().fromJson(jsonResponse, new TypeToken<KslzListBean>(){
            }.getType());

            // Called only after a successful parse; a malformed res goes to onFail.
            onSuccess(bean);
        }catch (JsonParseException e){
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }

    }

    public abstract void onSuccess(KslzListBean data);



}
