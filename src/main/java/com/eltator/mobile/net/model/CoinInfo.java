package com.eltator.mobile.net.model;

/**
 * Reply to do=gameInfo: ret 1 on success, the game's coin exchange rate and its name.
 */
public class CoinInfo {

    private int ret;
    private String exchange_rate;
    private String game_name;

    public int getRet() {
        return ret;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
