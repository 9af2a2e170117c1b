package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.usrmgr.rest.manageGroups.ManageGroupsBean;

import org.apache.commons.lang.StringUtils;

/**
 * Turns the filter sent by the admin page into the session filter; "-1" or no project means any.
 */
public class GroupDelegationBeanConverter {

	public GroupDelegationFilter getGroupDelegationFilter(final ManageGroupsBean _bean) {
		Long projectId = null;
		if (StringUtils.isNotBlank(_bean.getProjectId()) && !_bean.getProjectId().equals("-1")) {
			projectId = Long.valueOf(_bean.getProjectId());
		}
		return new GroupDelegationFilter(projectId, StringUtils.trimToNull(_bean.getGroupName()));
	}
}
