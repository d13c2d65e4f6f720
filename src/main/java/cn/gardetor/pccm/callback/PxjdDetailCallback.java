package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.bean.PxjdBean;

import com.google.gson.JsonParseException;

public abstract class PxjdDetailCallback extends PccmCallback {
    @Override
    public void parseDatas(String jsonResponse) {

        try {
            // res must be a single JSON object; on parse failure onSuccess is not called.
            PxjdBean pxjdBean = getGson().fromJson(jsonResponse, PxjdBean.class);
            onSuccess(pxjdBean);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(PxjdBean data);

}
