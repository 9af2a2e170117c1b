package com.garbelia.usrmgr.rest.groupDelegation;

import java.io.Serializable;

/**
 * The filter of the group delegation list, kept in the HTTP session; a null value does not filter.
 */
public class GroupDelegationFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Long projectId;
	private final String groupName;

	public GroupDelegationFilter(Long _projectId, String _groupName) {
		projectId = _projectId;
		groupName = _groupName;
	}

	public Long getProjectId() {
		return projectId;
	}

	public String getGroupName() {
		return groupName;
	}
}
