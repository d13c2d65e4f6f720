/*
 * Holds a discussion's title, name and time as Strings, with only getters.
 */
package cn.gardetor.pccm.bean;

/** An academic discussion. */
public class XstlListBean {
    private String title;
    private String name;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
