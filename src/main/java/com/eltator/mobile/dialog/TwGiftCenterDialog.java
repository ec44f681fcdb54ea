/*
 * Singleton that opens the gift center in a CustomDialog and loads the gift list through
 * SystemService. When a gift is tapped it asks for that gift's code and shows it in a second
 * dialog. SystemService results come back as Messages to mHandler, whose what is one of the four
 * codes passed with each request. A list answer fills the grid adapter, and a code answer opens
 * the code popup or toasts the server's message. mContext, customDialog, cAdapter and mGift are
 * replaced on each showDia or tap and read by the handler, so an answer is shown with whatever was
 * set last.
 */
package com.eltator.mobile.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.net.model.GiftCodeJBean;
import com.eltator.mobile.net.model.GiftFragmentJBean;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;

/**
 * 禮包中心: lists the game's gifts from the server (do=gamecode); tapping a gift fetches its code
 * (do=get_gamecode with the gift's hd) and shows it in a popup from which it can be copied.
 */
public class TwGiftCenterDialog {

    /**
     * The success and error codes are handed to SystemService with each request and come back as
     * msg.what. Both error codes fall to the default branch.
     */
    private static final int GIFT_SUCCESS = 1;
    private static final int GIFT_ERROR = 2;
    private static final int CODE_SUCCESS = 3;
    private static final int CODE_ERROR = 4;

    private static TwGiftCenterDialog defaultInstance;
    private Context mContext;
    private CustomDialog customDialog;
    private CommonAdapter<GiftFragmentJBean.DataBean> cAdapter;
    /** Gift whose code was asked for last; its name heads the code popup. */
    private GiftFragmentJBean.DataBean mGift;

    // SystemService answers from its worker threads through this handler.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GIFT_SUCCESS:
                    GiftFragmentJBean gift = (GiftFragmentJBean) msg.obj;
                    // Replaces the grid's items. cAdapter was built in initView before the request
                    // went out, so it is never null here.
                    cAdapter.setDatas(gift.getData());
                    break;
                case CODE_SUCCESS:
                    GiftCodeJBean giftCode = (GiftCodeJBean) msg.obj;
                    // ret 1 means the code was issued; any other ret shows the server's msg as a
                    // toast instead.
                    if (giftCode.getRet() == 1) {
                        showCodePop(giftCode.getCode());
                    } else {
                        ToastUtils.toastShow(mContext, giftCode.getMsg());
                    }
                    break;
                // GIFT_ERROR, CODE_ERROR and any other what value all show the same network error
                // toast.
                default:
                    ToastUtils.toastShow(mContext, mContext.getString(AppInfoUtils.getStaticId(mContext, "tw_network_error", "string")));
                    break;
            }
        }
    };

    /**
     * Double-checked lazy creation under the class lock; the one instance is then kept in the
     * static field.
     */
    public static TwGiftCenterDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (TwGiftCenterDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwGiftCenterDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Each call builds a new dialog and, through initView, a new adapter before the list is
     * requested, so the answer always has an adapter to fill.
     */
    public void showDia(Context mContext, float widthScale) {
        this.mContext = mContext;
        customDialog = new CustomDialog(mContext, widthScale);
        customDialog.show();
        // The layout is added before initView, which finds its views through customDialog.getV().
        customDialog.addView(AppInfoUtils.getStaticId(mContext, "tw_gift_center_dialog", "layout"));
        initView();
        SystemService.getInstance().getGiftData(TwBaseInfo.gAppId, Util.getDeviceParams(mContext), mHandler, GIFT_SUCCESS, GIFT_ERROR,
                TwUserInfo.getInstance().getToken(), TwUserInfo.getInstance().getUserName(), TwUserInfo.getInstance().getUid());
    }

    private void initView() {
        ImageView tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));
        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        GridView tw_gift_gv = (GridView) customDialog.getV().findViewById(getId("tw_gift_gv"));
        cAdapter = new CommonAdapter<GiftFragmentJBean.DataBean>(mContext,
                AppInfoUtils.getStaticId(mContext, "tw_gift_center_item", "layout")) {
            @Override
            public void convert(ViewHolder holder, GiftFragmentJBean.DataBean gift, int position, View convertView) {
                holder.setText(getId("tw_gift_center_tv"), gift.getName());
                holder.setText(getId("tw_gift_content_tv"), gift.getContent());
            }
        };
        tw_gift_gv.setAdapter(cAdapter);
        tw_gift_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so showCodePop can head the popup with this gift's name. Another tap before
                // the code answer arrives changes the name shown.
                mGift = (GiftFragmentJBean.DataBean) parent.getItemAtPosition(position);
                SystemService.getInstance().getGiftCodeData(TwBaseInfo.gAppId, Util.getDeviceParams(mContext), mGift.getHd(),
                        TwUserInfo.getInstance().getToken(), mHandler, CODE_SUCCESS, CODE_ERROR,
                        TwUserInfo.getInstance().getUserName(), TwUserInfo.getInstance().getUid());
            }
        });
    }

    /**
     * Shows the fetched code over the gift list; the copy button puts it on the clipboard.
     */
    private void showCodePop(final String code) {
        final CustomDialog codeDialog = new CustomDialog(mContext, 0.5f);
        codeDialog.show();
        codeDialog.addView(AppInfoUtils.getStaticId(mContext, "tw_getgiftcode_pop", "layout"));
        // The code popup reuses the close icon id tw_close_dia_iv; it is looked up inside this
        // dialog's view, so it closes only this popup.
        View v = codeDialog.getV();
        ((TextView) v.findViewById(getId("tw_giftname_detail"))).setText(mGift.getName());
        ((TextView) v.findViewById(getId("tw_tv_giftcode"))).setText(code);
        v.findViewById(getId("tw_close_dia_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeDialog.dismiss();
            }
        });
        v.findViewById(getId("tw_getgiftcode_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // giftcode is only the clip's label; the code text is what gets pasted.
                cm.setPrimaryClip(ClipData.newPlainText("giftcode", code));
                ToastUtils.toastShow(mContext, mContext.getString(AppInfoUtils.getStaticId(mContext, "tw_copy_success", "string")));
            }
        });
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(mContext, name, "id");
    }
}
