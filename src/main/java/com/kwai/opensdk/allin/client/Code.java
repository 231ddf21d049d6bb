/*
 * Constants only, with no behaviour: the SDK version string, the server and client success codes,
 * and result codes grouped by area such as login, pay, exit, share, query, IM, VOIP and file
 * upload, which callbacks report by number.
 */
package com.kwai.opensdk.allin.client;

/**
 * 所有的返回码
 * 请在方法注释中标注相关返回码
 * /
/**
 * 0- 1000：各种返回码
 * 1000 - 2000 ：各种错误
 * 2000 - 3000：登录返回码
 * 3000 - 4000：支付返回码
 * 4000 - 5000：退出游戏返回码
 * 5000 - 6000：查询返回码
 * 6000 - 7000：分享返回码
 * 7000 - 8000：im SDK码
 */
public class Code {

    /**
     * Same string that AllInSDKClient.getVersion returns, so both need changing together.
     */
    public static final String VERSION = "1.3.8";

    /**
     * The server marks success with 1, while client callbacks use SUCCESS, which is 0; the two
     * must not be compared with each other.
     */
    public static final int SERVER_SUCCESS = 1; //服务器返回的成功码

    public static final int SUCCESS = 0; //client 返回成功码
    /**
     * Error codes begin at 1000, so any client code below it is a success or general code.
     */
    public static final int ERROR_NO_NETWORK = 1000; //网络未连接
    public static final int ERROR_INIT_FAIL = 1002; //SDK 初始化失败
    public static final int ERROR_UNINIT = 1003; //SDK 没有初始化
    /**
     * ERROR_ACTIVITY and ERROR_METHOD_UNSUPPORT are declared out of numeric order, and 1001 is not
     * assigned in this class.
     */
    public static final int ERROR_ACTIVITY = 1005;
    public static final int ERROR_METHOD_UNSUPPORT = 1004;
    public static final int ERROR_TIMEOUT = 1006; //请求超时
    public static final int ERROR_METHOD_CALL_REPEATED = 1007; //请求方法重复调用

    public static final int ERROR_F_SDK = 1008; //673m sdk失败
    public static final int ERROR_FAIL_PERMISSION = 1009; // SDK不满足条件

    //登录返回码
    public static final int LOGIN_FAIL = 2002;
    public static final int LOGIN_TIMEOUT = 2003;
    public static final int LOGIN_UNLOGIN = 2004; //用户未登录
    public static final int LOGIN_LOGOUT_SUCCESS = 2005; //登出成功
    public static final int LOGIN_LOGOUT_FAIL = 2006; //登出失败
    public static final int LOGIN_FAIL_CANCEL = 2007; //登录取消
    public static final int LOGIN_FAIL_JSON_ERROR = 2008; //登录返回数据解析错误
    public static final int LOGIN_FAIL_CANCEL_SWITCH = 2009; //切换登录取消
    public static final int LOGIN_FAIL_SERVER_ERROR = 2010; //切换登录服务器异常
    /**
     * LOGIN_FAIL_BIND is 2012 and LOGIN_FAIL_SWITCH is 2011, so the declaration order does not
     * follow the values.
     */
    public static final int LOGIN_FAIL_BIND = 2012; //登录绑定失败，不存在此账号
    public static final int LOGIN_FAIL_SWITCH = 2011; //切换登录不存在此账号



    /**
     * QUERY_FAIL belongs to the 5000 query range even though it is declared between the login and
     * pay groups.
     */
    public static final int QUERY_FAIL = 5001; //查询失败

