/*
 * int code, String msg and String res; any structure inside res is for the caller to parse.
 */
package cn.gardetor.pccm.response;

/** Reply of appSetProve. */
public class AppSetProveResponse {
    private int code;
    private String msg;
    private String res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRes() {
        return res;
    }
}
