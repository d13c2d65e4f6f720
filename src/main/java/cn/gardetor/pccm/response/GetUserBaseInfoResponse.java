/*
 * Wraps code, msg and a res object describing one person: name, base hospital, post and id, all
 * Strings. Only getters are declared, so nothing outside the class sets these fields through its
 * methods.
 */
package cn.gardetor.pccm.response;

/** The person an invitation code belongs to (getUserBaseInfo). */
public class GetUserBaseInfoResponse {
    private int code;
    private String msg;
    /**
     * getRes may return null, and calling a getter on it then throws NullPointerException.
     */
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

    /** The invited person. */
    public static class ResBean {
        private String name;
        /**
         * A String like the rest, not an int id.
         */
        private String base_hospital;
        private String post;
        /**
         * A String, compared with equals.
         */
        private String id;

        public String getName() {
            return name;
        }

        public String getBase_hospital() {
            return base_hospital;
        }

        public String getPost() {
            return post;
        }

        public String getId() {
            return id;
        }
    }
}
