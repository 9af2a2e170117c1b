/*
 * Default concrete group-management action. It reuses every check from AbstractConfigManageGroups
 * and only fixes the tab id, the i18n suffix and the web resource to load.
 */
package com.garbelia.usrmgr.actions;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;

import fr.garbelia.jira.permission.PluginPermissionManager;

public class DefaultConfigProjectGroup extends AbstractConfigManageGroups {
	private static final long serialVersionUID = 1L;

	public DefaultConfigProjectGroup(PageBuilderService _pageBuilderService, PluginPermissionManager _pluginPermissionManager, JiraAuthenticationContext _authenticationContext) {
    	super(_pageBuilderService, _pluginPermissionManager, _authenticationContext);
    }
    
    /**
     * Asks the page assembler to include the manage-groups web resource in this request's page.
     */
    protected void addResourceForProject() {
		RequiredResources resources = pageBuilderService.assembler().resources();
		resources.requireWebResource("com.garbelia.jira.jira-plugin-usr-pm-mgr:manage-manageGroups");
	}

	@Override
	public String getProjectTabId() {
		return "view_project_groups";
	}
	@Override
	public String getI18nSuffix() {
		return "default";
	}
}
