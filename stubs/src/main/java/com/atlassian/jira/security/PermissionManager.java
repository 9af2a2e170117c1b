// Stand-in for Jira's PermissionManager (host API): in-memory grants of global and project
// permissions to users and groups (a group grant covers the group's nested members).
package com.atlassian.jira.security;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A null user never holds a permission here, whereas Jira lets a grant to anyone cover anonymous
 * users. Holders other than single users and groups, such as project roles, are not looked up
 * here.
 */
public class PermissionManager {
    private final GroupManager groupManager;
    private final Map<String, Set<String>> holders = new HashMap<>();

    public PermissionManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    /** Grants a permission (globally when projectId is null) to "user:NAME" or "group:NAME". */
    public void grant(Long projectId, String permissionKey, String holder) {
        holders.computeIfAbsent(projectId + ":" + permissionKey, k -> new HashSet<>()).add(holder);
    }

    public boolean hasPermission(int permissionId, ApplicationUser user) {
        return isHeld(null, Permissions.getKey(permissionId), user);
    }

    public boolean hasPermission(int permissionId, Project project, ApplicationUser user) {
        return project != null && isHeld(project.getId(), Permissions.getKey(permissionId), user);
    }

    public boolean hasPermission(ProjectPermissionKey key, Project project, ApplicationUser user) {
        return project != null && isHeld(project.getId(), key.permissionKey(), user);
    }

    boolean isHeld(Long projectId, String permissionKey, ApplicationUser user) {
        if (user == null) {
            return false;
        }
        for (String holder : holders.getOrDefault(projectId + ":" + permissionKey, new HashSet<String>())) {
            String name = holder.substring(holder.indexOf(':') + 1);
            if (holder.startsWith("user:") ? name.equalsIgnoreCase(user.getName())
                    : groupManager.isUserInGroup(user, groupManager.getGroup(name))) {
                return true;
            }
        }
        return false;
    }
}
