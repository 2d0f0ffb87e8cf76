/*
 * Describes a game role for IExtend.submitRoleData: its identity, zone and level, plus dataType
 * telling whether the report is for a created or an upgraded role. Every field is stored as given,
 * without checks.
 */
package com.selvevik.game.api.common;

/**
 * 角色信息。roleLevel 为数字文本。
 */
public class LHRole {

    private String roledId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    /**
     * Null until set, and the enum offers only createRole and upgradeRole.
     */
    private LHRoleDataType dataType;
    /**
     * Both time fields are plain longs that default to 0 when never set, and this class fixes no
     * unit for them.
     */
    private long roleCTime;
    private long roleLevelMTime;

    public String getRoledId() {
        return roledId;
    }

    public void setRoledId(String roledId) {
        this.roledId = roledId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public LHRoleDataType getDataType() {
        return dataType;
    }

    public void setDataType(LHRoleDataType dataType) {
        this.dataType = dataType;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public long getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }
}
