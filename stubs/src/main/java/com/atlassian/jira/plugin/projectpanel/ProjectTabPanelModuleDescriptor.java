// Stand-in for Jira's ProjectTabPanelModuleDescriptor (host API): renders the panel's Velocity views,
// named as in the plugin descriptor.
package com.atlassian.jira.plugin.projectpanel;

import com.atlassian.jira.host.Views;

import java.util.Map;

public class ProjectTabPanelModuleDescriptor {
    private final Map<String, String> views;

    public ProjectTabPanelModuleDescriptor(Map<String, String> views) {
        this.views = views;
    }

    public String getHtml(String resourceName, Map<String, ?> params) {
        return Views.render(views.get(resourceName), params);
    }
}
