/*
 * Holds the constants the network code shares: result codes, the parameter names and fixed values
 * sent to the backend, and the endpoint addresses. Each address in URL joins one of four base
 * addresses with a path, and APP_DBG decides which set of bases is used. GsonArrayCallback
 * compares each reply's ret field with SUCCESS and reports transport and parse failures with
 * FAILURE.
 */
package com.velvovan.app.okhttp;

public class ApiConsts {

    /**
     * GsonArrayCallback treats this ret value as success; any other value goes to onFailed
     * together with the server's message.
     */
    public static final int SUCCESS = 0; //返回成功
    /**
     * GsonArrayCallback passes this code to onFailed when the request itself failed or the reply
     * could not be parsed, as opposed to a code that came from the server.
     */
    public static final int FAILURE = -1; //返回失败

    //是否使用测试环境
    public static final boolean APP_DBG = false;

    /**
     * Each production base has a test twin below; within each pair the two addresses differ only
     * in scheme, https against http and wss against ws.
     */
    private static final String IP_SERVER_GOOGLE = "https://auth.exchange.example/";    //正式环境
    private static final String IP_SERVER_JAVA = "https://mall.exchange.example/";    //正式环境 java
    private static final String IP_SERVER_PHP = "https://php.exchange.example/api/";    //正式环境
    /**
     * The SOCKET_ constants in URL append their paths to this base.
     */
    private static final String IP_SERVER_SOCKET= "wss://203.0.113.1:8888/";    //正式环境

    /**
     * These replace the production bases only when APP_DBG is true.
     */
    private static final String IP_TEST_GOOGLE = "http://auth.exchange.example/";    //测试环境
    private static final String IP_TEST_JAVA = "http://mall.exchange.example/";    //测试环境 java
    private static final String IP_TEST_PHP = "http://php.exchange.example/api/"; //测试环境
    private static final String IP_TEST_SOCKET = "ws://203.0.113.1:8888/"; //测试环境

    /**
     * APP_DBG is a compile-time constant, so switching environments needs a rebuild; the four
     * getters apply the same choice to the four kinds of server.
     */
    private static String getGoogle() {
        return APP_DBG ? IP_TEST_GOOGLE : IP_SERVER_GOOGLE;
    }

    private static String getJavaUrl() {
        return APP_DBG ? IP_TEST_JAVA : IP_SERVER_JAVA;
    }

    /**
     * This base already ends in api/, so the paths joined to it in URL begin directly with the
     * controller name.
     */
    private static String getPHPUrl() {
        return APP_DBG ? IP_TEST_PHP: IP_SERVER_PHP;
    }

    /**
     * This is the only getter that returns ws or wss addresses; the other three return http or
     * https ones.
     */
    private static String getSocket() {
        return APP_DBG ? IP_TEST_SOCKET : IP_SERVER_SOCKET;
    }

    /**
     * 后台定义的某些各种类型的key
     */
    public static class KEY {

