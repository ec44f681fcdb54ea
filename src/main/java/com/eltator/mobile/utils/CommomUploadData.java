/*
 * Gathers the device, app and player fields sent with uploads, once as a key/value map and once as
 * a single space-separated line. Both methods read the same shared state: device data from
 * UtilCom, app id and SDK version from TwBaseInfo, the uid from TwUserInfo and the role from
 * TwPlatform's mExtraData.
 */
package com.eltator.mobile.utils;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;

import java.util.HashMap;
import java.util.Map;

public class CommomUploadData {
	public static Map<String, String> getCommomData(){
		String model = UtilCom.getPhoneModel();
		String androidId=UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
		String act="mac";
		String osversion=UtilCom.getOSVersion();
		// Role fields stay empty strings when mExtraData is null.
		String roleid = "";
		String roleName = "";
		if (TwPlatform.getInstance().mExtraData != null){
			roleid = TwPlatform.getInstance().mExtraData.getRoleId();
		}
		if (TwPlatform.getInstance().mExtraData != null){
			roleName = TwPlatform.getInstance().mExtraData.getRoleName();
		}
		// Each field is written as key=value with a space before it, and the line ends in an empty
		// msglog= field, e.g. "... roleName=Ann roleid=7 gsdkVersion=<v> msglog=".
		String msg="appid=" + TwBaseInfo.gAppId + " os=android"
				+" model="+model
				+" mac="+androidId
				+" act="+act
				+" version="+osversion
				+" userid="+ TwUserInfo.getInstance().getUid()
				+" roleName="+roleName
				+" roleid="+roleid
				+" gsdkVersion="+ TwBaseInfo.gsdkVersion
				+" msglog=";
		// Model and userid are carried only inside msg, and the role id key is spelled roleId here
		// but roleid inside msg.
		Map<String, String> map = new HashMap<>();
		map.put("appid", TwBaseInfo.gAppId);
		map.put("os", "android");
		map.put("msg", msg);
		map.put("mac", androidId);
		map.put("version", osversion);
		map.put("roleName", roleName);
		map.put("roleId", roleid);

		return map;
	}
	public static String getCommomLogDataS(){
		String model = UtilCom.getPhoneModel();
		String androidId=UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
		String act="mac";
		String osversion=UtilCom.getOSVersion();
		String roleName = "";
		String roleid = "";
		// Adds network type and manufacturer, which the map version lacks, and returns the line on
		// its own with no map.
		String networkMode = UtilCom.getCurrentNetworkType(UtilCom.getInfo().getActivity());
		String manufact = UtilCom.getPhoneMANUFACTURER();
		if (TwPlatform.getInstance().mExtraData != null){
			roleid = TwPlatform.getInstance().mExtraData.getRoleId();
		}
		if (TwPlatform.getInstance().mExtraData != null){
			roleName = TwPlatform.getInstance().mExtraData.getRoleName();
		}
		return "appid=" + TwBaseInfo.gAppId + " os=android"
				+" model="+model
				+" manufact="+manufact
				+" networkMode="+networkMode
				+" mac="+androidId
				+" act="+act
				+" version="+osversion
				+" userid="+ TwUserInfo.getInstance().getUid()
				+" roleName="+roleName
				+" roleid="+roleid
				+" gsdkVersion="+ TwBaseInfo.gsdkVersion
				+" msglog=";
	}
}
