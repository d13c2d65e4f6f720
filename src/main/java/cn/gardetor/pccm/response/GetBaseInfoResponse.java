/*
 * Wraps code, msg and a res object of settings. res holds int flags and counters (isHave,
 * msg_number, is_update), two URL-like strings, a version string, and two lists of id/title pairs
 * for academic levels and duties. The nested ids are ints, unlike the String ids in
 * BaseInfoBean.Education, so ids from the two sources cannot be compared with equals without
 * converting one side.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** App settings and profile choices (getBaseInfo). */
public class GetBaseInfoResponse {
    private int code;
    private String msg;
    /**
     * If res is absent, getRes returns null, and chaining a getter on it throws
     * NullPointerException.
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

    /** App settings. */
    public static class ResBean {
        /**
         * camelCase here while the fields around it use snake_case; each name is kept exactly as
         * written.
         */
        private int isHave;
        /**
         * An int count, defaulting to 0 for a new instance.
         */
        private int msg_number;
        /**
         * Separate from url below; the two are distinct Strings with nothing tying them together.
         */
        private String and_url;
        /**
         * A String, so ordering versions needs parsing; comparing "10" with "9" as strings puts
         * "10" first.
         */
        private String version;
        /**
         * An int; the class gives no meaning to its values.
         */
        private int is_update;
        private String url;
        private List<AcademicIdBean> academic_id;
        private List<DutiesBean> duties;

        public int getIsHave() {
            return isHave;
        }

        public int getMsg_number() {
            return msg_number;
        }

        public String getAnd_url() {
            return and_url;
        }

        public String getVersion() {
            return version;
        }

        public int getIs_update() {
            return is_update;
        }

        public String getUrl() {
            return url;
        }

        public List<AcademicIdBean> getAcademic_id() {
            return academic_id;
        }

        public List<DutiesBean> getDuties() {
            return duties;
        }

        /** An academic level. */
        public static class AcademicIdBean {
            /**
             * An int id, so it compares with == rather than equals.
             */
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        /** A professional title. */
        public static class DutiesBean {
            /**
             * Also an int, like AcademicIdBean.id.
             */
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
