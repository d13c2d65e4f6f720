/*
 * Parses res as a JSON array of MessageListResponse.ResBean and forwards the result to onSuccess;
 * onFail is never called here.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.response.MessageListResponse;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调，解析消息列表
 */

public abstract class MessageListCallback extends PccmCallback {

    List<MessageListResponse.ResBean> mList=new ArrayList<>();

    @Override
    public void parseDatas(String jsonResponse) {
        try {
            mList= getGson().fromJson(jsonResponse,new TypeToken<List<MessageListResponse.ResBean>>(){
            }.getType());
        }catch (JsonParseException e){
            e.printStackTrace();
        }

        // After a JsonParseException the previously held list, at first empty, is delivered
        // instead.
        onSuccess(mList);
    }

    public abstract void onSuccess(List<MessageListResponse.ResBean> data);

}
