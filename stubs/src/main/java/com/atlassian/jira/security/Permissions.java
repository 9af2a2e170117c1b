// Stand-in for Jira's Permissions (host API): the ids of the built-in permissions the code uses.
package com.atlassian.jira.security;

public class Permissions {
    public static final int ADMINISTER = 0;
    public static final int BROWSE = 10;
    public static final int PROJECT_ADMIN = 23;
    public static final int SYSTEM_ADMIN = 44;

    /** The permission's key, as grants are stored. */
    public static String getKey(int id) {
        switch (id) {
            case ADMINISTER: return "ADMINISTER";
            case BROWSE: return "BROWSE_PROJECTS";
            case PROJECT_ADMIN: return "ADMINISTER_PROJECTS";
            case SYSTEM_ADMIN: return "SYSTEM_ADMIN";
            default: return "PERMISSION_" + id;
        }
    }
}
