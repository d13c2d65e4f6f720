/*
 * Reads res as a JSON array of JxdkBeanList.ListBean rather than a whole JxdkBeanList and passes
 * the list to onSuccess, or the parse-failure message to onFail.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.JxdkBeanList;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class JxdkListCallbackSZ extends PccmCallback {
    List<JxdkBeanList.ListBean> bean=new ArrayList<>();
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            bean=getGson().fromJson(jsonResponse, new TypeToken<List<JxdkBeanList.ListBean>>(){
            }.getType());

            // Skipped when parsing throws; onFail is called instead.
            onSuccess(bean);
        }catch (JsonParseException e){
            // Because onSuccess sits inside the try, a JsonParseException thrown by the subclass's
            // own onSuccess also lands here and triggers onFail.
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }

    }

    public abstract void onSuccess(List<JxdkBeanList.ListBean> data);
}
