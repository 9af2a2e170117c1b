// Stand-in for the maker's shared actions library: a web action on the project named by the
// request's projectKey parameter.
package com.garbelia.jira.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.action.JiraWebActionSupport;

public abstract class AbstractProjectAdminAction extends JiraWebActionSupport {
    private Project project;

    /** Resolves the project and lets the action require its web resources. */
    protected void initRequest() {
        getProject();
        addResourceForProject();
    }

    protected abstract void addResourceForProject();

    public Project getProject() {
        if (project == null && getHttpRequest() != null) {
            String projectKey = getHttpRequest().getParameter("projectKey");
            project = projectKey == null ? null : ComponentAccessor.getProjectManager().getProjectObjByKey(projectKey);
        }
        return project;
    }
}
