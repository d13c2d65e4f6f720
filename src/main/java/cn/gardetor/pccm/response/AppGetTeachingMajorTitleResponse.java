/*
 * Wraps an int code, a String msg and a typed res list of subjects, each an id/title pair. Unlike
 * BaseBean, whose res is a String, this res is a list.
 */
package cn.gardetor.pccm.response;

import java.util.List;

/** Lecture subjects (appGetTeachingMajorTitle). */
public class AppGetTeachingMajorTitleResponse {
    private int code;
    private String msg;
    /**
     * If res is null, calling size or iterating on it throws NullPointerException, so check getRes
     * first.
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

    /** A lecture subject. */
    public static class ResBean {
        /**
         * A String id, compared with equals.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
