// Stand-in for the game hall client's common response bean: the server's return code and
// message, filled by Gson from a response body.
package cn.emagsoftware.gamehall.model.bean.rsp;

public class BaseRspBean {
    public String returnCode;
    public String message;
}
