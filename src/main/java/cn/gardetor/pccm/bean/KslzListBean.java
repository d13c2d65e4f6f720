/*
 * Holds a list of rotation months with the same int complete and String total pair as the other
 * list wrappers. The wrapper is not Serializable but ListBean is, so a single month entry can be
 * serialized while the wrapper cannot. ListBean carries four separate type-like strings
 * (cate_type, type, data_type, roundRobinType) and mixes snake_case with camelCase field names.
 */
package cn.gardetor.pccm.bean;

import java.io.Serializable;
import java.util.List;

/** Rotations with the trainee's complete/total counts. */
public class KslzListBean {
    private int complete;
    /**
     * Same String type as in the other list wrappers; parse it before comparing with complete.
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

    /** A rotation month. */
    public static class ListBean implements Serializable {
        /**
         * Both round_robin_id and id are kept, as two separate values; nothing in the class ties
         * one to the other.
         */
        private String round_robin_id;
        private String id;
        private String cate_type;
        private String time;
        private String type;
        /**
         * camelCase, unlike cate_type beside it, so a rename to match the other fields would
         * change the field's name.
         */
        private String cateName;
        private String name;
        private String roundRobinType;
        /**
         * Also present on KslzEditDetailResponse.ResBean, where it is likewise a String.
         */
        private String data_type;

        public String getRound_robin_id() {
            return round_robin_id;
        }

        public String getId() {
            return id;
        }

        public String getCate_type() {
            return cate_type;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getCateName() {
            return cateName;
        }

        public String getName() {
            return name;
        }

        public String getRoundRobinType() {
            return roundRobinType;
        }

        public String getData_type() {
            return data_type;
        }
    }
}
