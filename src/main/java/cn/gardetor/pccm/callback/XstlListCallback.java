/*
 * Converts res to a List of XstlListBean with BaseCallback's Gson; onFail is never used here, so
 * parse errors still end in onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.XstlListBean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class XstlListCallback extends PccmCallback {

    List<XstlListBean> mList=new ArrayList<>();

    @Override
    public void parseDatas(String jsonResponse) {
        try {
            mList= getGson().fromJson(jsonResponse,new TypeToken<List<XstlListBean>>(){
            }.getType());
        }catch (JsonParseException e){
            e.printStackTrace();
        }

        // After a failed parse, mList keeps its previous contents, the empty starting list on
        // first use.
        onSuccess(mList);
    }

    public abstract void onSuccess(List<XstlListBean> data);
}
