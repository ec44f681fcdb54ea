package com.eltator.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.mobile.statistics.util.Util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class CommonFunctionUtils {

    /** Manifest meta-data names of the channel the game was published through. */
    private static final String META_AGENT_ID = "TPLAY_AGENT_ID";
    private static final String META_PLACE_ID = "TPLAY_PLACE_ID";
    private static final String META_CORPS_ID = "TPLAY_CORPS_ID";

    /**
     * Dismisses the dialog when it is showing; null is allowed.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String getAgentId(Context context) {
        return getChannelValue(context, META_AGENT_ID);
    }

    public static String getPlaceId(Context context) {
        return getChannelValue(context, META_PLACE_ID);
    }

    public static String getCorpsId(Context context) {
        return getChannelValue(context, META_CORPS_ID);
    }

    /** Empty when the manifest does not name the value. */
    private static String getChannelValue(Context context, String name) {
        String value = Util.getStringFromMateData(context, name);
        return value == null ? "" : value;
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or "" when there is none.
     */
    public static String getStringIPAdress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface nif : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d; 0 when the text is not such an address.
     */
    public static long ip2int(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long result = 0;
        try {
            for (String part : parts) {
                result = (result << 8) | (Integer.parseInt(part) & 0xff);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return result;
    }

    public static boolean isNetWorkAvailable(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
