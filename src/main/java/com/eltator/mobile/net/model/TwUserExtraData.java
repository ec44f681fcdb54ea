/*
 * Carries one role event from the game as seven settable values, and its toString prints all seven
 * on one line.
 */
package com.eltator.mobile.net.model;

/**
 * Role data the game submits: the kind of event (dataType), server, role and the role's money.
 */
public class TwUserExtraData {

    /**
     * Which kind of role event this is; this class neither defines nor checks the allowed values.
     */
    private int dataType;
    /**
     * The role's money is held as an int, while roleLevel is held as a String and stored as given.
     */
    private int moneyNum;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // The output order differs from the field order: dataType, serverId, serverName, roleId,
        // roleName, roleLevel, then moneyNum. A null String prints as null.
        return "TwUserExtraData{dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", moneyNum=" + moneyNum + "}";
    }
}
