package com.garbelia.usrmgr.bc.group;

import com.atlassian.crowd.exception.InvalidMembershipException;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.jira.bc.JiraServiceContext;

/**
 * Validates and changes group memberships in bulk. Each mapper child is a user or group name, and
 * its groups are the groups it joins or leaves. Errors go to the context's error collection.
 */
public interface GroupService {

    BulkEditGroupValidationResult validateAddUsersToGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    BulkEditGroupValidationResult validateAddGroupsToGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    boolean addUsersToGroups(JiraServiceContext context, GroupManageChildMapper mapper) throws OperationNotPermittedException;

    boolean addGroupsToGroups(JiraServiceContext context, GroupManageChildMapper mapper) throws InvalidMembershipException;

    boolean validateRemoveUsersFromGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    boolean validateRemoveGroupsFromGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    boolean removeUsersFromGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    boolean removeGroupsFromGroups(JiraServiceContext context, GroupManageChildMapper mapper);

    class BulkEditGroupValidationResult {
        private final boolean success;

        public BulkEditGroupValidationResult(boolean _success) {
            success = _success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
