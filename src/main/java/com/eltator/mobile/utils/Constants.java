/*
 * Shared compile-time constants: eltator_-prefixed string keys for account, login, game,
 * payment-rate and UI state, integer ids for fragments and handler messages, a download folder
 * segment and two Alipay URLs. As static final strings and ints they are inlined into callers at
 * compile time, so a changed value takes effect only after every class that uses it is recompiled.
 */
package com.eltator.mobile.utils;

public class Constants {
	/**
	 * 存储玩家账号密码
	 ****/
	public static final String ELTATOR_ACCOUNT = "eltator_account";
	public static final String ELTATOR_PASSWORD = "eltator_password";
	/**
	 * Visitor login keeps its own uid, account and password keys, separate from the regular
	 * account keys.
	 */
	public static final String ELTATOR_VISITOR_UID = "eltator_visitor_uid";
	public static final String ELTATOR_VISITOR_ACCOUNT = "eltator_visitor_account";
	public static final String ELTATOR_VISITOR_PASSWORD = "eltator_visitor_password";
	public static final String ELTATOR_LOGIN_TYPE = "eltator_type";

	/**
	 * 记住选择的登陆方式
	 ***/
	public static final String ELTATOR_IS_AUTO_LOGIN = "eltator_is_auto_login";
    /**
     * The value spells islogin, while the field name spells IS_LOGIN.
     */
    public static final String ELTATOR_IS_LOGIN_FIRST = "eltator_islogin_first";
	/**
	 * 游戏或者支付码属性
	 ***/
	public static final String GAME_ID = "eltator_game_id";
	/**
	 * Field names and values do not always match, e.g. GAME_COIN_EXCHANGE_RATE maps to
	 * eltator_exchange_rate and ELTATOR_LOGIN_TYPE to eltator_type, so a search for a stored key
	 * must use the value.
	 */
	public static final String GAME_KEY = "eltator_game_key";
	public static final String GAME_COIN_EXCHANGE_RATE = "eltator_exchange_rate";
	public static final String GAME_COIN_NAME = "eltator_coin_name";
	public static final String GAME_NAME = "eltator_game_name";
    /**
     * 不同支付方式的汇率
     * **/
	public static final String GAME_RATE_JCARD = "eltator_rate_jcard";
	public static final String GAME_RATE_SHENZHOUFU = "eltator_rate_shenzhoufu";
	public static final String GAME_RATE_ALIPAY = "eltator_rate_alipay";

	public static final String ELTATOR_RECHARGE_NUMBER = "eltator_recharge_number";
	//存储最新游戏界面是否第一次加载
	public static final String ELTATOR_CHECKBOX_STUTE_TEMP = "eltator_checkbox_stute_temp";
	//存储最新游戏界面的CheckBox状态
	public static final String ELTATOR_CHECKBOX_STUTE_FINAL = "eltator_checkbox_stute_final";
	//存储用户中心CheckBox状态
	public static final String ELTATOR_PERSONCENTER_RADIOBUTTON_NUMBER = "eltator_personcenter_radiobutton_number";
	//存储PopWindow是否是最新更新
	public static final String ELTATOR_LAST_POP_STUTE = "eltator_last_pop_stute";
	/**
	 * The value is eltator_is_upload, shorter than the field name.
	 */
	public static final String ELTATOR_IS_UPLOAD_SERVER = "eltator_is_upload";

	public static final String ELTATOR_IS_RESTART_SWITCH = "eltator_is_restart_switch_account";


	/**
	 * Facebook login keeps three values (uid, token, tokenfbus), while Google keeps two (uid,
	 * token).
	 */
	public static final String ELTATOR_FACEBOOK_UID = "eltator_facebook_uid";
	public static final String ELTATOR_FACEBOOK_TOKEN = "eltator_facebook_token";
	public static final String ELTATOR_FACEBOOK_TOKENFBUS = "eltator_facebook_tokenfbus";

	public static final String ELTATOR_GOOGLE_UID = "eltator_google_uid";
	public static final String ELTATOR_GOOGLE_TOKEN = "eltator_google_token";

	//fragment
	public static final int FRAGMENT_HOMEPAGE = 10009;
	/**
	 * Fragment ids run from 10009 to 10012, the gap between HANDLER_DOWNLOAD (10008) and
	 * HANDLER_GIFTPOP (10013), so no fragment id equals a handler code.
	 */
	public static final int FRAGMENT_MSG = 10010;
	public static final int FRAGMENT_GIFT = 10011;
	public static final int FRAGMENT_DOWNLOAD = 10012;

	//handler
	public static final int HANDLER_ERROR = -10000;
	/**
	 * From here the handler codes are positive and mostly lie between 10000 and 10025, unlike
	 * HANDLER_ERROR at -10000.
	 */
	public static final int HANDLER_FLOATPOSITION = 10000;
	public static final int HANDLER_ATTACHTOVIEW = 10001;
	public static final int HANDLER_RUNONBACKGROUND = 10002;
	public static final int HANDLER_POPSHOW_RIGHT = 10003;
	public static final int HANDLER_POPSHOW_LEFT = 100023;
	public static final int HANDLER_PERSONCENTER = 10004;
	public static final int HANDLER_MSG = 10005;
	public static final int HANDLER_MSGUPDATA = 10006;
	public static final int HANDLER_GIFT = 10007;
	public static final int HANDLER_DOWNLOAD = 10008;
	public static final int HANDLER_AFTERGITGIFT = 10014;
	public static final int HANDLER_GIFTPOP = 10013;
	public static final int HANDLER_MSGUPDATAREFRESH = 10015;
	public static final int HANDLER_AFTERGETGIFTREFRESH = 10016;
	public static final int HANDLER_RUNONFOREGROUND = 10017;
	public static final int HANDLER_ATTACHLEAVEVIEW = 10018;
	public static final int HANDLER_POP_SHOW = 10020;
	public static final int HANDLER_FLOAT_SMALL = 10021;
	public static final int HANDLER_POSITION_LEFT = 10013;
	public static final int HANDLER_POSITION_RIGHT = 10022;
	public static final int HANDLER_FLOAT_MOVE = 10023;
	public static final int HANDLER_POPDISMISS = 10024;
	public static final int HANDLER_POP_HINT = 10025;

	/****存储视频或图片宽高****/
	public static final String ELTATOR_IMAGE_LENGTH = "eltator_image_length";
	/****存储下载路径****/
	public static final String ELTATOR_PATH = "/EltatorDownload/";
	/*****存储发生上传请求****/
	public static final String ELTATOR_SYNORDER = "eltator_synorder";
	public static final String ELTATOR_CALLBACK = "eltator_callback";

	public static final String ELTATOR_UPLOADTYPE = "eltator_uploadtype";
	/*****存储最新的ImagePath****/
	public static final String ELTATOR_LAST_IMG_PATH = "eltator_last_img_path";


	// 绑定手机显示状态
	public static final String ELTATOR_PHONE_BIND = "eltator_phone_bind";
	/**存储悬浮窗显示状态*/
	public static final String ELTATOR_FLOATVIEW_SHOW="eltator_floatview_show";
	//支付宝
	public static final String return_url = "http://pay.sdk-vendor.example/api_v2/sdk/rsync_alipay.php";

	/**
	 * Unlike the eltator_ keys, return_url and server_url hold full URLs and use lowercase field
	 * names.
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";



}
