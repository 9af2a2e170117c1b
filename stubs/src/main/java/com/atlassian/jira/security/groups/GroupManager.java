// Stand-in for Jira's GroupManager (host API): group look-ups in the in-memory directory.
package com.atlassian.jira.security.groups;

import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A class over the in-memory directory in this stub; Jira's GroupManager is an interface.
 */
public class GroupManager {
    private final CrowdService crowdService;

    public GroupManager(CrowdService crowdService) {
        this.crowdService = crowdService;
    }

    public Group getGroup(String name) {
        return crowdService.getGroup(name);
    }

    public Collection<Group> getAllGroups() {
        return crowdService.getGroups();
    }

    public Collection<ApplicationUser> getDirectUsersInGroup(Group group) {
        return crowdService.getDirectUsers(group);
    }

    /** The group's users with those of the groups nested below it. */
    public Collection<ApplicationUser> getUsersInGroup(Group group) {
        Set<ApplicationUser> users = new LinkedHashSet<>(crowdService.getDirectUsers(group));
        for (Group child : crowdService.getChildGroups(group)) {
            users.addAll(getUsersInGroup(child));
        }
        return users;
    }

    public Collection<Group> getChildGroups(Group group) {
        return crowdService.getChildGroups(group);
    }

    public boolean isUserInGroup(ApplicationUser user, Group group) {
        return user != null && group != null && crowdService.isUserMemberOfGroup(user, group);
    }
}
