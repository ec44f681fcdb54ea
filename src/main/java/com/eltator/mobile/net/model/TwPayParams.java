/*
 * Holds one purchase request as plain values that the caller sets; nothing here checks or converts
 * what is stored, and every field has both a getter and a setter except plat, which has only a
 * setter.
 */
package com.eltator.mobile.net.model;

/**
 * What the game pays for: product, price, role, server, the game's own order id and extra data.
 */
public class TwPayParams {

    private String pruductId;
    /**
     * Price is held as a float and returned exactly as it was set, with no rounding and no
     * currency attached.
     */
    private float price;
    /**
     * The order id the game chose for itself, kept as the text passed to setCpOrderId.
     */
    private String cpOrderId;
    private String ext;
    private String roleId;
    private String roleName;
    private String serverId;
    private String userName;
    /**
     * gameId and userName are set by the caller like every other field; nothing in this class
     * fills them from other state.
     */
    private String gameId;
    private String plat;

    public String getPruductId() {
        return pruductId;
    }

    public void setPruductId(String pruductId) {
        this.pruductId = pruductId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * plat has no getter, so this class can store it but cannot give it back.
     */
    public void setPlat(String plat) {
        this.plat = plat;
    }
}
