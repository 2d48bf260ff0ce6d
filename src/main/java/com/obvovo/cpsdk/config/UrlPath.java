package com.obvovo.cpsdk.config;

/**
 * 服务器地址定义了一些公共的路径
 *
 */

public class UrlPath {
    /**
     * 查询游戏防沉迷额度
     */
    public static final String QUERT_PAY_LIMIT = "/user/distributionAntiAddiction/v1.0.4.6/queryPayLimit";
    /**
     * 游戏防沉迷道具订购
     */
    public static final String PAY_SUBSCRIBE = "/user/distributionAntiAddiction/v1.0.4.6/propertySubscribe";
    /**
     * 查询游戏防沉迷的在线时长信息
     */
    public static final String GET_REMAINING_TIME = "/user/distributionAntiAddiction/v1.0.4.6/getRemainingTime";
    /**
     * 查询实名认证情况
     */
    public static final String QUERT_CERTIFICATION_SITUATION = "/user/distributionUserCertification/v1.0.4.6/queryUserCertificationInfo";
    /**
     * 是否需要实名认证
     */
    public static final String CERTIFICATION_NEED_DIALOG = "/user/distributionUserCertification/v1.0.4.6/isCertificationPopup";
    /**
     * 游戏内实名提交
     */
    public static final String CERTIFICATION_COMMIT = "/user/distributionUserCertification/v1.0.4.6/commitUserCertification";

    /**
     * 上报登录信息
     */
    public static final String ADD_LOGIN_EVENT = "/user/userService/createUserLoginInfo";

    /**
     * 查询路由地址的MD5
     */
    public static final String QUERY_DOWNLOAD_MD5 = "/member/thirdpay/v1.0.5.9/file/md5";

    /**
     * bilog日志上传接口
     */
    public static final String ADD_CLIENT_EVENT = "/report/bilog/addClientEvent";
}
