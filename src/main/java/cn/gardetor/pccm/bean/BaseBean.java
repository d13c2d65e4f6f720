package cn.gardetor.pccm.bean;

/** Reply envelope read field by field by PccmCallback; res holds the raw JSON text. */
public class BaseBean {
    private int code;
    private String res;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
