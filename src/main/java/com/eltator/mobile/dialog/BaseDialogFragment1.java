/*
 * Follows the same pattern as a name-based dialog fragment base: a subclass names a layout,
 * initView binds it, and the dialog gets a transparent background and no title. onStart makes the
 * window a square whose side is 80% of the shorter screen side, and skips the resize when there is
 * no dialog or window. Private helpers work out whether the device shows a navigation bar and how
 * tall it is. They read a framework bool and dimension by name, and a system property through
 * reflection.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.mobile.utils.AppInfoUtils;

import java.lang.reflect.Method;

public abstract class BaseDialogFragment1 extends DialogFragment {
    protected static final float ALPHA = 1.0f;
    /**
     * Typed as Activity here and set in onAttach.
     */
    public Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View inflate);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        int id = AppInfoUtils.getStaticId("layout", getLayoutId());
        View view = inflater.inflate(id, container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // A fragment that is not shown as a dialog has no dialog, so the resize is skipped then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The side is 80% of the shorter screen side: 1920x1080 and 1080x1920 both give
            // 864x864.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * 0.8));
            }
        }
    }

    /**
     * Returns 0 when no bar is detected or the framework dimension is not found; otherwise it
     * returns the bar's height in pixels.
     */
    private int getNavigationBarHeight() {
        int height = 0;
        if (hasNavBar()) {
            Resources resources = getActivity().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 for a missing resource, so only positive ids are read.
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    private boolean hasNavBar() {
        Resources resources = getActivity().getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the framework exposes config_showNavigationBar, that value is used, subject to the
        // override; otherwise a device without a permanent menu key is assumed to have a bar.
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            // 检查是否禁用导航栏的选项。
            String sNavBarOverride = getNavBarOverride();
            // An override of "1" forces no bar and "0" forces one; any other value, including
            // null, keeps the framework value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        }
    }

    /**
     * 检查是否禁用导航栏的选项。
     * <br/>
     * 限 Android 4.4 以上可用。
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Below KitKat, or when the reflective lookup throws, the result stays null, which
        // hasNavBar treats as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is a hidden framework class, so it is reached by name and its
                // get(String) is made accessible.
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                sNavBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
}
