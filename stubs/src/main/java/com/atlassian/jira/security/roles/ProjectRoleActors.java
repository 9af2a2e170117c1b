// Stand-in for Jira's ProjectRoleActors (host API): the users and groups that play a role in a project.
package com.atlassian.jira.security.roles;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProjectRoleActors {
    private final Set<ApplicationUser> users = new LinkedHashSet<>();
    private final Set<Group> groups = new LinkedHashSet<>();

    public Set<ApplicationUser> getUsers() {
        return users;
    }

    public Set<Group> getGroups() {
        return groups;
    }
}
