package com.eltator.mobile.permission;

/**
 * 权限申请结果的回调接口
 */
public class PermissionCallBack {
	public interface PermissionCallBackListener {
		/**
		 * @param granted true when every permission the SDK needs is granted
		 */
		void onPCBResult(boolean granted);
	}
}
