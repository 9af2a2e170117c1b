/*
 * Web condition that shows its element only while the product license is valid and the logged-in
 * user holds the global permission MANAGE_GROUP_DELEGATIONS. The plugin permission manager answers
 * that check rather than the platform's global permission manager, and the init parameters are
 * ignored.
 */
package com.garbelia.usrmgr.conditions;

import com.garbelia.usrmgr.product.ProductImpl;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import fr.garbelia.jira.common.users.UserCompatibilityHelper;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.Map;

public class HasDelegateGroupPermission implements Condition
{

	private final PluginPermissionManager pluginPermissionManager;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	
	public HasDelegateGroupPermission(JiraAuthenticationContext _jiraAuthenticationContext, PluginPermissionManager _pluginPermissionManager){
		this.pluginPermissionManager = _pluginPermissionManager;
		this.jiraAuthenticationContext = _jiraAuthenticationContext;

	}

	public void init(Map<String, String> params) throws PluginParseException {}

	public boolean shouldDisplay(Map<String, Object> context) {
		
		// Stays false, and so hides the element, whenever the license is invalid.
		boolean hasManagePermission = false;
		boolean licenseValid = ProductImpl.getInstance().isLicenseValid();

		if (licenseValid) {
			final  ApplicationUser user = UserCompatibilityHelper.getLoggedInApplicationUser();
			// The key is built from its string on each call, and the check involves no project.
			GlobalPermissionKey globalPermissionKey = GlobalPermissionKey.of("MANAGE_GROUP_DELEGATIONS");
			hasManagePermission = this.pluginPermissionManager.hasPermission(globalPermissionKey, user); 
		}
		return hasManagePermission;
	}

}
