/*
 * Holds one list row of a trainee's progress: an id, name, grade and one CourseBean per training
 * kind. Unlike PxjdBean, the CourseBean here has no id and no nested list, and both of its counts
 * are Strings.
 */
package cn.gardetor.pccm.bean;

import java.util.List;

/** A trainee's training progress in the list (element of appCourseList). */
public class PxjdListBean {
    private String id;
    private String name;
    private String grade;
    private List<CourseBean> course;

    public String getId() {
        return id;
    }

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
        private String name;
        /**
         * Declared before complete but still a separate String; parse both before dividing, and
         * check total for "0".
         */
        private String total;
        private String complete;

        public String getName() {
            return name;
        }

        public String getTotal() {
            return total;
        }

        public String getComplete() {
            return complete;
        }
    }
}
