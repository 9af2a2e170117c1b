/*
 * Holds, for one project and user, whether that user administers the project, plus a list of
 * delegated groups that callers fill through the getter; only the three constructor values are
 * fixed.
 */
package com.garbelia.usrmgr.bean;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The delegated groups of a project for the current user.
 */
public class DelegatedGroupsDetails {
	private final Project currentProject;
	private final ApplicationUser currentUser;
	private final boolean projectAdmin;
	/**
	 * Starts empty and is handed out by getDelegatedGroups itself, with no setter, so callers add
	 * their groups to this very list.
	 */
	private final Collection<DelegatedGroup> delegatedGroups = new ArrayList<DelegatedGroup>();

	public DelegatedGroupsDetails(Project _currentProject, ApplicationUser _currentUser, boolean _projectAdmin) {
		currentProject = _currentProject;
		currentUser = _currentUser;
		projectAdmin = _projectAdmin;
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	public ApplicationUser getCurrentUser() {
		return currentUser;
	}

	public boolean isProjectAdmin() {
		return projectAdmin;
	}

	public Collection<DelegatedGroup> getDelegatedGroups() {
		return delegatedGroups;
	}
}
