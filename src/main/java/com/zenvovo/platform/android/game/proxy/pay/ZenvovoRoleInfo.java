/*
 * Plain holder with a getter and setter per field and no checks. Every value, even the levels and
 * the gold balance, is kept as a String, so Pay copies each one into its string map without
 * conversion.
 */
package com.zenvovo.platform.android.game.proxy.pay;

/**
 * The paying role, sent along with a ZenvovoPayParams.
 */
public class ZenvovoRoleInfo {
    private String gameGoldBalance;
    /**
     * Sent by Pay under role_gameunion_name.
     */
    private String gameUnionName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * Sent by Pay under serverno.
     */
    private String serverId;
    private String serverName;
    /**
     * Sent by Pay under role_vip_level.
     */
    private String vipLevel;

    public String getGameGoldBalance() {
        return gameGoldBalance;
    }

    public void setGameGoldBalance(String gameGoldBalance) {
        this.gameGoldBalance = gameGoldBalance;
    }

    public String getGameUnionName() {
        return gameUnionName;
    }

    public void setGameUnionName(String gameUnionName) {
        this.gameUnionName = gameUnionName;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
