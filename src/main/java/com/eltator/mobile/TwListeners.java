package com.eltator.mobile;

/**
 * Listener interfaces of the SDK; each method is named after its interface.
 */
public class TwListeners {

	/** 绑定手机/邮箱成功 */
	public interface OnBindPhoneSucListener {
		void onBindPhoneSucListener();
	}

	/** 使用手机修改密码 */
	public interface OnChangePwdUsePhoneListener {
		void onChangePwdUsePhoneListener();
	}

	/** 登录请求成功 */
	public interface OnLoginSendListener {
		void onLoginSendListenr();
	}

	/** 个人中心注销完成 */
	public interface OnLogoutFinishListener {
		void onLogoutFinishListener();
	}

	/** 公告弹窗关闭 */
	public interface OnPopupMissListener {
		void onPopupMissListener();
	}
}
