/*
 * Holds the rotation type list reply. Gson maps each array element into a ResBean with type, id
 * and title strings, and the getters expose them unchanged.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** Rotation types (typeList). */
public class TypeListResponse {
    private int code;
    private String msg;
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

    /** A rotation type. */
    public static class ResBean {
        /**
         * A string, so any comparison with a type value must use equals, not a numeric check.
         */
        private String type;
        private String id;
        private String title;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
