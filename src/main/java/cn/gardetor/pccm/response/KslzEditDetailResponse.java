/*
 * Wraps code, msg and one rotation in detail; the same type serves two endpoints, so a field added
 * here appears in both replies' model. res holds an error text, an int check_time, category and
 * teacher each as a display string plus an id, and data_type, title, time and user name as
 * Strings.
 */
package cn.gardetor.pccm.response;

/** A rotation in detail (appSurgeonRoundRobinInfo, appRoundRobinInfo). */
public class KslzEditDetailResponse {
    private int code;
    private String msg;
    /**
     * getRes may return null; check it before chaining a getter.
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

    /** A rotation; check_time 1 means it may be evaluated now. */
    public static class ResBean {
        /**
         * A String kept apart from msg on the outer class; the two are separate values.
         */
        private String err_content;
        /**
         * An int; only the value 1 is described, and the class gives no other meaning.
         */
        private int check_time;
        /**
         * A display string; cate_id below holds the matching id, as teacher and teacher_id do
         * further down.
         */
        private String cate;
        private String time;
        private String cate_id;
        private String teacher_id;
        /**
         * A String, as on KslzListBean.ListBean, so the two compare with equals.
         */
        private String data_type;
        private String title;
        private String teacher;
        /**
         * Separate from teacher; one rotation carries both names.
         */
        private String user_name;

        public String getErr_content() {
            return err_content;
        }

        public int getCheck_time() {
            return check_time;
        }

        public String getCate() {
            return cate;
        }

        public String getTime() {
            return time;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getData_type() {
            return data_type;
        }

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
