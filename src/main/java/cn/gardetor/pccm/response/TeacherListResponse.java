/*
 * Holds the teacher list reply as a list of ResBean items. LcczTeacherListActivity passes this
 * list to its adapter and later indexes it by the clicked position to return the chosen teacher's
 * name and id.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** Tutors of the hospital (appGetTutorList). */
public class TeacherListResponse {
    private int code;
    private String msg;
    /**
     * Null if the reply has no res array; the list screen hands it straight to the adapter.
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

    /** A tutor; type 0 shows a status label. */
    public static class ResBean {
        private String id;
        private String name;
        /**
         * An int, unlike the string ids, so the JSON value must be numeric; if the key is missing,
         * it stays 0.
         */
        private int type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
