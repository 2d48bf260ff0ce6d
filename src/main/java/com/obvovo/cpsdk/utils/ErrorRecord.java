/*
 * Holds error codes and their messages as public static String pairs, grouped by the first digit
 * of the code: 9xxxx general, 5xxxx login, 6xxxx pay, 7xxxx advert and 8xxxx other cloud messages.
 * The fields are not final.
 */
package com.obvovo.cpsdk.utils;

/**
 * 错误代码和提示在这里 每多一个就多定义一个
 */
public class ErrorRecord {

    /**
     * Each CODE_ field pairs with the MSG_ field that has the same suffix.
     */
    public static String CODE_RUNONLY_CLOUD = "90001";
    public static String MSG_RUNONLY_CLOUD = "This should run in cloud, not local";

    public static String CODE_HTTPERR = "91001";
    public static String MSG_HTTPERR = "Http error";


    /**
     * The login series separates a request not sent in time, a failed send, a reply not received
     * in time, a reply without userId, and a refused login.
     */
    public static String CODE_LOGIN_NOSND = "50001";
    public static String MSG_LOGIN_NOSND = "Send cloud login request time out";

    public static String CODE_LOGIN_SNDFAIL = "50002";
    public static String MSG_LOGIN_SNDFAIL = "Send cloud login request fail";

    public static String CODE_LOGIN_TIMEOUT = "50003";
    public static String MSG_LOGIN_TIMEOUT = "Wait cloud login reply time out";

    public static String CODE_LOGIN_REPLAYLACK = "50004";
    public static String MSG_LOGIN_REPLAYLACK = "Dismiss userId field in login reply";

    public static String CODE_LOGIN_REPLAYFAIL = "50005";
    public static String MSG_LOGIN_REPLAYFAIL = "Login fail";



    /**
     * The pay series follows the login pattern but has no reply-timeout entry, and a reply lacking
     * orderId is a separate code.
     */
    public static String CODE_PAY_NOSND = "60001";
    public static String MSG_PAY_NOSND = "Send cloud pay request time out";

    public static String CODE_PAY_SNDFAIL = "60002";
    public static String MSG_PAY_SNDFAIL = "Send cloud pay request fail";

    public static String CODE_PAY_REPLAYLACK = "60003";
    public static String MSG_PAY_REPLAYLACK = "Dismiss orderId field in pay reply";

    public static String CODE_PAY_REPLAYFAIL = "60004";
    public static String MSG_PAY_REPLAYFAIL = "Pay fail";



    public static String CODE_AD_NOSND = "70001";
    public static String MSG_AD_NOSND = "Send cloud advert request time out";

    public static String CODE_AD_SNDFAIL = "70002";
    public static String MSG_AD_SNDFAIL = "Send cloud advert request fail";

    /**
     * This code has no MSG_ partner, so users of it supply their own text.
     */
    public static String CODE_AD_REPLAYFAIL = "70003";

    /**
     * Cloud messages outside login, pay and advert.
     */
    public static String CODE_OMSG_NOSND = "80001";
    public static String MSG_OMSG_NOSND = "Send other cloud message timeout";

    public static String CODE_OMSG_SNDFAIL = "80002";
    public static String MSG_OMSG_SNDFAIL = "Send other cloud message fail";

}