        /**
         * These are request parameter names as the backend receives them, so changing a value
         * changes what goes on the wire, not just a Java name.
         */
        public static final String ACCURACY = "accuracy"; //小数位数
        public static final String APP = "app";
        public static final String DISPLAY = "display"; //小数位数
        public static final String PAGE_SIZE = "pageSize";
        /**
         * Holds the same words as PAGE_SIZE written in snake case; the two strings differ, so each
         * request has to use the spelling its endpoint accepts.
         */
        public static final String PAGE_SIZE_2 = "page_size";
        public static final String PAGE_NUM = "pageNum";
        public static final String TOKEN = "token"; //token
        public static final String CODE = "code"; //返回码
        public static final String CONTENT = "content";
        public static final String CONTACT = "contact";
        public static final String LEGEAL = "legeal"; //法币
        public static final String BCURRENCY_ID = "bcurrencyId"; //交易对
        public static final String USER_ID = "userId"; //用户id
        public static final String YZM = "yzm"; //验证码
        public static final String PASSWORD = "password"; //密码
        public static final String EMAIL_CODE = "email_code"; //邮箱验证码
        public static final String GOOGLE_CODE = "google_code"; //谷歌验证码
        public static final String VERIFY_TYPE = "verify_type"; //验证方式
        public static final String MOBILE_CODE = "mobile_code"; //短信验证码
        public static final String RAND = "rand";
        public static final String PAGE = "page";
        public static final String INVITE_CODE = "invite_code";
        public static final String MARK = "mark";
        public static final String EMAIL = "email"; // 邮箱地址
        public static final String LOGIN_VAL = "login_val";
        public static final String LOGIN_NAME = "login_name";
        public static final String LOGIN_PWD = "login_pwd";
        public static final String ACCOUNT = "account"; // 账号
        public static final String NEW_LOGIN_PWD = "new_login_pwd"; // 新密码
        public static final String MOBILE = "mobile"; // 手机号码
        public static final String REG_TYPE = "reg_type"; // 登录类型
        public static final String KEYWORD = "keyword"; // 查询关键字
        public static final String ADDRESS_ID = "address_id"; // 提币地址id
        public static final String AMOUNT = "amount"; // 提币数量
        public static final String CURRENCY_ID = "currency_id"; // 货币id
        public static final String CURRENCY_MARK = "currency_mark"; // 货币标记
        public static final String TYPE = "type"; // 类型
        public static final String CERTIFICATE_COUNTRY_ID = "certificate_country_id"; // 证件国家id
        public static final String FULL_NAME = "fullname"; // 姓名
        public static final String CERTIFICATE_NUM = "certificate_num"; // 证件号码
        public static final String INVITE_STATUS = "invite_status"; // 是否需要邀请码的标识
        public static final String ON = "on"; //开启验证方式
        public static final String SMALL = "small"; //抵扣规则id
        public static final String BILLBOARD_MONTH = "billboardMonth"; //排行榜月份
        public static final String COMMISSION_DISCOUNT_STATUS = "commissionDiscountStatus"; //返佣以太扣款 0关 1开
        public static final String COMMISSION_DISCOUNT_TIME = "commissionDiscountTime";//返佣以太扣款修改时间戳
        public static final String PRICE = "price";//委托价格
        /**
         * Differs from CURRENCY_ID only in spelling, currencyId against currency_id, so one cannot
         * stand in for the other.
         */
        public static final String CURRENCYID = "currencyId";//货币id
        public static final String BUSINESS_TYPE = "businessType";//业务类型 1买入 2卖出
        /**
         * LEGEAL above carries the same note but a different string, so the two keys are not
         * interchangeable.
         */
        public static final String LEGAL_CURRENCY = "legalCurrency";//法币
        public static final String TX_TYPE = "txType";//交易类型 1 限价交易 2 市价交易
        public static final String ORDER_ID = "orderId";//订单id
        public static final String CURRENCY_PAY = "currencyPay";//策略1货币
        public static final String CURRENCY_TRADE = "currencyTrade";//策略2币种
        public static final String ACCEPT_DEVICE = "accept_device";//异地登陆接受异地设备（验证码接口）
        public static final String GOOGLE="google";//平台版本与谷歌版本
        public static final String APP_AND_WEB="appAndWeb";//app与web版本
        public static final String TO_CURRENCY = "toCurrency";//toCurrency
        public static final String RELATION_ID = "relationId";
        public static final String UP_AND_DOWN = "upAndDown";//币种升跌   1=涨幅    0=跌幅
        public static final String SITE = "site";//返回地址
        public static final String SEARCH_FIELD = "search_field";//搜索类型
        public static final String TITLE = "title";
        public static final String DATE = "date";//倒计时日期
        public static final String DEVICE = "device";//设备类型
        public static final String ADDRESS = "address";//钱包地址
    }



    /**
     * 后台定义的某些默认的返回值
     */
    public static class VALUES {
        /**
         * These values are strings, not integers. Several share the same text, such as "2", so
         * compare against the constant that fits the context rather than the bare value.
         */
        public static final String VERIFY_TYPE_EMAIL = "1";
        public static final String VERIFY_TYPE_PHONE = "2";
        public static final String LOGIN_TYPE = "2"; // 账号登录类型
        public static final String CONFIG_CONTENT = "7"; // 帮助内容
        public static final String CONFIG_CONTENT_FAVSET = "2"; // APP折扣返佣活动
        public static final String APP = "1"; // APP
        /**
         * These four are action words rather than numeric codes.
         */
        public static final String HELP = "help"; // 去帮助
        public static final String UPDATE = "update"; // 去检查更新
        public static final String AGREE = "agree"; // 去用户协议
        public static final String VERSION = "version"; // 去版本
    }

