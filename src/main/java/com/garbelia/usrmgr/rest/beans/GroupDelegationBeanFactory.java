/*
 * Converts stored group delegations into JSON beans for the REST layer, and builds the bean of
 * levels and options that the admin page offers. The delegation manager expands each stored
 * bitmask into level keys. Two parts depend on state outside the arguments: setUriInfo must be
 * called before creating beans for self links to appear, and the operations list depends on the
 * current user's permission.
 */
package com.garbelia.usrmgr.rest.beans;

import com.garbelia.usrmgr.FieldsConstants;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationLevel;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationOption;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationBean;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationLevelBean;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationLevelOptionBean;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationOptionBean;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationResources;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.ws.rs.core.UriInfo;

/**
 * Builds the JSON beans of group delegations, with their self links from the request's base URI.
 */
public class GroupDelegationBeanFactory {
	private final GroupDelegationManager groupDelegationManager;
	private final JiraAuthenticationContext authContext;
	/**
	 * Not final and set after construction for each request; while it is null, beans are built
	 * without a self link.
	 */
	private UriInfo uriInfo;

	public GroupDelegationBeanFactory(GroupDelegationManager _groupDelegationManager, JiraAuthenticationContext _authContext) {
		groupDelegationManager = _groupDelegationManager;
		authContext = _authContext;
	}

	public void setUriInfo(UriInfo _uriInfo) {
		uriInfo = _uriInfo;
	}

	/**
	 * Keeps the order of the given collection; an empty input gives an empty list.
	 */
	public Collection<GroupDelegationBean> createGroupDelegationBeans(Collection<GroupDelegation> _groupDelegations, boolean _expandOps) {
		Collection<GroupDelegationBean> beans = new ArrayList<GroupDelegationBean>();
		for (GroupDelegation groupDelegation : _groupDelegations) {
			beans.add(createGroupDelegationBean(groupDelegation, _expandOps));
		}
		return beans;
	}

	public GroupDelegationBean createGroupDelegationBean(GroupDelegation _groupDelegation, boolean _expandOps) {
		GroupDelegationBean bean = new GroupDelegationBean();
		// Ids are sent as strings, so a project id of 10000 becomes "10000", and ANY_PROJECT_ID is
		// sent as its decimal text as well.
		bean.setId(String.valueOf(_groupDelegation.getID()));
		bean.setProjectId(String.valueOf(_groupDelegation.getProjectId()));
		bean.setGroupName(_groupDelegation.getGroupName());
		// Each of the five stored mask strings is expanded by the manager into the collection of
		// level keys it enables, filling the matching collection field of the bean.
		bean.setUsersManagedBy(groupDelegationManager.getGroupDelegationLevelFromBitMask(_groupDelegation.getUsersManagedBy()));
		bean.setGroupsManagedBy(groupDelegationManager.getGroupDelegationLevelFromBitMask(_groupDelegation.getGroupsManagedBy()));
		bean.setMembersDisplayedTo(groupDelegationManager.getGroupDelegationLevelFromBitMask(_groupDelegation.getMembersDisplayedTo()));
		bean.setNestedGroupsDisplayedTo(groupDelegationManager.getGroupDelegationLevelFromBitMask(_groupDelegation.getNestedGroupsDisplayedTo()));
		bean.setNestedUsersDisplayedTo(groupDelegationManager.getGroupDelegationLevelFromBitMask(_groupDelegation.getNestedUsersDisplayedTo()));
		bean.setUsedAsDefault(_groupDelegation.getUsedAsDefault());
		if (uriInfo != null) {
			// The link is the GroupDelegationResources path plus the delegation id, resolved
			// against the base URI of the current request.
			bean.setSelf(uriInfo.getBaseUriBuilder().path(GroupDelegationResources.class).path(bean.getId()).build());
		}
		// Without expansion the operations stay null; with it, a caller lacking the permission
		// gets an empty list rather than null.
		if (_expandOps) {
			// The caller may change and delete delegations only with the manage permission.
			bean.setOperations(groupDelegationManager.hasManageGroupDelegationPermission(authContext.getUser())
					? Arrays.asList("update", "delete") : Collections.<String>emptyList());
		}
		return bean;
	}

	public GroupDelegationLevelOptionBean createGroupDelegationLevelOptionBean(I18nHelper _i18n,
			Collection<GroupDelegationLevel> _levels, Collection<GroupDelegationOption> _options) {
		Collection<GroupDelegationLevelBean> levelBeans = new ArrayList<GroupDelegationLevelBean>();
		for (GroupDelegationLevel level : _levels) {
			GroupDelegationLevelBean levelBean = new GroupDelegationLevelBean(level);
			// Level descriptions are translated in the given helper's locale, from a key built on
			// the level key.
			levelBean.setDescription(_i18n.getText("usrmgr.groupDelegation.level." + level.getKey()));
			levelBeans.add(levelBean);
		}
		Collection<GroupDelegationOptionBean> optionBeans = new ArrayList<GroupDelegationOptionBean>();
		for (GroupDelegationOption option : _options) {
			GroupDelegationOptionBean optionBean = new GroupDelegationOptionBean(option);
			// Option descriptions are field labels looked up by option key and are not translated;
			// a key absent from the map gives a null description.
			optionBean.setDescription(FieldsConstants.getFieldIdsToLabels().get(option.getKey()));
			optionBeans.add(optionBean);
		}
		return new GroupDelegationLevelOptionBean(levelBeans, optionBeans);
	}
}
