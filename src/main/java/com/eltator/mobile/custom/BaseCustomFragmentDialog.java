package com.eltator.mobile.custom;

/**
 * The dialog fragments' base: the same class as BaseCustomFragmentDialog2 (rootView, mContext).
 */
public class BaseCustomFragmentDialog extends BaseCustomFragmentDialog2 {
}
