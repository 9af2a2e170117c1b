// Stand-in for Jira's JiraWebActionSupport (host API): the base of web actions, with the signed-in
// user, the request and a forced redirect.
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.ExecutingHttpRequest;

import javax.servlet.http.HttpServletRequest;

public class JiraWebActionSupport {
    public static final String SUCCESS = "success";
    public static final String INPUT = "input";
    public static final String NONE = "none";
    private String redirect;

    public String doDefault() throws Exception {
        return INPUT;
    }

    public String execute() throws Exception {
        return SUCCESS;
    }

    public ApplicationUser getLoggedInUser() {
        return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
    }

    public ApplicationUser getLoggedInApplicationUser() {
        return getLoggedInUser();
    }

    public HttpServletRequest getHttpRequest() {
        return ExecutingHttpRequest.get();
    }

    public String forceRedirect(String url) {
        redirect = url;
        return NONE;
    }

    /** The address a forced redirect sends to, or null. */
    public String getRedirect() {
        return redirect;
    }
}
