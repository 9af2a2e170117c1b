/*
 * Holds the string keys for group delegation fields and levels, plus a fixed lookup from each
 * field key to its display label. The label map is built once in a static initializer from the
 * GroupDelegation keys and is exposed read-only through getFieldIdsToLabels. The nested interfaces
 * carry only constants, so nothing here holds per-request state.
 */
package com.garbelia.usrmgr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FieldsConstants {
	/**
	 * Keyed by the camel-case ids in GroupDelegation. ID has no entry, so looking it up returns
	 * null.
	 */
	private static final Map<String, String> fieldIdsToLabels;
	static {
        Map<String, String> result = new HashMap<>();
        result.put(GroupDelegation.PROJECT_ID,"Project");
        result.put(GroupDelegation.GROUP_NAME,"Group Name");
        result.put(GroupDelegation.USERS_MANAGED_BY,"Users managed by");
        result.put(GroupDelegation.GROUPS_MANAGED_BY,"Groups managed by");
        result.put(GroupDelegation.MEMBERS_DISPLAYED_TO,"Members displayed to");
        result.put(GroupDelegation.NESTED_GROUPS_DISPLAYED_TO,"Nested Groups displayed to");
        result.put(GroupDelegation.NESTED_USERS_DISPLAYED_TO,"Nested Users displayed to");
        result.put(GroupDelegation.MANAGEABLE_BY_MEMBERS,"Manageable by Members");
        result.put(GroupDelegation.SHOW_NESTED_GROUPS,"Show Nested Groups");
        result.put(GroupDelegation.SHOW_NESTED_MEMBERS,"Show Nested Members");
        // The wrapper makes the shared map read-only: a put or remove from any caller throws
        // UnsupportedOperationException instead of changing the labels every other caller sees.
        fieldIdsToLabels = Collections.unmodifiableMap(result);
    }
	
	public static Map<String, String> getFieldIdsToLabels(){
		return fieldIdsToLabels;
	}
	
	/**
	 * Allowed values for a delegation level, held as plain strings rather than an enum.
	 */
	public interface GroupDelegationLevel {
		public static final String PROJECT_ADMINISTRATORS = "projectAdministrators";
		public static final String GROUPS_MEMBERS = "groupMembers";
		public static final String ALLOWED_USERS = "allowedUsers";
	}
	
	public interface GroupDelegation {
		public static final String ID = "id";
		public static final String PROJECT_ID = "projectId";
		public static final String GROUP_NAME = "groupName";
		public static final String USERS_MANAGED_BY = "usersManagedBy";
		public static final String GROUPS_MANAGED_BY = "groupsManagedBy";
		public static final String MEMBERS_DISPLAYED_TO = "membersDisplayedTo";
		public static final String NESTED_GROUPS_DISPLAYED_TO = "nestedGroupsDisplayedTo";
		public static final String NESTED_USERS_DISPLAYED_TO = "nestedUsersDisplayedTo";
		public static final String MANAGEABLE_BY_MEMBERS = "manageableByMembers";
		public static final String SHOW_NESTED_GROUPS = "showNestedGroups";
		public static final String SHOW_NESTED_MEMBERS = "showNestedMembers";
	}
}
