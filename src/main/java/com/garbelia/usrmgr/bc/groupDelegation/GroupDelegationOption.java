/*
 * Describes each of the five mask columns of a group delegation and, through copies made by
 * readFrom, one row's value in that column. The shared constants hold no mask, so their isEnabled
 * calls answer false. A copy holds the stored decimal mask string, which the static isEnabled
 * decodes one digit per level.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import com.garbelia.usrmgr.FieldsConstants;
import com.garbelia.usrmgr.ao.GroupDelegationFields;

import java.util.function.Function;

/**
 * One mask column of a group delegation. Read from a delegation, it tells which levels the mask
 * enables; "allowed users" must hold the project permission named after the column.
 */
public class GroupDelegationOption {
	public static final GroupDelegationOption USERS_MANAGED_BY = new GroupDelegationOption(
			FieldsConstants.GroupDelegation.USERS_MANAGED_BY, GroupDelegationFields.USERS_MANAGED_BY, GroupDelegationFields::getUsersManagedBy, null);
	public static final GroupDelegationOption GROUPS_MANAGED_BY = new GroupDelegationOption(
			FieldsConstants.GroupDelegation.GROUPS_MANAGED_BY, GroupDelegationFields.GROUPS_MANAGED_BY, GroupDelegationFields::getGroupsManagedBy, null);
	public static final GroupDelegationOption MEMBERS_DISPLAYED_TO = new GroupDelegationOption(
			FieldsConstants.GroupDelegation.MEMBERS_DISPLAYED_TO, GroupDelegationFields.MEMBERS_DISPLAYED_TO, GroupDelegationFields::getMembersDisplayedTo, null);
	public static final GroupDelegationOption NESTED_GROUPS_DISPLAYED_TO = new GroupDelegationOption(
			FieldsConstants.GroupDelegation.NESTED_GROUPS_DISPLAYED_TO, GroupDelegationFields.NESTED_GROUPS_DISPLAYED_TO, GroupDelegationFields::getNestedGroupsDisplayedTo, null);
	public static final GroupDelegationOption NESTED_USERS_DISPLAYED_TO = new GroupDelegationOption(
			FieldsConstants.GroupDelegation.NESTED_USERS_DISPLAYED_TO, GroupDelegationFields.NESTED_USERS_DISPLAYED_TO, GroupDelegationFields::getNestedUsersDisplayedTo, null);

	private final String key;
	private final String permissionKey;
	/**
	 * Getter for this column on a delegation row; readFrom applies it.
	 */
	private final Function<GroupDelegationFields, String> column;
	/**
	 * Null on the constants, and the stored mask on copies.
	 */
	private final String bitMask;

	private GroupDelegationOption(String _key, String _permissionKey, Function<GroupDelegationFields, String> _column, String _bitMask) {
		key = _key;
		permissionKey = _permissionKey;
		column = _column;
		bitMask = _bitMask;
	}

	/**
	 * This option with the mask that the delegation stores in its column.
	 */
	public GroupDelegationOption readFrom(GroupDelegationFields _groupDelegation) {
		// Returns a new object and leaves the shared constant unchanged.
		return new GroupDelegationOption(key, permissionKey, column, column.apply(_groupDelegation));
	}

	public String getKey() {
		return key;
	}

	public String getPermissionKey() {
		return permissionKey;
	}

	/**
	 * The mask is the decimal sum of the enabled levels' bits (1, 10, 100).
	 */
	public boolean isEnabled(GroupDelegationLevel _level) {
		return isEnabled(bitMask, _level);
	}

	public static boolean isEnabled(String _bitMask, GroupDelegationLevel _level) {
		// Picks the decimal digit at the level's bit. Example: mask 101 with bit 10 gives 101 / 10
		// = 10 and 10 % 10 = 0, so off; with bit 100 it gives 1, so on. A mask that is not a
		// decimal integer makes parseInt throw NumberFormatException.
		return _bitMask != null && (Integer.parseInt(_bitMask) / _level.getBit()) % 10 == 1;
	}

	/**
	 * These three test one level each, and all answer false on a constant.
	 */
	public boolean isProjectAdministrators() {
		return isEnabled(GroupDelegationLevel.PROJECT_ADMINISTRATORS);
	}

	public boolean isGroupMembers() {
		return isEnabled(GroupDelegationLevel.GROUPS_MEMBERS);
	}

	public boolean isAllowedUsers() {
		return isEnabled(GroupDelegationLevel.ALLOWED_USERS);
	}
}
