/*
 * Role id, role name and server id held in two nested holders. setPlayer stores it so that
 * checkExtData passes.
 */
package com.obratix.android.uo.model;

/**
 * 游戏上报的当前角色与区服
 */
public class Player {
    /**
     * Created with the player and final, so roleInfo and serverInfo are never null.
     */
    public final RoleInfo roleInfo = new RoleInfo();
    public final ServerInfo serverInfo = new ServerInfo();

    public Player(String roleId, String roleName, String serverId) {
        roleInfo.id = roleId;
        roleInfo.name = roleName;
        serverInfo.id = serverId;
    }

    public static class RoleInfo {
        public String id;
        public String name;
    }

    public static class ServerInfo {
        public String id;
    }
}
