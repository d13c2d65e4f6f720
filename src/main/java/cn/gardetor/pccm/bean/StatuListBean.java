/*
 * Holds an id, a name, an optional type and a mutable select flag. Three constructors differ only
 * in how many Strings they set; fields they skip stay null, and select starts false in all of
 * them. Serializable, so the class shape sets its serial version.
 */
package cn.gardetor.pccm.bean;

import java.io.Serializable;

/** A filter or status item; also saved in prefs and passed between screens. */
public class StatuListBean implements Serializable {
    private String id;
    private String name;
    private String type;
    /**
     * The only field with a setter, so it is the only state that changes after construction.
     */
    private boolean select;

    /**
     * Leaves id, name and type null and select false.
     */
    public StatuListBean() {
    }

    /**
     * type stays null with this constructor.
     */
    public StatuListBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public StatuListBean(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
