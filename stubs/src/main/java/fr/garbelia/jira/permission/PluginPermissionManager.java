// Stand-in for the maker's shared PluginPermissionManager library: permission checks over the host's
// permission, global permission and project managers.
package fr.garbelia.jira.permission;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;

public class PluginPermissionManager {
    private final PermissionManager permissionManager;
    private final GlobalPermissionManager globalPermissionManager;
    private final ProjectManager projectManager;

    public PluginPermissionManager(PermissionManager permissionManager, GlobalPermissionManager globalPermissionManager,
                                   ProjectManager projectManager) {
        this.permissionManager = permissionManager;
        this.globalPermissionManager = globalPermissionManager;
        this.projectManager = projectManager;
    }

    public boolean isProjectAdministrator(Project project, ApplicationUser user) {
        return permissionManager.hasPermission(Permissions.PROJECT_ADMIN, project, user);
    }

    public boolean hasPermission(GlobalPermissionKey key, ApplicationUser user) {
        return globalPermissionManager.hasPermission(key, user);
    }

    /** The projects where the user holds the project permission of this key. */
    public Collection<Project> getProjectObjects(String permissionKey, ApplicationUser user) {
        Collection<Project> projects = new ArrayList<>();
        for (Project project : projectManager.getProjectObjects()) {
            if (permissionManager.hasPermission(new ProjectPermissionKey(permissionKey), project, user)) {
                projects.add(project);
            }
        }
        return projects;
    }
}
