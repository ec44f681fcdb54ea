/*
 * A base for dialog fragments whose layout is chosen by name: subclasses supply the layout name
 * and bind views in initView, which runs right after inflation. onCreateView turns the name into a
 * resource id through AppInfoUtils and gives the dialog a transparent background and no title.
 * onStart then sizes the window to a share of the screen that depends on orientation. mContext
 * keeps the attaching activity for subclasses.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.mobile.utils.AppInfoUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1.0f;
    public Context mContext;
    /**
     * A layout resource name, not an id; it is resolved when onCreateView inflates.
     */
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

        // Requested before the view is returned, because the dialog sets its content from that
        // view afterwards and window features must precede content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Landscape gets half the width and 80% of the height, portrait the reverse: 1920x1080
        // gives 960x864, and 1080x1920 gives 864x960. A square screen takes the portrait branch.
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5), (int) (dmDisplayMetrics.heightPixels * 0.8));
        } else {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.5));
        }
    }
}
