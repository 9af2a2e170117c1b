/*
 * Action for the group delegation page, not tied to a single project. doDefault loads the page's
 * scripts, then redirects anonymous users, and users without delegation rights, to login. Those
 * rights come from GroupDelegationManager rather than from a project role, and the same check
 * guards execute. isNestedGroupSupported passes on a manager flag that tells whether any directory
 * allows nested groups.
 */
package com.garbelia.usrmgr.actions;

import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.action.util.CalendarResourceIncluder;
import com.atlassian.seraph.util.RedirectUtils;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;

import fr.garbelia.jira.common.users.UserCompatibilityHelper;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class DelegateProjectGroup extends JiraWebActionSupport {
	private static final long serialVersionUID = 1L;
	protected final PageBuilderService pageBuilderService;
	protected final PluginPermissionManager pluginPermissionManager;
    protected final JiraAuthenticationContext authenticationContext;
    private final GroupDelegationManager groupDelegationManager;
    
    public DelegateProjectGroup(PageBuilderService _pageBuilderService, PluginPermissionManager _pluginPermissionManager, JiraAuthenticationContext _authenticationContext, GroupDelegationManager _groupDelegationManager) {
		super();
    	pageBuilderService = _pageBuilderService;
    	pluginPermissionManager = _pluginPermissionManager;
    	authenticationContext = _authenticationContext;
    	groupDelegationManager = _groupDelegationManager;
	}
    
	@SupportedMethods(RequestMethod.GET)
	public String doDefault() throws Exception {
		// Resources are requested before the checks, so they are added even when the request ends
		// in a redirect.
		addResourceForProject();
        
        // Anonymous users are redirected here, before the permission check is asked about a null
        // user.
        if (getLoggedInUser() == null) {
        	HttpServletRequest request = ExecutingHttpRequest.get();
        	return forceRedirect(RedirectUtils.getLoginUrl(request));
        }
        if (!hasManagePermission()) {
            return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
        }

    	
        return SUCCESS;
    }
	
    @Override
    public String execute() throws Exception {
    	if (!hasManagePermission()) {
    		return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
    	}
    	
    	return super.execute();
    }
    
    /**
     * Boxed Boolean, passed straight through from the manager without caching.
     */
    public Boolean isNestedGroupSupported(){
    	return groupDelegationManager.isNestedGroupsEnabledForAnyDirectory();
    }

    protected boolean hasManagePermission() {
		// The user is read through UserCompatibilityHelper, not through this action's own getters.
		return this.groupDelegationManager.hasManageGroupDelegationPermission(UserCompatibilityHelper.getLoggedInApplicationUser());
	}

    protected void addResourceForProject() {
    	Locale locale = authenticationContext.getLocale();
        // add calendar script 
        CalendarResourceIncluder calendarResourceIncluder = new CalendarResourceIncluder();
		calendarResourceIncluder.includeForLocale(locale);

		RequiredResources resources = pageBuilderService.assembler().resources();
		resources.requireWebResource("com.garbelia.jira.jira-plugin-usr-pm-mgr:manage-groupDelegations");
	}
}