    /**
     * 接口地址
     */
    public static class URL {
        /**
         * Unlike the other addresses this one is a fixed literal that ignores APP_DBG, and it ends
         * with an open query parameter, so the caller appends the currency relation value.
         */
        public static final String TRADING_VIEW="http://chart.exchange.example?currencyRelation=";//k线图地址

        /**
         * The three Google endpoints use the getGoogle base; calling it with or without the
         * ApiConsts prefix reaches the same private method.
         */
        public static final String GOOGLE_GET_QR_CODE=ApiConsts.getGoogle()+"service-business-googleauth/v0.1.0/getQrCode";//获取谷歌认证所需的认证密钥和二维码
        public static final String GOOGLE_AUTH_GEN_AUTH=getGoogle()+"service-business-googleauth/v0.1.0/genAuth";//启用google验证码
        public static final String GOOGLE_VERIFY_CODE=getGoogle()+"service-business-googleauth/v0.1.0/verifyCode";//交易所使用google验证码认证

        /**
         * Each of these constants is computed once, when URL is first loaded, by joining the PHP
         * base with its path.
         */
        public static final String AUTH_SINGIN = ApiConsts.getPHPUrl() + "auth/singin"; // 登录
        public static final String AUTH_SINGOUT = ApiConsts.getPHPUrl() + "auth/singout"; // 登出
        public static final String AUTH_RESET_PWD = ApiConsts.getPHPUrl() + "auth/resetPwd"; // 验证完成修改登录密码
        public static final String AUTH_REGISTER = ApiConsts.getPHPUrl() + "auth/register"; // 注册
        public static final String AUTH_CHECK_LOGINS = ApiConsts.getPHPUrl() + "auth/checkLogins"; // 验证邮箱或者手机
        public static final String AUTH_SEND_YZM = ApiConsts.getPHPUrl() + "auth/sendYzm"; // 发送验证码
        public static final String AUTH_SECURITY_VERIFY = ApiConsts.getPHPUrl() + "auth/securityVerify"; // 安全验证
        public static final String DEPOSIT_ADDRESS = ApiConsts.getPHPUrl() + "deposit/depositAddress"; // 获取充币地址
        public static final String DEPOSIT_LIST = ApiConsts.getPHPUrl() + "deposit/depositList"; // 获取充币列表分页
        /**
         * The server matches these path strings exactly, including their mixed casing, so they
         * must not be reformatted.
         */
        public static final String WITHDRAW_LIST=ApiConsts.getPHPUrl()+"withdraw/withdrawList";//提币地址列表
        public static final String WITHDRAW_DRAW_MONEY=ApiConsts.getPHPUrl()+"withdraw/drawMoney";//提币
        public static final String WITHDRAW_MODADDRESS=ApiConsts.getPHPUrl()+"withdraw/modAddress";//提币地址修改名称
        public static final String WITHDRAW_DELWITHDRAWADDRESS=ApiConsts.getPHPUrl()+"withdraw/delWithdrawAddress";//删除提币地址

        public static final String PUB_SLIDE_IMG = ApiConsts.getPHPUrl() + "pub/slideImg"; // 滚播图接口
        /**
         * ValuationPresenterImpl.loadPriceModes fetches this with GET, and the reply is parsed as
         * a list of PriceModeBean.
         */
        public static final String PUB_GET_PRICE_MODE = ApiConsts.getPHPUrl() + "pub/getPriceMode"; // 估值模式列表
        public static final String PUB_CONFIG_CONTENT = ApiConsts.getPHPUrl() + "pub/configContent"; // 帮助文章内容列表
        public static final String INVITE_RECORD = ApiConsts.getPHPUrl() + "activity/inviteRecord";//邀请记录接口
        public static final String CURRENCY_WALLETADDRESS= ApiConsts.getPHPUrl() + "currency/walletAddress";//获取钱包地址列表
        public static final String CURRENCY_ADDRCURRENCY= ApiConsts.getPHPUrl() + "currency/addrCurrency";//钱包地址列表
        public static final String CURRENCY_MY_ACCOUNT= ApiConsts.getPHPUrl() + "currency/myAccount";//获取资产概览信息
        public static final String CURRENCY_WALLET= ApiConsts.getPHPUrl() + "currency/currencyWallet";//资产明细接口
        public static final String CURRENCY_CURRENCYFIND= ApiConsts.getPHPUrl() + "currency/currencyFind";//账号下币种查询接口
        public static final String CURRENCY_COIN= ApiConsts.getPHPUrl() + "currency/currencyCoin";//币种转换汇率
        public static final String USER_AUTH_REALNAME= ApiConsts.getPHPUrl() + "user/authRealname";//实名认证
        public static final String USER_INFO= ApiConsts.getPHPUrl() + "user/info";
        public static final String USER_FEEDBACK = ApiConsts.getPHPUrl() + "user/feedback";
        /**
         * ValuationPresenterImpl.selectPriceMode sends the updated preference object here as a
         * JSON body with PUT.
         */
        public static final String USER_FAVSET = ApiConsts.getPHPUrl() + "user/favSet";
        public static final String USER_SECURITY_INFO = ApiConsts.getPHPUrl() + "user/userSecurityInfo";
        public static final String USER_BIND_DEVICE = ApiConsts.getPHPUrl() + "user/bindDevice";
        public static final String USER_SET_SECRITY_METHOD = ApiConsts.getPHPUrl() + "user/setSecrityMethod";
        public static final String USER_SECURITY_BY_ACCOUNT = ApiConsts.getPHPUrl() + "user/securityByAccount";
        public static final String PUB_CATCH_CAPTCHA = ApiConsts.getPHPUrl() + "pub/catchCaptcha";
        public static final String PUB_GET_COUNTRY = ApiConsts.getPHPUrl() + "pub/getCountry";

