/*
 * Base action for project-scoped group management pages. A GET to doDefault and any call to
 * execute are both gated on the project-administrator check from PluginPermissionManager.
 * Subclasses supply the page's tab id and i18n suffix, and can use the three injected services
 * held in the protected fields.
 */
package com.garbelia.usrmgr.actions;

import com.garbelia.jira.actions.AbstractProjectAdminAction;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.seraph.util.RedirectUtils;
import com.atlassian.webresource.api.assembler.PageBuilderService;

import fr.garbelia.jira.permission.PluginPermissionManager;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractConfigManageGroups extends AbstractProjectAdminAction  {
	private static final long serialVersionUID = 1L;
	protected final PageBuilderService pageBuilderService;
	protected final PluginPermissionManager pluginPermissionManager;
    protected final JiraAuthenticationContext authenticationContext;
    
    public AbstractConfigManageGroups(PageBuilderService _pageBuilderService, PluginPermissionManager _pluginPermissionManager, JiraAuthenticationContext _authenticationContext) {
		super();
    	pageBuilderService = _pageBuilderService;
    	pluginPermissionManager = _pluginPermissionManager;
    	authenticationContext = _authenticationContext;
	}
    
	@SupportedMethods(RequestMethod.GET)
	public String doDefault() throws Exception {
        // Runs before any of the checks below reads the logged-in user or the project.
        initRequest();
        
        if (getLoggedInUser() == null) {
        	HttpServletRequest request = ExecutingHttpRequest.get();
        	return forceRedirect(RedirectUtils.getLoginUrl(request));
        }
        // A missing project ends with the "error" result instead of a redirect. It is tested
        // before permission, so hasManagePermission is never reached with a null project from this
        // path.
        if (getProject() == null)
            return "error";
    	if (!hasManagePermission()) {
            return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
        }
    	
        return SUCCESS;
    }
	
    @Override
    public String execute() throws Exception {
    	// Repeats the permission check because execute can be reached without passing through
    	// doDefault. A user who fails it is sent to the login page.
    	if (!hasManagePermission()) {
    		return forceRedirect(RedirectUtils.getLoginUrl(getHttpRequest()));
    	}
    	
    	return super.execute();
    }
    
    protected boolean hasManagePermission() {
    	return this.pluginPermissionManager.isProjectAdministrator(getProject(), getLoggedInApplicationUser());
	}

    public abstract String getProjectTabId();
    public abstract String getI18nSuffix();
}
