/*
 * Holds the login reply: a status code, a message and the logged-in user. LoginActivity parses it
 * with Gson, checks for code 200 and then stores the raw JSON string, not this bean.
 */
package cn.gardetor.pccm.response;

/** Reply of login; kept whole in pref SP_USER_LOGIN. */
public class LoginResponse {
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

    /** The logged-in user; type "2" trainee, "3" tutor, "4" operation teacher. */
    public static class ResBean {
        private String user_id;
        private String token;
        /**
         * A string, so role checks must compare against "2", "3" or "4" with equals, not as
         * numbers.
         */
        private String type;
        /**
         * LcczTeacherListActivity sends this id both to fetch the teacher list and to add a
         * temporary teacher.
         */
        private String base_hospital_id;
        private String user_name;
        private String name;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }

        public String getBase_hospital_id() {
            return base_hospital_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getName() {
            return name;
        }
    }
}
