// Stand-in for Jira's ProjectPermissionKey (host API): a project permission named by its key.
package com.atlassian.jira.security.plugin;

public class ProjectPermissionKey {
    private final String key;

    public ProjectPermissionKey(String key) {
        this.key = key;
    }

    public String permissionKey() {
        return key;
    }
}
