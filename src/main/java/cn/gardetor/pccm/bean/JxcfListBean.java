/*
 * Holds one round's id, type, time, title and teacher name as strings. Being Serializable without
 * a declared serialVersionUID, it gets a serial version computed from the class shape, so adding
 * or renaming a field changes it.
 */
package cn.gardetor.pccm.bean;

import java.io.Serializable;

/** A teaching round in the round list. */
public class JxcfListBean implements Serializable {
    /**
     * A String, unlike the int ids in GetBaseInfoResponse's nested types.
     */
    private String teaching_rounds_id;
    private String type;
    private String time;
    private String title;
    private String teach_name;

    public String getTeaching_rounds_id() {
        return teaching_rounds_id;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTeach_name() {
        return teach_name;
    }
}
