/*
 * Shows a forum menu whose three rows (guide, exchange, feedback) each open view 601 with a web
 * address for that row. On each resume the view sets the game name and calls getBBS, which asks
 * the server for the three addresses on a background task while a progress dialog is shown. The
 * addresses live in static fields shared by every instance, and a static flag lets only one fetch
 * run at a time. When the fetch fails, all three rows fall back to DEFAULT_BBS_URL. pause closes
 * the dialog and cancels any fetch still running.
 */
package com.eltator.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.net.model.BBSUrl;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

public class TwInnerBBSMenuView extends TwFrameInnerView implements View.OnClickListener {
	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mGameName;
	private RelativeLayout mGuide, mExchange, mFeedback;
	private AsyncTask<Void, Integer, BBSUrl> mAsyncTask;
	/**
	 * These are shared by every instance. getBBS fills them from the server answer or with
	 * DEFAULT_BBS_URL, and they stay null until some fetch completes.
	 */
	public static String NOTICE_URL, EXCHANGE_URL, FEEDBACK_URL;
	/**
	 * Static, so only one fetch runs at a time across all instances. It is cleared when a fetch
	 * finishes or when pause cancels one.
	 */
	private static boolean isGetingUrl = false;// 是否正在请求地址
	public static String DEFAULT_BBS_URL = "http://m.gamesite.example/forum.php";
	/**
	 * Set per instance and starts true, so each new view fetches on its first resume even if
	 * another instance already filled the static URLs.
	 */
	private boolean isDefaultUrl = true;
	private Dialog mProgressdialog = null;

	public TwInnerBBSMenuView(Context ctx) {
		super(ctx);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The menu layout goes inside the shared frame's scroll view. The old content is removed
		// first because a ScrollView holds only one child.
		mFrameView = inflater.inflate(RR.layout.tw_pay_frame, null);
		View layout = inflater.inflate(RR.layout.tw_show_home_menu, null);
		mScrollView = (ScrollView) mFrameView.findViewById(RR.id.tw_frame_scroll);
		mScrollView.removeAllViews();
		mScrollView.addView(layout);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View v) {
		mTitleLeftButton = (TextView) v.findViewById(RR.id.tw_title_bar_button_left);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwChangeCenterView.back(getContext());
			}
		});
		v.findViewById(RR.id.tw_title_bar_button_right).setVisibility(View.GONE);
		mTitleTextView = (TextView) v.findViewById(RR.id.tw_title_bar_title);
		mTitleTextView.setText(RR.string.tw_bbs);
		mGameName = (TextView) v.findViewById(RR.id.tw_bbs_game_name);
		mGuide = (RelativeLayout) v.findViewById(RR.id.tw_home_game_guide);
		mGuide.setOnClickListener(this);
		mExchange = (RelativeLayout) v.findViewById(RR.id.tw_home_game_exchange);
		mExchange.setOnClickListener(this);
		mFeedback = (RelativeLayout) v.findViewById(RR.id.tw_home_feedback);
		mFeedback.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isBackTo, int innertype) {
		// The game name comes from the resource keyed "eltator_game_name" plus an area suffix. The
		// URLs are checked again on every resume.
		mGameName.setText(ImageUtils.getStringKeyForValue(getContext(), "eltator_game_name")
				+ getContext().getString(RR.string.tw_bbs_game_area));// 添加游戏名字
		getBBS();
	}

	@Override
	public void onClick(View v) {
		// All three rows open view 601 and differ only in the value under "home_bbs_url". That
		// value is read at click time, so it may be null if no fetch has finished yet.
		TwTransferInfo transferInfo = new TwTransferInfo(601);
		if (v == mGuide) {
			transferInfo.addElement("home_bbs_url", NOTICE_URL);
		} else if (v == mExchange) {
			transferInfo.addElement("home_bbs_url", EXCHANGE_URL);
		} else if (v == mFeedback) {
			transferInfo.addElement("home_bbs_url", FEEDBACK_URL);
		}
		TwChangeCenterView.toShowNextView(601, transferInfo);
	}

	public void getBBS() {
		// A fetch starts only while the URLs are the fallback or any of them is empty. After a
		// failed fetch isDefaultUrl is true, so the next resume tries again; after a success,
		// later resumes skip the request.
		if (isDefaultUrl || TextUtils.isEmpty(NOTICE_URL) || TextUtils.isEmpty(EXCHANGE_URL)
				|| TextUtils.isEmpty(FEEDBACK_URL)) {
			if (isGetingUrl) {
				return;
			}
			isGetingUrl = true;
			mProgressdialog = new CustProgressDialog(getContext(), RR.style.tw_LoginDialog,
					getContext().getString(RR.string.tw_is_loading));
			mProgressdialog.show();
			// doInBackground makes the network call off the UI thread. onPostExecute runs on the
			// UI thread, where the dialog is closed and the static fields are written.
			mAsyncTask = new AsyncTask<Void, Integer, BBSUrl>() {

				@Override
				protected BBSUrl doInBackground(Void... value) {
					return TwLoginControl.getInstance().getBBSAdress(TwBaseInfo.gAppId);
				}

				@Override
				protected void onPostExecute(BBSUrl result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isGetingUrl = false;
					if (result != null) {
						NOTICE_URL = result.getNotice_url();
						EXCHANGE_URL = result.getExchange_url();
						FEEDBACK_URL = result.getFeedback_url();
						isDefaultUrl = false;
					} else {
						NOTICE_URL = DEFAULT_BBS_URL;
						EXCHANGE_URL = DEFAULT_BBS_URL;
						FEEDBACK_URL = DEFAULT_BBS_URL;
						isDefaultUrl = true;
					}
					super.onPostExecute(result);
				}
			};
			mAsyncTask.execute();
		}
	}

	/**
	 * cancel(true) may interrupt the running request. A cancelled task gets onCancelled instead of
	 * onPostExecute, so the guard must be reset here, or no later resume could start a fetch.
	 */
	private boolean cancelAsyncTask() {
		boolean result = false;
		if (mAsyncTask != null) {
			result = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		isGetingUrl = false;
		return result;
	}

	@Override
	protected void pause() {
		// The dialog is closed here because a cancelled task never reaches the onPostExecute that
		// would close it.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		super.pause();
	}
}
