/*
 * Feeds an adapter view from an owned list of items. getView takes a recycled row's holder or has
 * ViewHolder inflate mLayoutId anew, then hands the row to the subclass's convert to fill.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout; subclasses fill each item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final Context mContext;
	/**
	 * The adapter's own list: setDatas and addDatas copy the caller's items into it, so later
	 * changes to the caller's list do not show until it is passed again.
	 */
	private final List<T> mDatas = new ArrayList<T>();
	private final int mLayoutId;

	public CommonAdapter(Context context, int layoutId) {
		mContext = context;
		mLayoutId = layoutId;
	}

	/** Replaces the items; null clears them. */
	public void setDatas(List<T> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** Appends the items (next page). */
	public void addDatas(List<T> datas) {
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView must be a row this adapter built, since ViewHolder.get reads the
		// holder from its tag.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position), position, holder.getConvertView());
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t, int position, View convertView);
}