    //支付返回码
    public static final int PAY_FAIL = 3002;
    public static final int PAY_FAIL_CANCEL = 3003;
    public static final int PAY_PARAM_ERROR = 3004; //支付参数错误
    public static final int PAY_FAIL_ACCOUNT = 3005;
    public static final int PAY_FAIL_REALNAME = 3006; //实名认证失败
    public static final int PAY_PRODUCT_NOT_EXIST = 3007; //支付商品信息不存在
    public static final int PAY_PRODUCT_NOT_EXIST_SOME = 3008; //支付订单价格对应的商品不属于当前游戏
    public static final int PAY_FAIL_SERVER = 3009; //订单校验异常
    public static final int PAY_PRODUCT_AUTH = 3010; //商品授权订单生成失败
    public static final int PAY_FAIL_TIMEOUT = 3011;
    public static final int PAY_FAIL_OTHER = 3012;
    public static final int PAY_FAIL_JSON = 3013; // 数据解析异常
    public static final int PAY_FAIL_STATE = 3014; //状态错误,该档位的商品时间不在售卖时间
    public static final int PAY_FAIL_SIGN = 3015; //0元购下单验签失败
    public static final int PAY_FAIL_UN_LOGIN = 3016; //未登陆
    public static final int PAY_FAIL_REPEAT_BUY = 3017; //重复购买(非消耗型,限购)
    public static final int PAY_MERCHANT_PERMISSIONS_DENIED = 3018; //三方权限不足
    public static final int PAY_INVALID_MERCHANT = 3019; //三方未知异常
    public static final int PAY_FAIL_NET_ERROR = 3020; //网络异常
    public static final int PAY_FAIL_CHECK = 3021; //要求补单状态
    public static final int PAY_FAIL_USER_UNDERAGE_FAIL = 3022; //未成年充值判定异常
    public static final int PAY_FAIL_USER_UN_REAL_NAME = 3023; //用户未成年并且未实名


    /**
     * Plugin kind identifiers rather than result codes; their values overlap SERVER_SUCCESS and
     * the age status values, so only the context decides the meaning.
     */
    public static final int PLUGIN_USER = 1;
    public static final int PLUGIN_PAY = 2;
    public static final int PLUGIN_LOG = 3;

    public static final int SHARE_ERROR = 6001;
    public static final int SHARE_CANCEL = 6002;
    public static final int SHARE_DATA_ERROR = 6003;
    public static final int SHARE_UN_SUPPORT = 6004; // 当前系统不支持

    //VOIP相关错误码
    //拒绝进入语音房间之前条件检查不通过
    public static final int VOIP_ENTER_ROOM_CANCEL_PARAM_ERROR = 8001;
    //拒绝进入语音房间已经在房间里
    public static final int VOIP_ENTER_ROOM_CANCEL_REASON_IS_IN = 8000;
    //取消输入RTCToken，因为没有拿到gameIMToken
    public static final int VOIP_ENTER_ROOM_CANCEL_NO_GAME_IM_TOKEN = 8002;

    //sdk 功能冲突
    public static final int CANCEL_BY_SDK_FUNCTION_CONFILT = 8003;

    //查询防沉迷状态
    public static final int AGE_STATUS_ERROR = 0; //实名查询失败
    /**
     * The age status scale, which starts with AGE_STATUS_ERROR at 0 above, is separate from the
     * result codes; its 0 means the real-name query failed, not SUCCESS.
     */
    public static final int AGE_STATUS_YOUNG = 1; //未成年
    public static final int AGE_STATUS_ADULT = 2; //成年


    /**
     * Exit callback results: 4001 means the player confirmed leaving and 4002 that they cancelled.
     */
    public static final int EXIT_CONFIRM = 4001; //退出游戏
    public static final int EXIT_CANCEL = 4002; //取消退出游戏


    //FileUpload
    public static final int FILE_UPLOAD_ERRPR_FILE_NOT_EXIST = 9001; //文件不存在
    /**
     * File upload codes use 9001 to 9003 and the VOIP and conflict codes above use 8000 to 8003,
     * both past the ranges listed in the class comment.
     */
    public static final int FILE_UPLOAD_ERROR_NOT_LOGIN = 9002; //用户未登录
    public static final int FILE_UPLOAD_EXCEPTION  = 9003; //上传异常

    /**
     * IM codes start at 7000, the first value of the 7000 to 8000 range.
     */
    public static final int IM_HTTP_REQUEST_PARAM_ILLEGE = 7000; // 请求参数不合法，token 不合法
    public static final int IM_HTTP_REQUEST_PARAM_SERVER_ERROR = 7001; // 服务器错误

}
