/*
 * Plain event holding the order parameters to report. The constructor fills every public field,
 * and toString prints all of them in declaration order.
 */
package com.obvovo.cpsdk.event;

/**
 * 创建订单的事件
 *
 */
public class PayEvent {

    //记录要上报的参数
    public String gameName;
    public String contentCode;
    public String gameAccount;
    public String orderId;
    public int orderAmount;
    public String propName;

    public PayEvent(String gameName, String contentCode, String gameAccount, String orderId, int orderAmount,
                    String propName) {
        this.gameName = gameName;
        this.contentCode = contentCode;
        this.gameAccount = gameAccount;
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.propName = propName;
    }

    @Override
    public String toString() {
        // String fields are quoted and orderAmount is printed bare. A null string therefore
        // appears as a quoted 'null', so a null gameName prints as gameName='null'.
        return "PayEvent{" +
                "gameName='" + gameName + '\'' +
                ", contentCode='" + contentCode + '\'' +
                ", gameAccount='" + gameAccount + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderAmount=" + orderAmount +
                ", propName='" + propName + '\'' +
                '}';
    }
}
