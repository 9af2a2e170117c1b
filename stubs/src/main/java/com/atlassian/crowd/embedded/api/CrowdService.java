// Stand-in for Crowd's CrowdService (host API): the in-memory user directory holding users, groups,
// user memberships and group nesting.
package com.atlassian.crowd.embedded.api;

import com.atlassian.crowd.exception.InvalidMembershipException;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CrowdService {
    private final Map<String, ApplicationUser> users = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Group> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<Group, Set<String>> userMembers = new TreeMap<>();
    private final Map<Group, Set<Group>> childGroups = new TreeMap<>();

    /**
     * Takes the user alone and stores no password, unlike Crowd's addUser, which also takes a
     * credential for the new user.
     */
    public User addUser(ApplicationUser user) {
        users.put(user.getName(), user);
        return user;
    }

    public Group addGroup(Group group) {
        groups.put(group.getName(), group);
        userMembers.put(group, new LinkedHashSet<String>());
        childGroups.put(group, new LinkedHashSet<Group>());
        return group;
    }

    public ApplicationUser getUser(String name) {
        return users.get(name);
    }

    public Group getGroup(String name) {
        return groups.get(name);
    }

    public Set<Group> getGroups() {
        return new LinkedHashSet<>(groups.values());
    }

    public Set<ApplicationUser> getDirectUsers(Group group) {
        Set<ApplicationUser> result = new LinkedHashSet<>();
        for (String name : userMembers.get(group)) {
            result.add(users.get(name));
        }
        return result;
    }

    public Set<Group> getChildGroups(Group group) {
        return new LinkedHashSet<>(childGroups.get(group));
    }

    public boolean isUserDirectGroupMember(User user, Group group) {
        return userMembers.get(group).contains(user.getName());
    }

    public boolean isGroupDirectGroupMember(Group child, Group parent) {
        return childGroups.get(parent).contains(child);
    }

    /** True when the user is in the group or in a group nested below it. */
    public boolean isUserMemberOfGroup(User user, Group group) {
        // Nesting is always followed here, whatever a directory's useNestedGroups attribute says,
        // while Crowd counts membership through nested groups only in a directory that enables
        // them.
        if (isUserDirectGroupMember(user, group)) {
            return true;
        }
        for (Group child : childGroups.get(group)) {
            if (isUserMemberOfGroup(user, child)) {
                return true;
            }
        }
        return false;
    }

    public boolean isGroupMemberOfGroup(Group child, Group parent) {
        for (Group direct : childGroups.get(parent)) {
            if (direct.equals(child) || isGroupMemberOfGroup(child, direct)) {
                return true;
            }
        }
        return false;
    }

    public void addUserToGroup(User user, Group group) throws OperationNotPermittedException {
        if (users.get(user.getName()) == null || groups.get(group.getName()) == null) {
            throw new OperationNotPermittedException("Unknown user or group: " + user.getName() + ", " + group.getName());
        }
        userMembers.get(group).add(users.get(user.getName()).getName());
    }

    public boolean removeUserFromGroup(User user, Group group) {
        return userMembers.get(group).remove(user.getName());
    }

    public void addGroupToGroup(Group child, Group parent) throws InvalidMembershipException {
        if (child.equals(parent) || isGroupMemberOfGroup(parent, child)) {
            throw new InvalidMembershipException("Nesting " + child.getName() + " in " + parent.getName() + " makes a cycle");
        }
        childGroups.get(parent).add(groups.get(child.getName()));
    }

    public boolean removeGroupFromGroup(Group child, Group parent) {
        return childGroups.get(parent).remove(child);
    }
}
