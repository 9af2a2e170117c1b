package com.garbelia.usrmgr.ao.service;

import com.garbelia.aoquery.Condition;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;

import java.util.Collection;

/**
 * Create, read, update and delete for group delegation rules, each keyed by project id and group
 * name.
 */
public abstract interface GroupDelegationService
{
    public abstract GroupDelegation createGroupDelegation(Long projectId,
                                                          String groupName,
                                                          String usersManagedBy,
                                                          String groupsManagedBy,
                                                          String membersDisplayedTo,
                                                          String nestedUsersDisplayedTo,
                                                          String nestedGroupsDisplayedTo,
                                                          Boolean usedAsDefault);

    /**
     * Overwrites every field of the row with this id, including with nulls; the id must exist.
     */
    public abstract GroupDelegation updateGroupDelegation(Integer id,
                                                          Long projectId,
                                                          String groupName,
                                                          String usersManagedBy,
                                                          String groupsManagedBy,
                                                          String membersDisplayedTo,
                                                          String nestedUsersDisplayedTo,
                                                          String nestedGroupsDisplayedTo,
                                                          Boolean usedAsDefault);

    /**
     * Returns null when no row has this id.
     */
    public abstract GroupDelegation getGroupDelegation(Integer id);

    /**
     * Returns the deleted delegation, or null when the id is unknown.
     */
    public abstract GroupDelegation deleteGroupDelegation(Integer id);

    public abstract GroupDelegation deleteGroupDelegation(GroupDelegation groupDelegation);

    /**
     * Exact match on both fields; rules stored for any project are not returned.
     */
    public abstract Collection<GroupDelegation> getGroupDelegations(Long projectId, String groupName);

    public abstract Collection<GroupDelegation> getGroupDelegations(GroupDelegationFields groupDelegation);

    /**
     * Returns rules for the group that apply to this project or to any project and name a user or
     * group manager other than "0".
     */
    public abstract Collection<GroupDelegation> getManageableGroupDelegations(GroupDelegationFields groupDelegation);

    public abstract Collection<GroupDelegation> getGroupDelegations(Condition condition);
}
