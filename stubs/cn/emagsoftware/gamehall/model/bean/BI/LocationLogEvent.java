// Stand-in for the game hall client's analytics upload body: the list of events sent in one
// report request (serialised by Gson).
package cn.emagsoftware.gamehall.model.bean.BI;

import java.util.ArrayList;

public class LocationLogEvent {
    public ArrayList<BIInfo> location;
}
