/*
 * Stores and looks up group delegation records through ActiveObjects. Each row ties a group name
 * and project id to who manages its users and groups, to whom its members and nested entries are
 * shown, and to a default flag. Creation writes all columns in one call, while updates load the
 * entity by id, set every field and save. All list lookups funnel into
 * getGroupDelegations(Condition), which turns a Condition into the WHERE clause of an
 * ActiveObjects query.
 */
package com.garbelia.usrmgr.ao.service;

import com.garbelia.aoquery.Condition;
import com.garbelia.aoquery.QueryBuilder;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;

import net.java.ao.DBParam;
import net.java.ao.Query;

public class DefaultGroupDelegationService implements GroupDelegationService
{
    private final ActiveObjects ao;

    /**
     * Fails fast with NullPointerException on a null ActiveObjects, so ao is never null later.
     */
    public DefaultGroupDelegationService(ActiveObjects _ao)
    {
        ao = Preconditions.checkNotNull(_ao);
    }

    protected ActiveObjects getActiveObjects()
    {
        return ao;
    }

    public GroupDelegation createGroupDelegation(
        Long _projectId,
        String _groupName,
        String _usersManagedBy,
        String _groupsManagedBy,
        String _membersDisplayedTo,
        String _nestedUsersDisplayedTo,
        String _nestedGroupsDisplayedTo,
        Boolean _usedAsDefault)
    {
        // Columns are bound by name, so DBParam order need not match parameter order; nested
        // groups and nested users are listed swapped yet land in their own columns.
        return ao.create(GroupDelegation.class,
                new DBParam("PROJECT_ID", _projectId),
                new DBParam("GROUP_NAME", _groupName),
                new DBParam("USERS_MANAGED_BY", _usersManagedBy),
                new DBParam("GROUPS_MANAGED_BY", _groupsManagedBy),
                new DBParam("MEMBERS_DISPLAYED_TO", _membersDisplayedTo),
                new DBParam("NESTED_GROUPS_DISPLAYED_TO", _nestedGroupsDisplayedTo),
                new DBParam("NESTED_USERS_DISPLAYED_TO", _nestedUsersDisplayedTo),
                new DBParam("USED_AS_DEFAULT", _usedAsDefault));
    }

    public GroupDelegation updateGroupDelegation(
        Integer _id,
        Long _projectId,
        String _groupName,
        String _usersManagedBy,
        String _groupsManagedBy,
        String _membersDisplayedTo,
        String _nestedUsersDisplayedTo,
        String _nestedGroupsDisplayedTo,
        Boolean _usedAsDefault)
    {
        // The id must name an existing row, since the result is used below without a null check.
        GroupDelegation groupDelegation = getGroupDelegation(_id);
        groupDelegation.setProjectId(_projectId);
        groupDelegation.setGroupName(_groupName);
        groupDelegation.setUsersManagedBy(_usersManagedBy);
        groupDelegation.setGroupsManagedBy(_groupsManagedBy);
        groupDelegation.setMembersDisplayedTo(_membersDisplayedTo);
        groupDelegation.setNestedGroupsDisplayedTo(_nestedGroupsDisplayedTo);
        groupDelegation.setNestedUsersDisplayedTo(_nestedUsersDisplayedTo);
        groupDelegation.setUsedAsDefault(_usedAsDefault);
        // Setter changes stay on the entity until save writes them; every field is overwritten, so
        // callers must pass current values for fields they mean to keep.
        groupDelegation.save();
        return groupDelegation;
    }

    public GroupDelegation getGroupDelegation(Integer _id)
    {
        GroupDelegation[] groupDelegations = ao.find(GroupDelegation.class, Query.select()
            .where("ID= ?", _id));
        // Returns the first match, or null when no row has this id.
        if ((groupDelegations == null) || (groupDelegations.length == 0))
        {
            return null;
        }
        return groupDelegations[0];
    }

    public GroupDelegation deleteGroupDelegation(Integer _id)
    {
        GroupDelegation groupDelegation = getGroupDelegation(_id);
        return deleteGroupDelegation(groupDelegation);
    }

    public GroupDelegation deleteGroupDelegation(GroupDelegation _groupDelegation)
    {
        if (_groupDelegation != null)
        {
            ao.delete(_groupDelegation);
        }
        // Returns the argument whether or not anything was deleted, so an unknown id or null input
        // yields null.
        return _groupDelegation;
    }

    public Collection<GroupDelegation> getGroupDelegations(Long _projectId, String _groupName)
    {

        // Both group name and project id must be equal, so rows stored under the any-project
        // marker are not returned here.
        final Condition c = Condition.Builder.and()
                .and("GROUP_NAME", "=", _groupName)
                .and("PROJECT_ID", "=", _projectId);

        return getGroupDelegations(c);
    }

    public Collection<GroupDelegation> getGroupDelegations(GroupDelegationFields _groupDelegation)
    {

        final Condition c = Condition.Builder.and()
                .and("GROUP_NAME", "=", _groupDelegation.getGroupName())
                .and("PROJECT_ID", "=", _groupDelegation.getProjectId());

        return getGroupDelegations(c);
    }

    public Collection<GroupDelegation> getManageableGroupDelegations(GroupDelegationFields _groupDelegation)
    {
        final Condition c;
        // Both branches build the same test: the group name matches, the project is the given one
        // or GroupDelegationManager.ANY_PROJECT_ID, and USERS_MANAGED_BY or GROUPS_MANAGED_BY is
        // not "0"; the null-name branch only wraps it in an extra AND group. For example, a row
        // for the given project with usersManagedBy "0" and any other groupsManagedBy is returned,
        // but one with both "0" is not.
        if (_groupDelegation.getGroupName() == null) {
            c = Condition.Builder.and().subAnd()
                .and("GROUP_NAME", "=", _groupDelegation.getGroupName())
                .subOr().or("PROJECT_ID", "=", _groupDelegation.getProjectId())
                        .or("PROJECT_ID", "=", GroupDelegationManager.ANY_PROJECT_ID)
                    .endSub()
                .subOr()
                    .or("USERS_MANAGED_BY", " <> ", "0")
                    .or("GROUPS_MANAGED_BY", " <> ", "0")
                .endSub()
            .endSub();
        } else {
            c = Condition.Builder.and()

                .and("GROUP_NAME", "=", _groupDelegation.getGroupName())
                .subOr().or("PROJECT_ID", "=", _groupDelegation.getProjectId())
                .or("PROJECT_ID", "=", GroupDelegationManager.ANY_PROJECT_ID)
                .endSub()
                .subOr()
                .or("USERS_MANAGED_BY", " <> ", "0")
                .or("GROUPS_MANAGED_BY", " <> ", "0")
                .endSub();

        }

        return getGroupDelegations(c);
    }

    public Collection<GroupDelegation> getGroupDelegations(Condition _condition) {

        Query q= Query.select();
        // A condition with no clauses leaves the query unfiltered, so every row is returned.
        if(_condition.hasClause()) QueryBuilder.applyWhereClause(q, _condition);
        GroupDelegation[] groupDelegations = ao.find(GroupDelegation.class,q);

        if (groupDelegations == null) return null;

        // Copies the result array into a new mutable list.
        return Lists.newArrayList(groupDelegations);
    }

}
