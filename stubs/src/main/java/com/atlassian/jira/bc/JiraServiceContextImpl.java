// Stand-in for Jira's JiraServiceContextImpl (host API): a context with its own error collection.
package com.atlassian.jira.bc;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;

public class JiraServiceContextImpl implements JiraServiceContext {
    private final ApplicationUser user;
    private final ErrorCollection errorCollection = new SimpleErrorCollection();

    public JiraServiceContextImpl(ApplicationUser user) {
        this.user = user;
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }

    public ApplicationUser getLoggedInApplicationUser() {
        return user;
    }

    /**
     * Gives the signed-in user's helper from the authentication context, whatever user this
     * context holds, while Jira's context gives a helper for its own user.
     */
    public I18nHelper getI18nBean() {
        return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
    }
}
