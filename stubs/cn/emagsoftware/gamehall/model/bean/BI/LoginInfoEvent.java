// Stand-in for the game hall client's login-action log body: action, access state, login page
// source and play time, serialised by Gson as a request body.
package cn.emagsoftware.gamehall.model.bean.BI;

public class LoginInfoEvent {
    private String opType;
    private String gameType;
    private String rese11;
    private long playTime;

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setRese11(String rese11) {
        this.rese11 = rese11;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
