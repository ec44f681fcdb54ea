/*
 * Holds the integer result codes for account, payment, overseas payment and update outcomes. Every
 * value is negative, and together they cover each integer from -100 to -61 exactly once, so a code
 * identifies its group by range alone.
 */
package com.eltator.mobile.base;

public final class NetReturnCode {
	
	/*-------------------------------------登陆状态------------------------------------*/
	public static final int NET_RETURN_CODE_BASE = -100;		// 网络连接基础码
	/**
	 * Codes from -99 to -82 step up one at a time from the base; success codes such as -96 and -92
	 * sit between error codes, so no sign or threshold check separates success from failure.
	 */
	public static final int NET_RETURN_NET_ERROR = -99;			// 网络错误
	public static final int LOGIN_ERROR_PARAM = -98;			// 登陆错误—参数错误
	public static final int LOGIN_ERROR_FORMAT = -97;			//登陆错误——格式错误
	public static final int LOGIN_SUCCESS = -96;				// 登陆成功
	public static final int REGISTER_ALREADY_EXIST = -95;		//注册错误——已存在
	public static final int REGISTER_ERROR_FORMAT = -94;		// 注册错误——格式错误
	public static final int REGISTER_ERROR_UNKNOWN = -93;		//注册错误——未知错误
	public static final int REGISTER_SUCCESS = -92;				//注册成功
	public static final int BIND_ACCOUNT_ALREADY = -91;			// 账号已绑定
	public static final int BIND_OTHER_ERROR = -90;				//操作失败，未知错误
	public static final int BIND_SUCCESS = -89;					//绑定成功
	public static final int FIND_EMAIL_NO_BIND = -88;			// 邮箱尚未绑定
	public static final int FIND_OTHER_ERROR = -87;				// 操作失败，未知错误
	public static final int FIND_SUCCESS = -86;					// 已收到密码
	public static final int MODIFY_PASSWORD_FAIL = -85;			// 修改密码失败
	public static final int MODIFY_PASSWORD_SUCCESS = -84;		// 修改密码成功
	public static final int LOGOUT_ACCOUNT_FAIL = -83;			// 注销失败
	public static final int LOGOUT_ACCOUNT_SUCCESS = -82;		// 注销成功

	/*-------------------------------------充值状态------------------------------------*/

	public static final int PAY_ZHIFUBAO_SUCCESS = -72;			//支付宝充值成功
	/**
	 * The payment group counts down from -72 to -81, filling the gap between the account codes
	 * ending at -82 and the update codes starting at -71.
	 */
	public static final int PAY_ZHIFUBAO_FAIL = -73;			//支付宝充值失败
	public static final int PAY_ZHIFUBAO_FLAG = -74;			//支付宝标识
	public static final int PAY_ZHIFUBAO_UPDATE_FLAG = -75;		//支付宝更新标识
	public static final int PAY_ORDER_SUBMIT = -76;				//支付-订单提交
	public static final int PAY_SIGN_ERROR = -77;				//签名错误
	public static final int PAY_PARAMS_LACK = -78;				//支付参数缺少
	public static final int PAY_FAILED = -79;					// 支付失败
	public static final int PAY_SUCCESS = -80;					// 支付成功
	public static final int PAY_WILL_START = -81;				// 支付即将开始
	/*---------------------国外支付代码----------------------*/
	public static final int PAY_HAIWAI_CANCEL = -61;		//已取消海外支付
	/**
	 * The overseas codes -61 to -63 are the highest values in the class.
	 */
	public static final int PAY_HAIWAI_FAILED = -62;		//海外支付失败
	public static final int PAY_HAIWAI_SUCCESS = -63;		//海外支付成功
	
	/*-----------------------------更新系统-----------------*/
	public static final int UPDATE_RECOMMEND_LOADING = -64;		// 推荐升级
	/**
	 * The update codes continue downward from -64 to -71, meeting the payment group at -72.
	 */
	public static final int UPDATE_FORCES_LOADING = -65;		// 强制升级
	public static final int UPDATE_HAVE_NEW_VERSION = -66;		// 有新版本
	public static final int UPDATE_IS_LOADING = -67;			// 正在下载
	public static final int UPDATE_CHECK_FAIL = -68;			// 检查更新失败
	public static final int UPDATE_CANCEL_UPDATE = -69;			// 用户取消升级
	public static final int UPDATE_NO_SDCARD = -70;				//没有SDcard
	public static final int UPDATE_NO_NEW_VERSION = -71;		//已经是最新版本
}
