// Stand-in for Jira's AbstractProjectTabPanel (host API): a project tab given its descriptor by the host.
package com.atlassian.jira.plugin.projectpanel.impl;

import com.atlassian.jira.plugin.projectpanel.ProjectTabPanelModuleDescriptor;
import com.atlassian.jira.project.browse.BrowseContext;
import com.atlassian.jira.security.JiraAuthenticationContext;

public abstract class AbstractProjectTabPanel {
    protected final JiraAuthenticationContext authenticationContext;
    protected ProjectTabPanelModuleDescriptor descriptor;

    protected AbstractProjectTabPanel(JiraAuthenticationContext authenticationContext) {
        this.authenticationContext = authenticationContext;
    }

    public void init(ProjectTabPanelModuleDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public abstract String getHtml(BrowseContext context);

    public abstract boolean showPanel(BrowseContext context);
}
