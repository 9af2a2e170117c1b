// Stand-in for Jira's ComponentAccessor (host API): the registry of the host's and the plugin's
// components, filled by the host at start.
package com.atlassian.jira.component;

import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentAccessor {
    private static final List<Object> components = new CopyOnWriteArrayList<>();

    /** Forgets every component: the host starts anew. */
    public static void clear() {
        components.clear();
    }

    public static void register(Object component) {
        components.add(component);
    }

    /** The first registered component of this type, or null. */
    public static <T> T getComponent(Class<T> type) {
        for (Object component : components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    public static <T> T getOSGiComponentInstanceOfType(Class<T> type) {
        return getComponent(type);
    }

    public static PermissionManager getPermissionManager() {
        return getComponent(PermissionManager.class);
    }

    public static ProjectManager getProjectManager() {
        return getComponent(ProjectManager.class);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
