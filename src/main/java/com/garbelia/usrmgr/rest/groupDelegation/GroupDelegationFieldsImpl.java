package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.usrmgr.ao.GroupDelegationFields;

import lombok.Getter;
import lombok.Setter;

/**
 * Group delegation fields held in memory, before they are stored or to filter on.
 */
@Getter
@Setter
public class GroupDelegationFieldsImpl implements GroupDelegationFields {
	private Long projectId;
	private String groupName;
	private String usersManagedBy;
	private String groupsManagedBy;
	private String membersDisplayedTo;
	private String nestedGroupsDisplayedTo;
	private String nestedUsersDisplayedTo;
	private Boolean usedAsDefault;
}
