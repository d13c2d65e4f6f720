/*
 * Holds the user's profile reply: a status code, a message and one nested ResBean with the profile
 * fields. Gson fills every field from JSON keys of the same name. Only getters are exposed, so a
 * screen that edits the profile has to send its changes separately rather than change this object.
 */
package cn.gardetor.pccm.response;

/** The user's profile (appPersonal). */
public class PersonalCenterResponse {
    private int code;
    private String msg;
    /**
     * Null if the reply has no res object, so read getCode before using it.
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

    /** The profile; academic_id, duties and education_id are ids. */
    public static class ResBean {
        /**
         * Field names are the exact JSON keys in snake_case; Gson matches them by name, so
         * renaming a field stops it from being filled.
         */
        private String head_portrait;
        private String name;
        private String user_name;
        private String post;
        private String sex;
        private String birthday;
        private String base_hospital;
        private String department;
        /**
         * academic_title and education carry display text, and their partner fields academic_id
         * and education_id carry the ids. A form that edits these values needs both fields of each
         * pair.
         */
        private String academic_title;
        private String job_number;
        private String education;
        private String phone;
        private String email;
        private String academic_id;
        private String duties;
        private String education_id;
        /**
         * This is the only field that is not a String. If the key is missing, it stays at the int
         * default of 0.
         */
        private int isHave;

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getName() {
            return name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPost() {
            return post;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBase_hospital() {
            return base_hospital;
        }

        public String getDepartment() {
            return department;
        }

        public String getAcademic_title() {
            return academic_title;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getEducation() {
            return education;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getAcademic_id() {
            return academic_id;
        }

        public String getDuties() {
            return duties;
        }

        public String getEducation_id() {
            return education_id;
        }

        public int getIsHave() {
            return isHave;
        }
    }
}
