// Stand-in for Jira's ProjectRoleService (host API): the in-memory project roles and their actors.
package com.atlassian.jira.bc.projectroles;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.util.ErrorCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectRoleService {
    private final Map<String, ProjectRole> roles = new LinkedHashMap<>();
    private final Map<String, ProjectRoleActors> actors = new HashMap<>();

    public ProjectRole addProjectRole(ProjectRole role) {
        roles.put(role.getName(), role);
        return role;
    }

    /**
     * Ignores errors, which Jira's service fills.
     */
    public ProjectRole getProjectRoleByName(String name, ErrorCollection errors) {
        return roles.get(name);
    }

    public Collection<ProjectRole> getProjectRoles(ErrorCollection errors) {
        return new ArrayList<>(roles.values());
    }

    /**
     * Ignores errors too; each new role-project pair gets a stored empty actor set.
     */
    public ProjectRoleActors getProjectRoleActors(ProjectRole role, Project project, ErrorCollection errors) {
        return actors.computeIfAbsent(role.getId() + ":" + project.getId(), k -> new ProjectRoleActors());
    }
}
