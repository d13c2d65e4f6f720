package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传多张图片的回调，返回 file 字段
 */

public abstract class UploadMoreImageCallback extends PccmCallback {

    @Override
    public void parseDatas(String jsonResponse) {
        try {
            // Only the file field of res is passed on; a res that is not an object goes to
            // onFail.
            JSONObject object = new JSONObject(jsonResponse);
            String file = JsonUtils.getString(object, "file");
            onSuccess(file);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail("后台数据有变动，解析失败");
        }
    }

    public abstract void onSuccess(String data);
}
