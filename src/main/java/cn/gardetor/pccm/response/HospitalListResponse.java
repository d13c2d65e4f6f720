/*
 * Wraps code, msg and a res list of hospitals, each a title and a String id. The id has the same
 * String type as RegisterUserBean.baseHospitalId.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** Hospitals (getBaseHospital). */
public class HospitalListResponse {
    private int code;
    private String msg;
    /**
     * Check for null before iterating.
     */
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResBean> getRes() {
        return res;
    }

    /** A hospital. */
    public static class ResBean {
        private String title;
        /**
         * Declared after title; the field order does not change how the getters behave.
         */
        private String id;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }
    }
}
