/*
 * Shows the user's recharge history in a pull-to-refresh list inside a CustomDialog, loaded page
 * by page through CommService with do set to paylist. showDialog builds the dialog, binds the
 * views and adapter, then requests page 1. Pulling to refresh restarts at page 1 and replaces the
 * list, while loading more requests the current page and appends it. The page number and the
 * isRefreshing and isLoadingMore flags are shared between the list listeners and the response
 * handlers to decide whether a result replaces or appends.
 */
package com.eltator.mobile.dialog;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.net.model.PayListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;
import com.eltator.mobile.widget.pulltorefresh.PullListView;
import com.eltator.mobile.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

public class TwRechargeRecortDialog {

	private static TwRechargeRecortDialog defaultInstance;
	private Context mContext;
	private CustomDialog customDialog;
	private ImageView tw_close_dia_iv;
	private float mWidth;
	private PullListView tw_get_recerd_lv;

	/**
	 * Meant for the instance from getDefault; each call creates a new CustomDialog and starts a
	 * fresh first-page load.
	 */
	public void showDialog(Context context, float width) {
		this.mContext = context;
		this.mWidth = width;

		customDialog = new CustomDialog(context, width, 0.85f);
		customDialog.show();
		// The layout must be added before initView, which finds its views in customDialog.getV().
		customDialog.addView(AppInfoUtils.getStaticId(context,
				"tw_recharge_dia", "layout"));
		initView();
		page = 1;
		isRefreshing = true;
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));
		tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		
		tw_get_recerd_lv = (PullListView) customDialog.getV().findViewById(getId("tw_get_recerd_lv"));
		
		cAdapter = new CommonAdapter<PayListBean.DataBean>(mContext,
				AppInfoUtils.getStaticId(mContext, "tw_recharge_dia_item", "layout")) {

			@Override
			public void convert(ViewHolder holder, PayListBean.DataBean item, int position,
					View convertView) {
				holder.setText(getId("tw_recharge_time_tv"), item.getDate());
				holder.setText(getId("tw_recharge_game_tv"), item.getGame_name());
				holder.setText(getId("tw_recharge_order_state_tv"), item.getState());
				holder.setText(getId("tw_recharge_way_tv"), item.getChannel_name());
				holder.setText(getId("tw_recharge_item_tv"), item.getGame_name());
				holder.setText(getId("tw_recharge_order_num_tv"), item.getOrderid());
			}
		};

		tw_get_recerd_lv.setAdapter(cAdapter);
		tw_get_recerd_lv.setOnListViewListener(new PullOnListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isRefreshing = true;
				initData();
			}

			@Override
			public void onLoadMore() {
				isLoadingMore = true;
				initData();
			}
		});
	}

	private CommonAdapter<PayListBean.DataBean> cAdapter;
	/**
	 * Next page to request: a successful refresh sets it to 2, and each successful load-more adds
	 * one, so after a refresh, load-more asks for 2 and moves it to 3.
	 */
	private int page = 1;
	protected boolean isRefreshing = false;
	protected boolean isLoadingMore = false;

	/**
	 * 初始化数据
	 */
	protected void initData() {
		Map<String, Object> params = new ArrayMap<>();
		params.put("do", "paylist");
		params.put("page", page);
		CommService<PayListBean> commService = new CommService<PayListBean>(
				mContext, PayListBean.class, params) {

			@Override
			protected void onNext(PayListBean result) {
				tw_get_recerd_lv.stopLoadMore();
				tw_get_recerd_lv.stopRefresh();
				// When both flags are set, this branch clears isLoadingMore, so the result
				// replaces the list and is not appended again below.
				if (isRefreshing) {
					page = 2;
					isRefreshing = false;
					isLoadingMore = false;
					cAdapter.setDatas(result.getData());
				}
				if (isLoadingMore) {
					isLoadingMore = false;
					page++;
					cAdapter.addDatas(result.getData());
				}
			}

			@Override
			protected void onError(String msg) {
				super.onError(msg);
				tw_get_recerd_lv.stopLoadMore();
				tw_get_recerd_lv.stopRefresh();
				// The flags are not reset here, so the next successful response is handled by
				// whichever flags are still set.
				if (isRefreshing) {
					tw_get_recerd_lv.stopLoadMore();
					tw_get_recerd_lv.stopRefresh();
				}
				if (isLoadingMore) {
					tw_get_recerd_lv.stopLoadMore();
				}
			}

		};
		commService.getUserInfo();
	}

	/**
	 * Lazily creates one shared instance with double-checked locking.
	 */
	public static TwRechargeRecortDialog getDefault() {
		if (defaultInstance == null) {
			synchronized (TwRechargeRecortDialog.class) {
				if (defaultInstance == null) {
					defaultInstance = new TwRechargeRecortDialog();
				}
			}
		}
		return defaultInstance;
	}
	
	/**
	 * Resolves view ids by name at runtime against mContext, so it works only after showDialog has
	 * set mContext.
	 */
	private int getId(String name) {
		return AppInfoUtils.getStaticId(mContext, name, "id");
	}
}
