// Stand-in for the game hall client's analytics "extra" bean: the detail fields of one event,
// serialised by Gson inside BIInfo.
package cn.emagsoftware.gamehall.model.bean.BI;

public class ExtraBean {
    public String page;
    public String index;
    public String gameId;
    public String reason;
    public String definition;
    public String network;
    public String topicIndex;
    public String pageName;
    public String topicName;
    public String labelName;
    public String keyword;
    public String rese1;
    public String rese2;
    public String rese3;
    public String rese4;
    public String rese5;
    public String rese6;
    public String rese7;
    public String rese8;
    public String rese9;
    public String rese10;
    public String rese11;
    public String rese12;
    public String rese13;
    public String rese14;
    public String rese15;
    public String rese16;
    public String rese17;
    public String rese18;
    public String rese19;
    public String rese20;
    public String rese21;
    public String rese22;
    public String rese25;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setTopicIndex(String topicIndex) {
        this.topicIndex = topicIndex;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRese1(String rese1) {
        this.rese1 = rese1;
    }

    public void setRese2(String rese2) {
        this.rese2 = rese2;
    }

    public void setRese8(String rese8) {
        this.rese8 = rese8;
    }
}
