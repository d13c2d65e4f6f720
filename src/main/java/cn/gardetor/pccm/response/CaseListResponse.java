/*
 * Wraps code, msg and a typed res list of case types, each an id with an info text. The nested
 * ResBean is the only response nested type in this set with setters, so its instances can be built
 * and changed in code.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** Case types (getCase). */
public class CaseListResponse {
    private int code;
    private String msg;
    /**
     * Check for null before iterating; getRes returns whatever value the field holds.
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

    /** A case type. */
    public static class ResBean {
        /**
         * id and info each have a setter, so a list entry can be edited in place after it is read.
         */
        private String id;
        private String info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
