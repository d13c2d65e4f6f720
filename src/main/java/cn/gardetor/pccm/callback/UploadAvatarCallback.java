/*
 * Forwards res as an unparsed string to onSuccess; non-200 responses reach onFail through
 * PccmCallback.
 */
package cn.gardetor.pccm.callback;

/**
 * 上传图片的回调
 */

public abstract class UploadAvatarCallback extends PccmCallback {

    @Override
    public void parseDatas(String jsonResponse) {

        onSuccess(jsonResponse);
    }

    public abstract void onSuccess(String data);

}
