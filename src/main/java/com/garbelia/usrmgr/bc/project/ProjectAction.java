package com.garbelia.usrmgr.bc.project;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Each constant lists project permissions and global permissions, any one of which allows the
 * action, plus the message key used when none is held.
 */
public enum ProjectAction {

	/**
	 * Browse permission is enough to view; project or global administrators also qualify.
	 */
	VIEW_PROJECT_SECURITY(
		new int[] { Permissions.BROWSE, 
				Permissions.PROJECT_ADMIN },
		new GlobalPermissionKey[] { GlobalPermissionKey.ADMINISTER },
		"admin.errors.project.no.view.permission"),

	/**
	 * Needs project admin or global admin, and shares the same error key as viewing.
	 */
	EDIT_PROJECT_SECURITY(
		new int[] { Permissions.PROJECT_ADMIN },
		new GlobalPermissionKey[] { GlobalPermissionKey.ADMINISTER },
		"admin.errors.project.no.view.permission");

		
	private final int [] projectPermissionIds;
	private final GlobalPermissionKey[] globalPermissionKeys;
	private final String errorKey;

	
	/**
	 * Enum constructor
	 * @param _projectPermissionIds
	 * @param _globalPermissionKeys
	 * @param _errorKey
	 */
	private ProjectAction(int[] _projectPermissionIds, GlobalPermissionKey[] _globalPermissionKeys, String _errorKey) {
		this.projectPermissionIds = _projectPermissionIds;
		this.globalPermissionKeys = _globalPermissionKeys;
		this.errorKey = _errorKey;
	}

	
	/**
	 * Returns the constant's own array; callers must not modify it, since every use of the
	 * constant sees the change.
	 */
	public int[] getPermissionIds() {
		return projectPermissionIds;
	}


	public String getErrorKey() {
		return errorKey;
	}

	
	/**
	 * Check if ApplicationUser has one of the permission
	 * @param permissionManager
	 * @param applicationUser
	 * @param project
	 * @return true if ApplicationUser has one of the permissions
	 */
	public boolean hasPermission(PermissionManager permissionManager, ApplicationUser applicationUser, Project project) {
		
		// Check for each project permission
		for (int projectPermissionId : projectPermissionIds) {
			// Project permissions are checked first and the first match returns. Global keys are
			// consulted only when none match, and empty arrays give false.
			if (hasPermission(projectPermissionId, project, applicationUser)) {
				return true;
			}
		}

		// Check for each global permission
		for (GlobalPermissionKey globalPermissionKey : globalPermissionKeys ) {
			if (hasPermission(globalPermissionKey, applicationUser)) {
				return true;
			}
		}
		
		// No permission found
		return false;
	}



	/**
	 * Checks if the ApplicationUser has the specified project permission
	 * @param _projectPermissionId
	 * @param _project
	 * @param _applicationUser
	 * @return true if the ApplicationUser has the project permission
	 */
	public static boolean hasPermission(int _projectPermissionId, Project _project, ApplicationUser _applicationUser) {
		// The manager is looked up on each call so this check can stay static.
		PermissionManager permissionMgr = ComponentAccessor.getPermissionManager();
		return permissionMgr.hasPermission(_projectPermissionId, _project, _applicationUser);
	}


	
	/**
	 * Checks if the ApplicationUser has the specified global permission
	 * @param _globalPermissionKey
	 * @param _applicationUser
	 * @return true if the ApplicationUser has the global permission
	 */
	public static boolean hasPermission(GlobalPermissionKey _globalPermissionKey, ApplicationUser _applicationUser) {
		// Looked up by class on each call, like the project check above.
		GlobalPermissionManager globalPermissionManager = ComponentAccessor.getComponent(GlobalPermissionManager.class);
		return globalPermissionManager.hasPermission(_globalPermissionKey, _applicationUser); 
	}
	
}
