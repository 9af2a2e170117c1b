// Stand-in for Jira's BrowseContext (host API): the project being browsed and who browses it.
package com.atlassian.jira.project.browse;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public class BrowseContext {
    private final Project project;
    private final ApplicationUser user;

    public BrowseContext(Project project, ApplicationUser user) {
        this.project = project;
        this.user = user;
    }

    public Project getProject() {
        return project;
    }

    public ApplicationUser getUser() {
        return user;
    }
}
