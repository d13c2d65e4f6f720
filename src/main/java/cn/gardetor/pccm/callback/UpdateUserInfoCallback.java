/*
 * Hands the raw res string, unparsed, to onSuccess after PccmCallback accepts code 200.
 */
package cn.gardetor.pccm.callback;

/**
 *更新用户信息
 */

public abstract class UpdateUserInfoCallback extends PccmCallback {

    @Override
    public void parseDatas(String jsonResponse) {
        onSuccess(jsonResponse);
    }

    public abstract void onSuccess(String json);
}
