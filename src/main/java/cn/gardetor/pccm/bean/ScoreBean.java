package cn.gardetor.pccm.bean;

/** A fixed choice shown in the bottom sheet. */
public class ScoreBean {
    private String id;
    private String title;

    public ScoreBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
