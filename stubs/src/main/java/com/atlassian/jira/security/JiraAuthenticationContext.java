// Stand-in for Jira's JiraAuthenticationContext (host API): the user signed in on this thread.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.util.Locale;

/**
 * getLocale always gives English here, where Jira gives the signed-in user's locale.
 */
public class JiraAuthenticationContext {
    private final ThreadLocal<ApplicationUser> user = new ThreadLocal<>();
    private final I18nHelper i18nHelper;

    public JiraAuthenticationContext(I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    public ApplicationUser getUser() {
        return user.get();
    }

    public ApplicationUser getLoggedInUser() {
        return user.get();
    }

    public void setLoggedInUser(ApplicationUser loggedInUser) {
        user.set(loggedInUser);
    }

    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    public I18nHelper getI18nHelper() {
        return i18nHelper;
    }
}
