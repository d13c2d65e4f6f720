package cn.gardetor.pccm.response;

/** Whether a rotation may be added or changed now (appCheckTime). */
public class CheckTimeResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    /** is_add 0: no rotation may be added; state 0: within the period for the change. */
    public static class ResBean {
        private int is_add;
        private int state;

        public int getIs_add() {
            return is_add;
        }

        public int getState() {
            return state;
        }
    }
}
