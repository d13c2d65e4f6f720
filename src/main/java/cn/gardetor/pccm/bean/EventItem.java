package cn.gardetor.pccm.bean;

/** EventBus event; the id names the list to reload. */
public class EventItem {
    private String id;

    public EventItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
