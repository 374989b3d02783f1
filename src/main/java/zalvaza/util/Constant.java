/*
 * Collects the app's ad placement IDs, app credentials, debug and staging switches, and the string
 * keys used for role and payment fields. The two feed placements are chosen once, when the class
 * is initialized, so they stay fixed for the life of the process.
 */
package zalvaza.util;

public class Constant {
    public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static final String NATIVE_POS_ID = "YOUR_NATIVE_POS_ID";
    public static final String INTERSTITIAL_POS_ID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static final String VIDEO_POS_ID = "YOUR_VIDEO_POS_ID";
    
    public static final String VIDEO_INTERSTITIAL_POS_ID = "YOUR_VIDEO_INTERSTITIAL_POS_ID";
    public static final String APP_NAME = "超级收纳馆";

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final boolean setDebug = false;
    public static final boolean setStaging = false;

    // 角色或用户id
    public static final String ROLE_ID = "roleId";
    // 角色或用户昵称
    public static final String ROLE_NAME = "roleName";
    // 货币值
    public static final String BALANCE = "balance";
    // 服务器名称
    public static final String SERVER_NAME = "serverName";
    // 等级
    public static final String LEVEL = "level";
    // 阵营
    public static final String PARTY = "party";
    // VIP等级
    public static final String VIP = "vip";
    // 版本信息
    public static final String VERSION = "version";
    // 订单号
    public static final String CP_ORDER_NUMBER = "cpOrderNumber";
    // 商品名称
    public static final String PRODUCT_NAME = "productName";
    // 商品描述
    public static final String PRODUCT_DESC = "productDesc";
    // 订单总额
    public static final String ORDER_AMOUNT = "orderAmount";
    // 扩展信息
    public static final String EXT_INFO = "extInfo";
    // 订单号
    public static final String ORDER_NUMBER = "orderNumber";
    // 回调地址
    public static final String NOTIFY_URL = "notifyUrl";

    // 随机交换两个信息流广告位
    public static final Boolean randomFlag = Math.random() > 0.5;
    /**
     * randomFlag is evaluated once at class load with roughly even odds. When it is true,
     * Feed_POS_ID gets A and Feed_BANNER_POS_ID gets B; otherwise the two swap, so the fields
     * always hold different IDs.
     */
    public static final String Feed_POS_ID = randomFlag ?"YOUR_FEED_POS_ID_A":"YOUR_FEED_POS_ID_B";
    public static final String Feed_BANNER_POS_ID = randomFlag ?"YOUR_FEED_POS_ID_B":"YOUR_FEED_POS_ID_A";
}
