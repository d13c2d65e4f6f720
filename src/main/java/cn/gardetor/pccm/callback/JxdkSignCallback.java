/*
 * Passes the raw res string unparsed to onSuccess once PccmCallback has seen code 200.
 */
package cn.gardetor.pccm.callback;

public abstract class JxdkSignCallback extends PccmCallback {

    @Override
    public void parseDatas(String jsonResponse) {

        onSuccess( jsonResponse);
    }

    public abstract void onSuccess(String data);

}
