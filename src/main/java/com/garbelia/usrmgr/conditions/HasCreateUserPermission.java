/*
 * Web condition that shows its element only while the product license is valid and the logged-in
 * user holds the CREATE_USERS plugin permission in at least one project. The plugin permission
 * manager supplies that project list, and the init parameters are ignored.
 */
package com.garbelia.usrmgr.conditions;

import com.garbelia.usrmgr.product.ProductImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import fr.garbelia.jira.common.users.UserCompatibilityHelper;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.Collection;
import java.util.Map;

public class HasCreateUserPermission implements Condition
{

	private final PluginPermissionManager pluginPermissionManager;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	
	public HasCreateUserPermission(JiraAuthenticationContext _jiraAuthenticationContext, PluginPermissionManager _pluginPermissionManager){
		this.pluginPermissionManager = _pluginPermissionManager;
		this.jiraAuthenticationContext = _jiraAuthenticationContext;

	}

	public void init(Map<String, String> params) throws PluginParseException {}

	public boolean shouldDisplay(Map<String, Object> context) {
		
		boolean hasManagePermission = false;
		// The license is checked first; when it is invalid no user or project lookup happens and
		// false is returned.
		boolean licenseValid = ProductImpl.getInstance().isLicenseValid();

		if (licenseValid) {
			final  ApplicationUser user = UserCompatibilityHelper.getLoggedInApplicationUser();
			Collection<Project> projects = pluginPermissionManager.getProjectObjects("CREATE_USERS", user);
			// The element is visible as soon as one project grants the permission; an empty
			// collection hides it.
			return !projects.isEmpty();
		}
		return hasManagePermission;
	}
}