        /**
         * Java-server endpoints add their name directly to the base, with no folder segment in
         * between.
         */
        public static final String GET_COMMISSION_BILLBOARD = ApiConsts.getJavaUrl() + "getCommissionDiscountBillboard";
        public static final String GET_COMMISSION_RECORD = ApiConsts.getJavaUrl() + "getCommissionDiscountRecord";
        public static final String LIST_ORDER_CURRENT = ApiConsts.getJavaUrl() + "listPersonalOrderCurrent";
        public static final String LIST_ORDER_HISTORY = ApiConsts.getJavaUrl() + "listPersonalOrderHistory";
        public static final String UNDO_ORDER = ApiConsts.getJavaUrl() + "undoOrder";
        public static final String ORDER_DETAIL = ApiConsts.getJavaUrl() + "listTradeDetail";
        public static final String LIST_CURRENCY = ApiConsts.getJavaUrl() + "listCurrency";
        public static final String LIST_MARKET = ApiConsts.getJavaUrl() + "listMarket";
        public static final String MY_FAV = ApiConsts.getJavaUrl() + "myFav";
        public static final String ADD_FAV = ApiConsts.getJavaUrl() + "addFav";
        public static final String LIST_BUY_ORDER = ApiConsts.getJavaUrl() + "listBuyOrder";
        public static final String LIST_SELL_ORDER = ApiConsts.getJavaUrl() + "listSellOrder";
        public static final String RELATION_DETAIL = ApiConsts.getJavaUrl() + "currecyRelationDetail";
        public static final String SCROLL_MARKET = ApiConsts.getJavaUrl() + "scrollMarket";
        public static final String NEW_PRICE_CURRENCY = ApiConsts.getJavaUrl() + "newPriceCurrencyConversion";
        public static final String LIST_TRADE_TIME_ORDER = ApiConsts.getJavaUrl() + "listTradeRealTime";
        public static final String LIST_PAY_CURRENCY = ApiConsts.getJavaUrl() + "listPayCurrency";
        public static final String DEFAULT_RELATION_ID = ApiConsts.getJavaUrl() + "defaultRelationId";
        public static final String CURRENCY_CONVERSION = ApiConsts.getJavaUrl() + "currencyConversion";
        public static final String ADD_ORDER = ApiConsts.getJavaUrl() + "addOrder";
        public static final String LIST_UP_DOWN_NOTICE = ApiConsts.getJavaUrl() + "listUpDownNotice";
        public static final String MY_FUND = ApiConsts.getJavaUrl() + "myFund";
        /**
         * The WebSocket addresses follow APP_DBG just as the HTTP ones do.
         */
        public static final String SOCKET_INDEX= ApiConsts.getSocket() + "appIndexWS";
        public static final String SOCKET_MARKET= ApiConsts.getSocket() + "appMarketWS";
        public static final String SOCKET_KCURVE= ApiConsts.getSocket() + "appKcurveWS";
        public static final String SOCKET_TRADE= ApiConsts.getSocket() + "appTradeWS";

    }

}
