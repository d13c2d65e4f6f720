/*
 * Holds the reply that carries a single clinical operation record as a nested object. Gson fills
 * the outer code and msg and the nested ResBean from the JSON, and callers read them through
 * getters only. No setters exist, so a parsed record can't be changed in place.
 */
package cn.gardetor.pccm.response;

/** A clinical operation in detail (getClinicalOperationInfo). */
public class LcczFinishResponse {
    private int code;
    private String msg;
    /**
     * A JSON object, not a string; if the key is missing, getRes returns null, so callers must
     * check it before reading fields.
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

    /** A clinical operation record. */
    public static class ResBean {
        /**
         * Field names match the reply's JSON keys exactly, because Gson maps keys by field name.
         * Renaming a field to Java style would leave it null after parsing.
         */
        private String name;
        private String admission_number;
        private String content;
        private String cate_name;
        private String teacher_name;
        private String director;
        private String create_time;
        private String time;
        private String user_name;
        private String type;
        private String quality;
        /**
         * The record's own id is kept apart from clinical_operation_id and teacher_id, so code
         * that looks up related data must pick the right one.
         */
        private String id;
        private String clinical_operation_id;
        private String teacher_id;

        public String getName() {
            return name;
        }

        public String getAdmission_number() {
            return admission_number;
        }

        public String getContent() {
            return content;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getDirector() {
            return director;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTime() {
            return time;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getType() {
            return type;
        }

        public String getQuality() {
            return quality;
        }

        public String getId() {
            return id;
        }

        public String getClinical_operation_id() {
            return clinical_operation_id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }
    }
}
