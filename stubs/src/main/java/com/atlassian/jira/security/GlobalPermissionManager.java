// Stand-in for Jira's GlobalPermissionManager (host API): global grants, read from the permission manager.
package com.atlassian.jira.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

public class GlobalPermissionManager {
    private final PermissionManager permissionManager;

    public GlobalPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public boolean hasPermission(GlobalPermissionKey key, ApplicationUser user) {
        return permissionManager.isHeld(null, key.getKey(), user);
    }
}
