package com.eltator.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the phone that are sent to the server once (TwLoginControl.uploadInfo).
 */
public class PhoneBaseInfoHelper {

    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * The telephony device id, or "" when the phone has none or the app may not read it.
     */
    public static String getIMEI(Context context) {
        String id = getDeviceId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return id == null ? "" : id;
    }

    /**
     * The manager's device id, or null when the phone has none or the app may not read it.
     */
    public static String getDeviceId(TelephonyManager manager) {
        try {
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Name of the active network ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * The highest clock of the first CPU in kHz as the kernel reports it, or "" when unknown.
     */
    public static String getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_MAX_FREQ))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * {model, Android release}.
     */
    public static String[] getSysVersion(Context context) {
        return new String[]{Build.MODEL, Build.VERSION.RELEASE};
    }

    /**
     * Total memory in bytes.
     */
    public static String getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }
}
