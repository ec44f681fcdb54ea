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

/**
 * Recharge record list in a CustomDialog, loaded page by page with pull-to-refresh and load-more.
 */
public class TwRechargeRecortDialog {

	private static TwRechargeRecortDialog defaultInstance;
	private Context mContext;
	private CustomDialog customDialog;
	private ImageView tw_close_dia_iv;
	private float mWith;
	private PullListView tw_get_recerd_lv;

	public void showDialog(Context mContext, float mWith) {
		this.mContext = mContext;
		this.mWith = mWith;

		// A new CustomDialog is built on every call. The layout must be added before initView,
		// which looks its views up in getV().
		customDialog = new CustomDialog(mContext, mWith, 0.85f);
		customDialog.show();
		customDialog.addView(AppInfoUtils.getStaticId(mContext,
				"tw_recharge_dia", "layout"));
		initView();
		page = 1;
		onRefresh = true;
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));
		tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		
		tw_get_recerd_lv = (PullListView) customDialog.getV().findViewById(getId("tw_get_recerd_lv"));
		
		cAdapter = new CommonAdapter<PayListBean.DataBean>(mContext,
				AppInfoUtils.getStaticId(mContext, "tw_recharge_dia_item", "layout")) {

			@Override
			public void convert(ViewHolder holder, PayListBean.DataBean t, int position,
					View convertView) {
				holder.setText(getId("tw_recharge_time_tv"), t.getDate());
				holder.setText(getId("tw_recharge_game_tv"), t.getGame_name());
				holder.setText(getId("tw_recharge_order_state_tv"), t.getState());
				holder.setText(getId("tw_recharge_way_tv"), t.getChannel_name());
				holder.setText(getId("tw_recharge_item_tv"), t.getGame_name());
				holder.setText(getId("tw_recharge_order_num_tv"), t.getOrderid());
			}
		};

		tw_get_recerd_lv.setAdapter(cAdapter);
		tw_get_recerd_lv.setOnListViewListener(new PullOnListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				onRefresh = true;
				initData();
			}

			@Override
			public void onLoadMore() {
				onLoadMore = true;
				initData();
			}
		});
	}

	private CommonAdapter<PayListBean.DataBean> cAdapter;
	/**
	 * Next page to request. A refresh fetches page 1 and leaves 2. Each successful load-more
	 * fetches the current page and then increments, so 2 becomes 3.
	 */
	private int page = 1;
	/**
	 * These flags belong to the instance, not to each request. A refresh result clears a pending
	 * load-more, so a load-more reply that arrives after it is not appended.
	 */
	protected boolean onRefresh = false;
	protected boolean onLoadMore = false;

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
				if (onRefresh) {
					page = 2;
					onRefresh = false;
					onLoadMore = false;
					cAdapter.setDatas(result.getData());
				}
				if (onLoadMore) {
					onLoadMore = false;
					page++;
					cAdapter.addDatas(result.getData());
				}
			}

			// The flags and page are left as they were, so the next attempt asks for the same page
			// again.
			@Override
			protected void onError(String msg) {
				super.onError(msg);
				tw_get_recerd_lv.stopLoadMore();
				tw_get_recerd_lv.stopRefresh();
				if (onRefresh) {
					tw_get_recerd_lv.stopLoadMore();
					tw_get_recerd_lv.stopRefresh();
				}
				if (onLoadMore) {
					tw_get_recerd_lv.stopLoadMore();
				}
			}

		};
		commService.getUserInfo();
	}

	/**
	 * Lazily creates the single shared instance. showDialog resets its state on every use.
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
	 * Resolves a view id by name through mContext, so showDialog must have run first.
	 */
	private int getId(String str) {
		return AppInfoUtils.getStaticId(mContext, str, "id");
	}
}
