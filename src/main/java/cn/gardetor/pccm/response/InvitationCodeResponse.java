/*
 * Holds an int code, a String msg and a String res, with nothing that parses res further.
 */
package cn.gardetor.pccm.response;

/** Reply of invitationCode. */
public class InvitationCodeResponse {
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
