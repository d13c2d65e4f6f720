/*
 * Wraps code, msg and one lecture in detail: an int type, time, address, teacher name, title,
 * description and an image string. type is an int here but a String on the list rows in
 * JxdkBeanList, so matching a row to its detail by type needs a conversion. If img holds a
 * relative path, MyConstant.URL_PRE_DEV is the prefix the app defines for such paths.
 */
package cn.gardetor.pccm.response;

/** A lecture in detail (getAppTeachingMajorInfo). */
public class JxdkDetailResponse {
    private int code;
    private String msg;
    /**
     * getRes may return null; check it before reading any field.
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

    /** A lecture; type 0 means signing is not open yet. */
    public static class ResBean {
        /**
         * An int, defaulting to 0 for a new instance.
         */
        private int type;
        private String time;
        private String address;
        private String teacher_name;
        private String title;
        /**
         * A String that may hold longer text than the other fields; the class does no trimming.
         */
        private String desc;
        /**
         * A single String, not a list, so one lecture carries at most one image value.
         */
        private String img;

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }
    }
}
