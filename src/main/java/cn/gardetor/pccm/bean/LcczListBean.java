/*
 * Holds a list of clinical operation records with an int complete and a String total. Each record
 * keeps both its own id and a category id, plus the teacher's name and teacher_type as strings.
 * Only getters are declared, and the nested type is not Serializable, unlike the rotation entries.
 */
package cn.gardetor.pccm.bean;

import java.util.List;

/** Clinical operations with the trainee's complete/total counts. */
public class LcczListBean {
    private int complete;
    /**
     * A String beside the int complete; parse it before any arithmetic.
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

    /** A clinical operation record. */
    public static class ListBean {
        /**
         * The record's own id, separate from cate_id, which names the operation category the
         * record belongs to.
         */
        private String clinical_operation_id;
        private String cate_id;
        private String type;
        private String time;
        /**
         * All lowercase, unlike cateName in KslzListBean.ListBean, so the two are not
         * interchangeable field names.
         */
        private String catename;
        private String teacher_name;
        /**
         * A String; its values are not interpreted anywhere in this class.
         */
        private String teacher_type;

        public String getClinical_operation_id() {
            return clinical_operation_id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getCatename() {
            return catename;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTeacher_type() {
            return teacher_type;
        }
    }
}
