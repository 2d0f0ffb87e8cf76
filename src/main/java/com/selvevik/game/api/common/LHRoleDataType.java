/*
 * Two report kinds: a newly created role, or a role upgrade.
 */
package com.selvevik.game.api.common;

/**
 * 角色数据的上报类型。
 */
public enum LHRoleDataType {
    createRole, upgradeRole
}
