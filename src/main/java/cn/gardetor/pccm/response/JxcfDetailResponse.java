/*
 * Wraps code, msg and a res holding only a String id. If res is absent, getRes returns null and
 * getRes().getId() throws NullPointerException, so callers check res first.
 */
package cn.gardetor.pccm.response;

/** A teaching round's participation (appBaseHospitalInfo). */
public class JxcfDetailResponse {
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

    /** The participation id. */
    public static class ResBean {
        /**
         * The only field of res; no other data comes with it.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
