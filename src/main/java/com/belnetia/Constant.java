/*
 * Holds the SDK and channel settings that the bridge reads, plus the Message what codes that
 * belnetia's Handler switches on to choose a jxgame callback. CallJavaPlatform hands the channel
 * strings back unchanged. printLog, isDebug, gameId and sdkSecret are not final, so other code can
 * change them at runtime.
 */
package com.belnetia;

public class Constant
{

	/*******************************************************************/
	/********************************************************************/
	/*************** 此文件为SDK游戏对接自定义文件 ******************/
	/*******************************************************************/
	/********************************************************************/

	// 是否开启log日志
	public static boolean printLog = false;
	public static boolean isDebug = false;

	public static final boolean RES_OBB = true; // 是否使用obb 资源
	public static final String askMoney = "1"; // 是否走国家要求资费界面 1:是 0:否
	public static final boolean askPay = false; // 是否使用自带的支付
	public static final boolean askLog = false; // 是否开启记录本地Log日志

	// 接口调用字符串宏定义
	public static final String CHANNEL_PAY_TYPE = "gat1"; // 渠道支付类型
	/**
	 * CallJavaPlatform returns this as text for "channelnodeid", so 1 becomes "1".
	 */
	public static final int CHANNEL_ID_NODE = 1; // 渠道节点号
	public static final String CHANNEL_NAME = "GAT"; // 当前渠道名称
	public static final String CHANNEL_NAME_NODE = "GAT-android-1"; // 当前渠道名称和渠道节点号
	
	//游戏服务

	public static String gameId = "YOUR_GAME_ID";

	public static final boolean DEBUG_RECHARGE = false;
	
	/*********************************************************************************************************************/
	// 调用java接口 SDK 平台初始化
	public static final int HANDLE_MESSAGE_INIT = 105;

	// 调用java接口 SDK 平台切换
	public static final int HANDLE_MESSAGE_SWITH = 102;

	// 调用java接口 退出游戏
	public static final int HANDLE_MESSAGE_LOGOUT = 103;

	// 调用java接口 SDK 平台登陆
	public static final int HANDLE_MESSAGE_LOGIN = 100;
	// 调用java接口 SDK 平台支付
	public static final int HANDLE_MESSAGE_PAY = 101;
	// 调用java接口 提交用户信息给SDK
	public static final int HANDLE_MESSAGE_USERINFO = 104;
	
	public static String sdkSecret = "YOUR_SDK_SECRET";


};
