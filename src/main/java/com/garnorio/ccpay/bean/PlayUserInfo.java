/*
 * A mutable holder for one player role that the game fills with setters and passes to
 * CCPaySdk.submitExtraData and CCPaySdk.pay4OLGame. ChannelSdk.submitExtraData logs only dataType.
 * pay4OLGame does not put any role field into the signed order; it passes the whole object to the
 * channel's pay next to the order. Unset fields keep Java defaults: 0 for numbers and null for
 * strings.
 */
package com.garnorio.ccpay.bean;

/**
 * The player's role data that the game reports to the channel.
 */
public class PlayUserInfo {
    /**
     * Logged by ChannelSdk.submitExtraData; it stays 0 until set.
     */
    private int dataType;
    private int serverID;
    private String serverName;
    /**
     * moneyNum, roleGender, vip and roleLevelUpTime have setters but no getters here, so only code
     * with field access can read them back.
     */
    private long moneyNum;
    private int roleGender;
    private String vip;
    private String roleID;
    private int roleLevel;
    private String roleName;
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(long moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
