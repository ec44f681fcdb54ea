/*
 * List adapter for one issue's messages. setData replaces the list and, when the head image URL
 * changes, starts a background download. That bitmap is then drawn in every player message. Two
 * view types keep right and left rows apart, so a convertView is reused only for a row of the same
 * side. formatTime is shared with the issue lists to print addtime.
 */
package com.eltator.mobile.dialog.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.utils.AppInfoUtils;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Messages of one issue: the player's own (from_type "1") on the right with the player's head
 * image, the customer service's on the left.
 */
public class TwDiaChatAdapter extends BaseAdapter {
    /**
     * The from_type value that marks a player's message. Any other value, null included, counts as
     * customer service.
     */
    private static final String FROM_USER = "1";
    private Activity mActivity;
    private List<IssueResponseBean.DataBean> mData = new ArrayList<>();
    private String mUserHead;
    private Bitmap mHeadBitmap;

    public TwDiaChatAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null or unchanged userHead keeps the current bitmap and skips the download. A new one
     * clears the bitmap first, so the old head is not drawn beside the new list.
     */
    public void setData(List<IssueResponseBean.DataBean> data, String userHead) {
        mData = data;
        if (userHead != null && !userHead.equals(mUserHead)) {
            mUserHead = userHead;
            mHeadBitmap = null;
            loadHead(userHead);
        }
        notifyDataSetChanged();
    }

    /** Fetches the head image off the UI thread and redraws the list when it has come. */
    private void loadHead(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(HttpUtility.redirect(url)).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A download that finishes after another URL was set is dropped, so
                            // only the latest head is kept.
                            if (url.equals(mUserHead)) {
                                mHeadBitmap = bitmap;
                                notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** addtime is a Unix time in seconds, as DateUtils.getTime gives it. */
    public static String formatTime(String addtime) {
        // Seconds times 1000 gives the milliseconds Date takes, so 1500000000 becomes
        // 1500000000000. A non-numeric string throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.valueOf(addtime) * 1000));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the player's right row and 0 the left row. Both must stay below the 2 from
        // getViewTypeCount.
        return FROM_USER.equals(mData.get(position).getFrom_type()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssueResponseBean.DataBean bean = mData.get(position);
        boolean fromUser = getItemViewType(position) == 1;
        // side builds resource names, such as the tw_item_chat_right layout and the
        // tw_chat_right_tv id. The other side is spelled lift, to match its resource names.
        String side = fromUser ? "right" : "lift";
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(AppInfoUtils.getStaticId(mActivity, "tw_item_chat_" + side, "layout"), parent, false);
        }
        ((TextView) convertView.findViewById(getId("tw_chat_time_" + side + "_tv"))).setText(formatTime(bean.getAddtime()));
        ((TextView) convertView.findViewById(getId("tw_chat_" + side + "_tv"))).setText(bean.getContent());
        // Until the head bitmap has arrived, the image view is not set here.
        if (fromUser && mHeadBitmap != null) {
            ((ImageView) convertView.findViewById(getId("tw_chat_right_iv"))).setImageBitmap(mHeadBitmap);
        }
        return convertView;
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(mActivity, name, "id");
    }
}
