package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.rest.exceptions.RESTException;
import com.garbelia.usrmgr.rest.manageGroups.ManageGroupsBean;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.rest.api.util.ErrorCollection;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

/**
 * Turns the filter sent by the admin page into the session filter; "-1" or no project means any.
 * A project id that is not a number is a bad request.
 */
public class GroupDelegationBeanConverter {

	public GroupDelegationFilter getGroupDelegationFilter(final ManageGroupsBean _bean) {
		Long projectId = null;
		if (StringUtils.isNotBlank(_bean.getProjectId()) && !_bean.getProjectId().equals("-1")) {
			try {
				projectId = Long.valueOf(_bean.getProjectId());
			} catch (NumberFormatException e) {
				throw new RESTException(Response.Status.BAD_REQUEST, ErrorCollection.of(ComponentAccessor.getJiraAuthenticationContext()
						.getI18nHelper().getText("usrmgr.errors.groupDelegation.project.invalid", _bean.getProjectId())));
			}
		}
		return new GroupDelegationFilter(projectId, StringUtils.trimToNull(_bean.getGroupName()));
	}
}
