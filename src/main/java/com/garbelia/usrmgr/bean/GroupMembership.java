package com.garbelia.usrmgr.bean;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group with its users and child groups, and the groups and users nested below the children.
 * The sets stay empty until the manager's expand methods fill them.
 */
public class GroupMembership {
	private final Group group;
	private final Set<ApplicationUser> users = new LinkedHashSet<ApplicationUser>();
	private final Set<Group> groups = new LinkedHashSet<Group>();
	private final Set<Group> nestedGroups = new LinkedHashSet<Group>();
	private final Set<ApplicationUser> nestedUsers = new LinkedHashSet<ApplicationUser>();

	public GroupMembership(Group _group) {
		group = _group;
	}

	public Group getGroup() {
		return group;
	}

	public Set<ApplicationUser> getUsers() {
		return users;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public Set<Group> getNestedGroups() {
		return nestedGroups;
	}

	public Set<ApplicationUser> getNestedUsers() {
		return nestedUsers;
	}
}
