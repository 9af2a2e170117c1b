/*
 * Project-admin action for a project's delegated-groups page. doDefault checks for a logged-in
 * user, then for a project, then calls hasManagePermission, which here tests only that the product
 * licence is valid; execute repeats that last check. addResourceForProject queues the calendar
 * script and the delegated-groups web resource. isNestedGroupSupported passes on the manager's
 * nested-group flag.
 */
package com.garbelia.usrmgr.actions;

import com.garbelia.jira.actions.AbstractProjectAdminAction;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.garbelia.usrmgr.product.ProductImpl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.action.util.CalendarResourceIncluder;
import com.atlassian.seraph.util.RedirectUtils;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;

import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class ProjectConfigDelegatedGroups extends AbstractProjectAdminAction  {
	private static final long serialVersionUID = 1L;
	protected final PageBuilderService pageBuilderService;
    protected final JiraAuthenticationContext authenticationContext;
    private final GroupDelegationManager groupDelegationManager;
    private final PluginPermissionManager pluginPermissionManager;
    
    public ProjectConfigDelegatedGroups(PageBuilderService _pageBuilderService, JiraAuthenticationContext _authenticationContext, GroupDelegationManager _groupDelegationManager, PluginPermissionManager _pluginPermissionManager) {
		super();
    	pageBuilderService = _pageBuilderService;
    	authenticationContext = _authenticationContext;
    	groupDelegationManager = _groupDelegationManager;
    	pluginPermissionManager = _pluginPermissionManager;
	}
    
	@SupportedMethods(RequestMethod.GET)
	public String doDefault() throws Exception {
        // Called before any check reads the user or the project.
        initRequest();
        
        if (getLoggedInUser() == null) {
        	HttpServletRequest request = ExecutingHttpRequest.get();
        	return forceRedirect(RedirectUtils.getLoginUrl(request));
        }
        // A missing project returns "error" rather than a login redirect.
        if (getProject() == null)
            return "error";
    	if (!hasManagePermission()) {
            return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
        }
    	
    	
    	
        return SUCCESS;
    }

    @Override
    public String execute() throws Exception {
    	// Because hasManagePermission rests only on the licence, an invalid licence sends even a
    	// logged-in user to the login page.
    	if (!hasManagePermission()) {
    		return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
    	}
    	
    	return super.execute();
    }
    
    protected void addResourceForProject() {
    	// The locale comes from the authentication context, so the calendar script matches the
    	// current user's language.
    	Locale locale = authenticationContext.getLocale();
        // add calendar script 
        CalendarResourceIncluder calendarResourceIncluder = new CalendarResourceIncluder();
		calendarResourceIncluder.includeForLocale(locale);

		RequiredResources resources = pageBuilderService.assembler().resources();
		resources.requireWebResource("com.garbelia.jira.jira-plugin-usr-pm-mgr:manage-delegatedGroups");
	}
    
    public Boolean isNestedGroupSupported(){
    	return groupDelegationManager.isNestedGroupsEnabledForAnyDirectory();
    }

    protected boolean hasManagePermission() {
		// Starts false, but the licence result always replaces it. Only the ProductImpl singleton
		// decides; neither the project nor the user is consulted.
		boolean hasManagePermission = false;
    	hasManagePermission = ProductImpl.getInstance().isLicenseValid();
    	return hasManagePermission;
	}

}
