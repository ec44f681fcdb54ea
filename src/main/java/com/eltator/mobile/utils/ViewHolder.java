/*
 * Wraps one inflated list row and caches its child views by id, so findViewById runs at most once
 * per found id and row. The holder is stored as the row's tag, which is how get finds it again
 * when the row is recycled.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One list item of CommonAdapter: the inflated item view, kept as its tag, with its child views
 * cached by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes the recycled row was made by this class; layoutId is not used on this path.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id not found caches null, and the next call searches again.
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}
}
