/*
 * Defines levels at which a group can be delegated to a user. Each level is a constant with a key
 * string and a bit value, and each decides for itself whether the current user qualifies. A level
 * returns true only when its own flag on the GroupDelegationOption is set. Only then does it ask
 * the GroupDelegationManager, fetched from the OSGi registry, to check the current project or user
 * taken from DelegatedGroupsDetails.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import com.garbelia.usrmgr.bean.DelegatedGroup;
import com.garbelia.usrmgr.bean.DelegatedGroupsDetails;
import com.atlassian.jira.component.ComponentAccessor;

public abstract class GroupDelegationLevel {
	private static GroupDelegationManager groupDelegationManager;

	public static final String PROJECT_ADMINISTRATORS_KEY = "projectAdministrators";
	public static final String GROUPS_MEMBERS_KEY = "groupMembers";
	public static final String ALLOWED_USERS_KEY = "allowedUsers";

	/**
	 * Example: when isProjectAdministrators is false, this returns false at once without fetching
	 * the manager, even for a user who administers the project.
	 */
	public static GroupDelegationLevel PROJECT_ADMINISTRATORS = new GroupDelegationLevel(PROJECT_ADMINISTRATORS_KEY, 1) {

		@Override
		public boolean isDelegatedToUser(DelegatedGroup _delegatedGroup,
				GroupDelegationOption _groupDelegationOption,
				DelegatedGroupsDetails _delegatedGroupsDetails) {
			if (_groupDelegationOption.isProjectAdministrators()) {
				return getGroupDelegationManager().isProjectAdministrator(
						_delegatedGroupsDetails.getCurrentProject(),
						_delegatedGroupsDetails.getCurrentUser());
			} else {
				return false;
			}
		}

	};
	public static GroupDelegationLevel GROUPS_MEMBERS = new GroupDelegationLevel(
			GROUPS_MEMBERS_KEY, 10) {

		@Override
		public boolean isDelegatedToUser(DelegatedGroup _delegatedGroup,
				GroupDelegationOption _groupDelegationOption,
				DelegatedGroupsDetails _delegatedGroupsDetails) {
			// Membership is checked against the delegated group passed in, not against the current
			// project.
			if (_groupDelegationOption.isGroupMembers()) {
				return getGroupDelegationManager().isMemberOf(
						_delegatedGroup, _delegatedGroupsDetails.getCurrentUser());
			} else {
				return false;
			}
		}

	};
	public static GroupDelegationLevel ALLOWED_USERS = new GroupDelegationLevel(
			ALLOWED_USERS_KEY, 100) {

		@Override
		public boolean isDelegatedToUser(DelegatedGroup _delegatedGroup,
				GroupDelegationOption _groupDelegationOption,
				DelegatedGroupsDetails _delegatedGroupsDetails) {
			// The permission checked comes from the option through getPermissionKey, so options
			// with different permission keys grant this level under different permissions.
			if (_groupDelegationOption.isAllowedUsers()) {
				return getGroupDelegationManager()
						.hasPermission(_groupDelegationOption.getPermissionKey(),
								_delegatedGroupsDetails.getCurrentProject(), _delegatedGroupsDetails.getCurrentUser());
			} else {
				return false;
			}
		}

	};

	String key;
	Integer bit;

	/**
	 * The constructor is public, so subclasses outside these three constants can build further
	 * levels with any key and bit.
	 */
	public GroupDelegationLevel(String _key, Integer _bit) {
		super();
		this.key = _key;
		this.bit = _bit;
	}

	public String getKey() {
		return key;
	}

	public Integer getBit() {
		return bit;
	}

	public abstract boolean isDelegatedToUser(DelegatedGroup _delegatedGroup,
			GroupDelegationOption _groupDelegationOption,
			DelegatedGroupsDetails _delegatedGroupsDetails);

	/**
	 * Each of the three levels calls this only after its option flag has proved true.
	 */
	public static GroupDelegationManager getGroupDelegationManager() {
		// looked up from the OSGi component registry on every call
		groupDelegationManager = ComponentAccessor.getOSGiComponentInstanceOfType(GroupDelegationManager.class);
		return groupDelegationManager;
	}

}
