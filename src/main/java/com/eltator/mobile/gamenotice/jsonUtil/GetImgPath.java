/*
 * Fetches pop-up image settings for a game on a new background thread and passes them on.
 * getPopWinAddress reads a device parameter from the activity and asks SystemService for the
 * pop-up data for that game and device. It then hands the image, ret and show values to
 * TwNociteCtrlMsg.
 */
package com.eltator.mobile.gamenotice.jsonUtil;

import android.app.Activity;

import com.eltator.mobile.net.model.ShowPopImgData;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.statistics.util.Util;

/**
 * 获取图片地址工具类
 *
 */
public class GetImgPath {

	private final String TAG = "GetImgPath";
	private static GetImgPath mGetInstance;

	public synchronized static GetImgPath getInstance() {
		if (mGetInstance == null)
			mGetInstance = new GetImgPath();
		return mGetInstance;
	}

	public synchronized void getPopWinAddress(final String game_id,final Activity activity) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Any exception is caught and only printed, so setNociteCtrlMsg is skipped. This
				// includes a null result from getShowPopImgData, which throws at getImg.
				try {
					String device_id = Util.getDeviceParams(activity);
					ShowPopImgData showPopImgData = SystemService.getInstance()
							.getShowPopImgData(game_id, device_id);
					
					String img = showPopImgData.getImg();
					int ret = showPopImgData.getRet();
					int show = showPopImgData.getShow();
					TwNociteCtrlMsg
							.getInstance(activity)
							.setNociteCtrlMsg(img, ret, show,activity);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
