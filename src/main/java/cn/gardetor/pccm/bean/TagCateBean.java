/*
 * Holds a category's id, title and type plus two separate pairs of int counts: complete/total and
 * complete_num/count_num. The class never relates the two pairs. Only getters are declared.
 */
package cn.gardetor.pccm.bean;

/** A department or operation type with the trainee's counts. */
public class TagCateBean {
    private String id;
    private String title;
    private String type;
    private int complete;
    /**
     * A caller dividing by this or by count_num must handle 0, which in integer division throws
     * ArithmeticException.
     */
    private int total;
    /**
     * A separate value from complete; nothing here keeps them equal.
     */
    private int complete_num;
    private int count_num;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getComplete() {
        return complete;
    }

    public int getTotal() {
        return total;
    }

    public int getComplete_num() {
        return complete_num;
    }

    public int getCount_num() {
        return count_num;
    }
}
