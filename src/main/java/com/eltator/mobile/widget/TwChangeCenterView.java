package com.eltator.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.net.status.TwBaseInfo;

import java.util.HashMap;

/**
 * Navigation of the control center: opens ControlCenterActivity on a view id, shows further views
 * inside it and steps back. The values for each view are kept here under the view id.
 */
public class TwChangeCenterView {
    private static TwManageInnerView mManageInnerView;
    private static HashMap<Integer, TwTransferInfo> mTransferInfos = new HashMap<Integer, TwTransferInfo>();

    /**
     * Set by the open ControlCenterActivity, null when it is gone.
     */
    public static void init(TwManageInnerView manageInnerView) {
        mManageInnerView = manageInnerView;
    }

    /**
     * First view of a newly opened center. An id without a view closes the center again.
     */
    public static void initCenterView(int typeId, int viewId, TwTransferInfo info) {
        keepTransferInfo(info);
        if (mManageInnerView != null && !mManageInnerView.showView(viewId)) {
            mManageInnerView.back();
        }
    }

    /**
     * Opens the control center on the given view.
     */
    public static void toShowView(Context ctx, int typeId, int viewId, TwTransferInfo info) {
        keepTransferInfo(info);
        Intent intent = new Intent(ctx, ControlCenterActivity.class);
        intent.putExtra("intent_category", typeId);
        intent.putExtra("intent_view", viewId);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Shows the view on top of the current one; with no center open, opens the center on it.
     */
    public static void toShowNextView(int viewId, TwTransferInfo info) {
        if (mManageInnerView != null) {
            keepTransferInfo(info);
            mManageInnerView.showView(viewId);
        } else {
            toShowView(TwBaseInfo.gContext, -1, viewId, info);
        }
    }

    /**
     * Steps back to the previous view; the center closes after its last view. Nothing happens when
     * no center is open.
     */
    public static void back(Context ctx) {
        if (mManageInnerView != null) {
            mManageInnerView.back();
        }
    }

    public static TwTransferInfo getTransferInfo(int viewId) {
        return mTransferInfos.get(viewId);
    }

    /**
     * Keeps the info under its view id; null clears all kept infos.
     */
    public static void addTransferInfo(TwTransferInfo info) {
        if (info == null) {
            mTransferInfos.clear();
        } else {
            mTransferInfos.put(info.getViewId(), info);
        }
    }

    /**
     * A view opened without info keeps the infos already there.
     */
    private static void keepTransferInfo(TwTransferInfo info) {
        if (info != null) {
            addTransferInfo(info);
        }
    }

    public static void exitPlatform() {
        if (mManageInnerView != null) {
            mManageInnerView.exit();
        }
    }
}
