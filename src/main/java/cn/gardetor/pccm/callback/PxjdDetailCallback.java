package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.PxjdBean;

import com.google.gson.JsonParseException;

public abstract class PxjdDetailCallback extends PccmCallback {
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            // res must be a single JSON object; on parse failure onFail is called instead.
            PxjdBean pxjdBean = getGson().fromJson(jsonResponse, PxjdBean.class);
            onSuccess(pxjdBean);
        } catch (JsonParseException e) {
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }
    }

    public abstract void onSuccess(PxjdBean data);

}
