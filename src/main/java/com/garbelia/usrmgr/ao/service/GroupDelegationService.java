/*
 * Declares create, update, lookup, delete and query operations on group delegation records,
 * addressed by id or matched by group name and project.
 */
package com.garbelia.usrmgr.ao.service;

import com.garbelia.aoquery.Condition;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;

import java.util.Collection;

public interface GroupDelegationService
{
    public GroupDelegation createGroupDelegation(Long projectId,
                                                 String groupName,
                                                 String usersManagedBy,
                                                 String groupsManagedBy,
                                                 String membersDisplayedTo,
                                                 String nestedUsersDisplayedTo,
                                                 String nestedGroupsDisplayedTo,
                                                 Boolean usedAsDefault);

    /**
     * Replaces every field of the row with the given id, so all values must be supplied, not only
     * changed ones.
     */
    public GroupDelegation updateGroupDelegation(Integer id,
                                                 Long projectId,
                                                 String groupName,
                                                 String usersManagedBy,
                                                 String groupsManagedBy,
                                                 String membersDisplayedTo,
                                                 String nestedUsersDisplayedTo,
                                                 String nestedGroupsDisplayedTo,
                                                 Boolean usedAsDefault);

    /**
     * The default implementation returns null when no row has the id.
     */
    public GroupDelegation getGroupDelegation(Integer id);

    public GroupDelegation deleteGroupDelegation(Integer id);

    /**
     * Accepts null and returns the same argument it was given.
     */
    public GroupDelegation deleteGroupDelegation(GroupDelegation groupDelegation);

    public Collection<GroupDelegation> getGroupDelegations(Long projectId, String groupName);

    public Collection<GroupDelegation> getGroupDelegations(GroupDelegationFields groupDelegation);

    /**
     * Matches the group in its own project or the any-project marker, keeping only rows whose
     * users-managed or groups-managed value is not "0".
     */
    public Collection<GroupDelegation> getManageableGroupDelegations(GroupDelegationFields groupDelegation);

    /**
     * A condition with no clauses selects all rows.
     */
    public Collection<GroupDelegation> getGroupDelegations(Condition condition);
}
