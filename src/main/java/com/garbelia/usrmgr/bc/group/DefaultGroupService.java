/*
 * Checks and applies bulk membership changes in the host's Crowd directory. A mapper pairs each
 * child name, a user or a group, with the group names it should join or leave. The four validate
 * methods all run one private routine, which looks up every name and writes each problem,
 * translated through the context's I18n bean, into the context's error collection. The add and
 * remove methods then walk the same mapper and call the directory once for each pair. They look
 * names up again without checking for missing ones, so they expect validation to have passed
 * first.
 */
package com.garbelia.usrmgr.bc.group;

import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.InvalidMembershipException;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.jira.bc.JiraServiceContext;

/**
 * Group memberships in the host's directory. A member already there fails validation unless the
 * mapper lets it continue, in which case the add skips it.
 */
public class DefaultGroupService implements GroupService {
    /**
     * Crowd directory used for every lookup and membership change; no other state is held, so
     * calls share nothing between them.
     */
    private final CrowdService crowdService;

    public DefaultGroupService(CrowdService _crowdService) {
        crowdService = _crowdService;
    }

    /**
     * The shared check's boolean becomes the success flag of the result object; the group variant
     * below differs only in looking children up as groups.
     */
    public BulkEditGroupValidationResult validateAddUsersToGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        return new BulkEditGroupValidationResult(validate(context, mapper, true, true));
    }

    public BulkEditGroupValidationResult validateAddGroupsToGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        return new BulkEditGroupValidationResult(validate(context, mapper, false, true));
    }

    /**
     * Removal checks return the bare boolean; false means at least one message was added to the
     * context.
     */
    public boolean validateRemoveUsersFromGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        return validate(context, mapper, true, false);
    }

    public boolean validateRemoveGroupsFromGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        return validate(context, mapper, false, false);
    }

    public boolean addUsersToGroups(JiraServiceContext context, GroupManageChildMapper mapper) throws OperationNotPermittedException {
        for (String child : mapper.getChildren()) {
            User user = crowdService.getUser(child);
            for (String groupName : mapper.getGroups(child)) {
                Group group = crowdService.getGroup(groupName);
                // Only direct membership counts, so a user who reaches the group only through a
                // nested group is still added directly. Skipping existing members lets the add go
                // through when validation continued past them.
                if (!crowdService.isUserDirectGroupMember(user, group)) {
                    crowdService.addUserToGroup(user, group);
                }
            }
        }
        return true;
    }

    public boolean addGroupsToGroups(JiraServiceContext context, GroupManageChildMapper mapper) throws InvalidMembershipException {
        for (String child : mapper.getChildren()) {
            Group childGroup = crowdService.getGroup(child);
            for (String groupName : mapper.getGroups(child)) {
                Group group = crowdService.getGroup(groupName);
                // Same skip as for users, on direct group-to-group membership.
                if (!crowdService.isGroupDirectGroupMember(childGroup, group)) {
                    crowdService.addGroupToGroup(childGroup, group);
                }
            }
        }
        return true;
    }

    public boolean removeUsersFromGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        for (String child : mapper.getChildren()) {
            for (String groupName : mapper.getGroups(child)) {
                // No membership check here: the removal validation requires each pair to be a
                // direct member, so this relies on it having run.
                crowdService.removeUserFromGroup(crowdService.getUser(child), crowdService.getGroup(groupName));
            }
        }
        return true;
    }

    public boolean removeGroupsFromGroups(JiraServiceContext context, GroupManageChildMapper mapper) {
        for (String child : mapper.getChildren()) {
            for (String groupName : mapper.getGroups(child)) {
                crowdService.removeGroupFromGroup(crowdService.getGroup(child), crowdService.getGroup(groupName));
            }
        }
        return true;
    }

    /**
     * Each child and group must exist. To join, a child must not be a member yet (unless the mapper
     * continues past members) and a group must not join itself; to leave, it must be a member.
     */
    private boolean validate(JiraServiceContext context, GroupManageChildMapper mapper, boolean users, boolean join) {
        // Set to false by the first error and never reset, so every child and group is still
        // checked and all messages are collected before returning.
        boolean valid = true;
        for (String child : mapper.getChildren()) {
            User user = users ? crowdService.getUser(child) : null;
            Group childGroup = users ? null : crowdService.getGroup(child);
            // Only one of user and childGroup is looked up; both null means the name is unknown,
            // and its groups are skipped so no membership call gets a null child.
            if (user == null && childGroup == null) {
                valid = addError(context, users ? "admin.errors.user.does.not.exist" : "admin.errors.group.does.not.exist", child);
                continue;
            }
            for (String groupName : mapper.getGroups(child)) {
                Group group = crowdService.getGroup(groupName);
                if (group == null) {
                    valid = addError(context, "admin.errors.group.does.not.exist", groupName);
                    continue;
                }
                boolean member = users ? crowdService.isUserDirectGroupMember(user, group) : crowdService.isGroupDirectGroupMember(childGroup, group);
                // Example: child alice with groups dev and ops, already in dev, mapper not
                // continuing: dev gives an already-member error, ops passes, result false. When
                // the mapper continues, a user falls through with no error.
                if (join && member && !mapper.continueIfAlreadyMember()) {
                    valid = addError(context, "usrmgr.errors.group.already.member", child, groupName);
                } else if (join && !users && (childGroup.equals(group) || crowdService.isGroupMemberOfGroup(group, childGroup))) {
                    valid = addError(context, "usrmgr.errors.group.cycle", child, groupName);
                } else if (!join && !member) {
                    valid = addError(context, "usrmgr.errors.group.not.member", child, groupName);
                }
            }
        }
        return valid;
    }

    /**
     * Always false, so callers can set valid and record the message in one step.
     */
    private boolean addError(JiraServiceContext context, String key, Object... args) {
        context.getErrorCollection().addErrorMessage(context.getI18nBean().getText(key, args));
        return false;
    }
}
