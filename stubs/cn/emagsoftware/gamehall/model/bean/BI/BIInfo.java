// Stand-in for the game hall client's analytics event bean: one event with its type, description,
// time and extra fields, serialised by Gson as part of a report request body.
package cn.emagsoftware.gamehall.model.bean.BI;

public class BIInfo {
    protected String eventType;
    protected String eventDesc;
    protected String opTime;
    protected ExtraBean extra;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }
}
