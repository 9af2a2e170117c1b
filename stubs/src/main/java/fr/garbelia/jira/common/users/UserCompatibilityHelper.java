// Stand-in for the maker's shared UserCompatibilityHelper library: the signed-in user.
package fr.garbelia.jira.common.users;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;

public class UserCompatibilityHelper {
    public static ApplicationUser getLoggedInApplicationUser() {
        return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
    }
}
