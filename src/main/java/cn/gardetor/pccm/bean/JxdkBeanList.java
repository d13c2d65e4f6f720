/*
 * Pairs a list of lectures with two progress counts, with only getters declared. complete is an
 * int but total is a String, so a ratio needs total parsed first: complete 3 with total "8" gives
 * 3/8 only after Integer.parseInt("8").
 */
package cn.gardetor.pccm.bean;

import java.util.List;

/** Teaching lectures with the trainee's complete/total counts. */
public class JxdkBeanList {
    private int complete;
    /**
     * A String, so Integer.parseInt throws NumberFormatException on null or non-numeric text;
     * check it before doing arithmetic.
     */
    private String total;
    private List<ListBean> list;

    public int getComplete() {
        return complete;
    }

    public String getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** A lecture. */
    public static class ListBean {
        private String id;
        /**
         * A String here, while JxdkDetailResponse.ResBean keeps its type as an int, so comparing
         * the two needs a conversion.
         */
        private String type;
        private String title;
        private String address;
        private String time;
        private String teacher_name;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getTime() {
            return time;
        }

        public String getTeacher_name() {
            return teacher_name;
        }
    }
}
