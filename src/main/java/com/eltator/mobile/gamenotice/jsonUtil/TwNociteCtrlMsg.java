/*
 * Singleton that takes the notice answer on a worker thread and downloads the image there. Then,
 * on the activity's UI thread, it either shows a dialog with the image or calls the stored
 * listener at once. The listener is called when the notice dialog is dismissed, by any means, or
 * right away when nothing is shown, so the caller can go on after the notice.
 */
package com.eltator.mobile.gamenotice.jsonUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.utils.AppInfoUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the game notice popup from the server's notice data (ShowPopImgData).
 */
public class TwNociteCtrlMsg {

    private static TwNociteCtrlMsg mInstance;
    private TwListeners.OnPopupMissListener mListener;

    /** One instance; the popup shows over the activity given to setNociteCtrlMsg. */
    public synchronized static TwNociteCtrlMsg getInstance(Activity activity) {
        // The activity argument is not kept; the instance holds only the listener.
        if (mInstance == null) {
            mInstance = new TwNociteCtrlMsg();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener; the last one set is called for every later notice.
     */
    public void setOnPopupMissListener(TwListeners.OnPopupMissListener listener) {
        mListener = listener;
    }

    /**
     * Runs on GetImgPath's worker thread, so the image is fetched here. The popup shows when the
     * request succeeded (ret 1), the server asks for it (show 1) and the image could be read;
     * otherwise the listener is told at once.
     */
    public void setNociteCtrlMsg(String img, int ret, int show, final Activity activity) {
        Bitmap bitmap = null;
        // If any of the three checks fails, or the download throws, bitmap stays null and the UI
        // step calls popupMiss.
        if (ret == 1 && show == 1 && !TextUtils.isEmpty(img)) {
            try {
                InputStream in = new URL(HttpUtility.redirect(img)).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Bitmap notice = bitmap;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown over a finishing activity; the listener is called as if the
                // notice had closed.
                if (notice == null || activity.isFinishing()) {
                    popupMiss();
                } else {
                    showPopup(notice, activity);
                }
            }
        });
    }

    private void showPopup(Bitmap notice, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppInfoUtils.getStaticId(activity, "tw_gamenotice", "layout"));
        // A transparent window background, so only the layout's own image and close button show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((ImageView) dialog.findViewById(AppInfoUtils.getStaticId(activity, "tw_img_gamenotife", "id"))).setImageBitmap(notice);
        dialog.findViewById(AppInfoUtils.getStaticId(activity, "tw_img_closegamenotice", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Covers the close button and any other dismissal, such as the back key, so the listener
        // runs however the popup goes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                popupMiss();
            }
        });
        dialog.show();
    }

    private void popupMiss() {
        // With no listener set, a skipped or closed popup has no further effect.
        if (mListener != null) {
            mListener.onPopupMissListener();
        }
    }
}
