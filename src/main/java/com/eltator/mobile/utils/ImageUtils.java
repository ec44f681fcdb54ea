/*
 * Reads and writes the SDK's private SharedPreferences file. Most entries are plain values; the
 * order list is stored as Gson JSON under one key, and the coin info as two string entries. Every
 * write goes through apply(), so it is queued to disk in the background while reads in the same
 * process see it at once.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.mobile.net.model.CoinInfo;
import com.eltator.mobile.orderSyn.ResultOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's preference store (keys are those in Constants).
 */
public class ImageUtils {

    private static final String PREFS_NAME = "eltator_sdk";

    /**
     * Package-private so that TwSPUtils edits the same file.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * False when nothing is stored under the key.
     */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The stored order list; an empty list when none is stored.
     */
    public static List<ResultOrder> getStringKeyForList(Context context, String key) {
        // A null default tells a missing key apart from stored text.
        String json = getPreferences(context).getString(key, null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ResultOrder objects rather than maps.
        List<ResultOrder> list = json == null ? null
                : new Gson().<List<ResultOrder>>fromJson(json, new TypeToken<ArrayList<ResultOrder>>() {}.getType());
        // JSON null, as written for a null list, also parses to null and ends up as an empty list
        // here.
        return list == null ? new ArrayList<ResultOrder>() : list;
    }

    public static void setSharePreferencesList(Context context, String key, List<ResultOrder> list) {
        // The whole list is rewritten on each call; a null list is stored as the JSON text null
        // and reads back as an empty list.
        getPreferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The game's coin rate and name as last fetched; getExchange_rate() is null before the first fetch.
     */
    public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        CoinInfo coinInfo = new CoinInfo();
        // The null defaults leave both fields null when nothing was saved.
        coinInfo.setExchange_rate(preferences.getString(Constants.GAME_COIN_EXCHANGE_RATE, null));
        coinInfo.setGame_name(preferences.getString(Constants.GAME_NAME, null));
        return coinInfo;
    }

    public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
        // Both values go in one edit, so they are applied together; a null value removes its key
        // instead of storing it.
        getPreferences(context).edit()
                .putString(Constants.GAME_COIN_EXCHANGE_RATE, coinInfo.getExchange_rate())
                .putString(Constants.GAME_NAME, coinInfo.getGame_name())
                .apply();
    }
}
