/*
 * Nests progress in three levels: the trainee with name and grade, then one CourseBean per
 * training kind with int complete and total, then one ListBean per department or operation type
 * whose counts are Strings. Nothing in the classes links the CourseBean totals to the sums of its
 * ListBean rows, so the two may disagree. A caller summing rows must parse each String: rows
 * "2"/"4" and "1"/"3" add up to 3/7 only after Integer.parseInt.
 */
package cn.gardetor.pccm.bean;

import java.util.List;

/** A trainee's training progress in detail (res of appCourseDetail). */
public class PxjdBean {
    private String name;
    private String grade;
    private List<CourseBean> course;

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    /** Progress of one kind of training. */
    public static class CourseBean {
        private String id;
        private String name;
        /**
         * An int here but a String in the inner ListBean and in PxjdListBean.CourseBean.
         */
        private int complete;
        /**
         * A caller dividing complete by total must handle 0: integer division by zero throws
         * ArithmeticException.
         */
        private int total;
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getComplete() {
            return complete;
        }

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** Progress in one department or operation type. */
        public static class ListBean {
            private String title;
            /**
             * A String, unlike the int counts one level up; parse before adding rows.
             */
            private String complete;
            private String total;

            public String getTitle() {
                return title;
            }

            public String getComplete() {
                return complete;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
