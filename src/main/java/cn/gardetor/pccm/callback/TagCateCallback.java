/*
 * Parses res into a TagCateBean list for onSuccess.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.TagCateBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class TagCateCallback extends PccmCallback {

    List<TagCateBean> mList=new ArrayList<>();

    @Override
    public void parseDatas(String jsonResponse) {
        try {
            mList=getGson().fromJson(jsonResponse,new TypeToken<List<TagCateBean>>(){}.getType());
            onSuccess(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(List<TagCateBean> data);


}
