/*
 * Maps res, a single JSON object, to JxdkBeanList with the Gson inherited from BaseCallback and
 * hands it to onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.JxdkBeanList;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public abstract class JxdkListCallback extends PccmCallback {
    /**
     * Replaced by each parse; it keeps its old value when Gson throws, though that value is not
     * delivered.
     */
    JxdkBeanList bean=new JxdkBeanList();
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            bean=getGson().fromJson(jsonResponse, new TypeToken<JxdkBeanList>(){
            }.getType());

            // Called only after a successful parse; a malformed res goes to onFail.
            onSuccess(bean);
        }catch (JsonParseException e){
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }

    }

    public abstract void onSuccess(JxdkBeanList data);
}
