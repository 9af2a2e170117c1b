/*
 * Serves a REST endpoint that reads a group and changes its members, where a member may be a user
 * or another group. All three endpoints require the caller to hold ADMINISTER or SYSTEM_ADMIN.
 * Reads go through GroupManager and GroupBeanFactory. Writes are wrapped as GroupUpdateCommand
 * subclasses that doGroupUpdate runs after its permission check, and it maps Crowd exceptions to
 * web exceptions. Inside each command, the users and groups to add or remove are collected into
 * GroupManageChildMapper objects aimed at the single target group, and these are validated through
 * GroupService before any membership change is applied.
 */
package com.garbelia.usrmgr.rest;

import com.garbelia.usrmgr.bc.group.GroupManageChildMapper;
import com.garbelia.usrmgr.bc.group.GroupService;
import com.garbelia.usrmgr.rest.beans.GroupBean;
import com.garbelia.usrmgr.rest.beans.GroupBeanFactory;
import com.garbelia.usrmgr.rest.exceptions.BadRequestWebException;
import com.garbelia.usrmgr.rest.exceptions.ForbiddenWebException;
import com.garbelia.usrmgr.rest.exceptions.NotFoundWebException;
import com.garbelia.usrmgr.rest.exceptions.ServerErrorWebException;
import com.atlassian.annotations.ExperimentalApi;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.InvalidMembershipException;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.crowd.exception.embedded.InvalidGroupException;
import com.atlassian.crowd.exception.runtime.GroupNotFoundException;
import com.atlassian.crowd.exception.runtime.OperationFailedException;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.rest.api.util.ErrorCollection;
import com.atlassian.jira.rest.api.util.StringList;
import com.atlassian.jira.rest.v2.issue.UserBean;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.sal.api.websudo.WebSudoRequired;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

@Path ("group/members")
@Consumes ({ MediaType.APPLICATION_JSON })
@Produces ({ MediaType.APPLICATION_JSON })
public class GroupResource extends AbstractResource
{
    static final int MAX_EXPANDED_USERS_COUNT = 50;

    private final PermissionManager permissionManager;
    private final JiraAuthenticationContext authContext;
    private final I18nHelper i18n;
    private final GroupManager groupManager;
    private final GroupService groupService;
    private final JiraBaseUrls jiraBaseUrls;
    private final CrowdService crowdService;
    private final GroupBeanFactory groupBeanFactory;
    // Checks that a user is present and active; a null user yields false rather than throwing.
    private final Predicate<User> UserIsActivePredicate = new Predicate<User>()
    {
        @Override
        public boolean apply(@Nullable final User user)
        {
            return user != null && user.isActive();
        }
    };

    @Inject
    public GroupResource(
            final PermissionManager permissionManager,
            final JiraAuthenticationContext authContext,
            final I18nHelper i18n,
            final GroupManager groupManager,
            final GroupService groupService,
            final JiraBaseUrls jiraBaseUrls,
            final CrowdService crowdService,
            final GroupBeanFactory groupBeanFactory)
    {
        this.permissionManager = permissionManager;
        this.authContext = authContext;
        this.i18n = i18n;
        this.groupManager = groupManager;
        this.groupService = groupService;
        this.jiraBaseUrls = jiraBaseUrls;
        this.crowdService = crowdService;
        this.groupBeanFactory = groupBeanFactory;
    }

    /**
     * Returns information about a group.
     *
     * @param groupName name of the group being retrieved from JIRA
     * @param expand    Expand results (e.g. "users" or "groups")
     * @param depthSize Number of nesting level when expanding list
     * @return the group and its member names.
     * @response.representation.200.qname
     * @response.representation.200.doc HTTP 200 will be returned if the group
     * is found.
     * @response.representation.200.mediaType application/json
     * @response.representation.200.example {@link
     * com.garbelia.usrmgr.rest.beans.GroupBean.ALLUSERS GroupBean.ALLUSERS
     * }
     * @response.representation.403.qname
     * @response.representation.403.doc Returned if the caller is neither an admin
     * nor a sysadmin.
     * @response.representation.404.qname
     * @response.representation.404.doc Returned if the group
     * group being looked up does not exist.
     */
    @GET
    public Response getGroupDetails(@QueryParam (value = "groupName") final String groupName,
                                    @QueryParam (value = "expand") final StringList expand,
                                    @QueryParam (value = "depthSize") final Integer depthSize)
    {
        // The same ADMINISTER-or-SYSTEM_ADMIN test as ensureCanManageGroups, done inline. It runs
        // before the name check, so an unauthorised caller gets 403 even when the name is empty.
        final ApplicationUser remoteUser = authContext.getUser();
        if (!(permissionManager.hasPermission(Permissions.ADMINISTER, remoteUser) || permissionManager.hasPermission(Permissions.SYSTEM_ADMIN, remoteUser)))
        {
            throw new ForbiddenWebException(ErrorCollection.of(i18n.getText("rest.group.not.authorised")));

        }

        // Only null and zero-length names are rejected with 400. A name with surrounding spaces
        // passes and is trimmed for the lookup, so " admins " is looked up as "admins", while the
        // 404 message quotes the untrimmed value.
        validateGroupName(groupName);

        final Group group = groupManager.getGroup(groupName.trim());
        if (group == null)
        {
            throw new NotFoundWebException(ErrorCollection.of(i18n.getText("rest.group.error.not.found", groupName)));
        }

        // A missing expand parameter turns both flags off. An expand list containing "users" but
        // not "groups" expands only users. depthSize is passed on unchanged and may be null.
        final boolean expandUsers = expand != null && expand.asList().contains("users");
        final boolean expandGroups = expand != null && expand.asList().contains("groups");
        final GroupBean groupBean = groupBeanFactory.getGroupBean(group, expandUsers, expandGroups, depthSize);
        return Response.ok(groupBean).build();
    }


    /**
     * Adds a user to a group.
     *
     * Does not add user or group if user is already member of group. This is a commutative add - it will add only
     * missing members from the list.
     *
     * @param requestBean group and users to join
     * @response.representation.201.qname
     * @response.representation.201.doc Returned if the user is successfully
     * added.
     * @response.representation.201.mediaType application/json
     *
     * @response.representation.403.qname
     * @response.representation.403.doc Returned if the caller does not have
     * permission to manage groups.
     * @response.representation.400.qname
     * @response.representation.400.doc Returned if the group or user is null or
     * an empty string
     * @response.representation.404.qname
     * @response.representation.404.doc Returned if the group does not exist
     */

    @POST
    @WebSudoRequired
    @ExperimentalApi
    public Response addMembersToGroup(final GroupBean requestBean)
    {
        // requestBean.getName() is read when the command object is built, before doGroupUpdate
        // performs its permission check.
        return doGroupUpdate(new GroupUpdateCommand(requestBean.getName())
        {
            @Override
            public Response execute() throws OperationNotPermittedException,
                    GroupNotFoundException, OperationFailedException,
                    InvalidMembershipException
            {
                // Does this group even exist? If not, die.
                validateGroupName(getGroupName());
                // Throws the unchecked NotFoundWebException when Crowd has no such group.
                // doGroupUpdate does not catch it, so it reaches the caller as is.
                final Group group = getGroup(requestBean.getName());

                final JiraServiceContextImpl serviceContext = new JiraServiceContextImpl(authContext.getUser());
                // Both mappers target only this one group; each registered name is a child to be
                // added to it.
                final List<String> groupsToJoin = ImmutableList.of(getGroupName());
                GroupManageChildMapper groupToJoinUserMapper = new GroupManageChildMapper(groupsToJoin);
                // A null or empty user list leaves the mapper without children. hasUserToAdd below
                // then stays false, so no user validation or add happens.
                if (requestBean.getUsers() != null && !requestBean.getUsers().isEmpty())
                {
                    for (final UserBean userBean : requestBean.getUsers())
                    {
                        groupToJoinUserMapper.register(userBean.getName());
                    }
                }

                GroupManageChildMapper groupToJoinGroupMapper = new GroupManageChildMapper(groupsToJoin);
                if (requestBean.getGroups() != null && !requestBean.getGroups().isEmpty())
                {
                    for (final GroupBean groupBean : requestBean.getGroups())
                    {
                        groupToJoinGroupMapper.register(groupBean.getName());
                    }
                }

                // These stay null when the matching mapper has no children. The check below
                // dereferences them only after hasUserToAdd or hasGroupToAdd is true, relying on
                // && short-circuiting.
                GroupService.BulkEditGroupValidationResult validateAddUsersToGroup = null;
                GroupService.BulkEditGroupValidationResult validateAddGroupsToGroup = null;

                final boolean hasUserToAdd = !groupToJoinUserMapper.getChildren().isEmpty();
                if (hasUserToAdd)
                {
                    // The flag is set before validation, so both the validator and the later add
                    // see it on the same mapper. Per this endpoint's contract, members already in
                    // the group are not added again.
                    groupToJoinUserMapper.setContinueIfAlreadyMember(true);
                    validateAddUsersToGroup = groupService.validateAddUsersToGroups(serviceContext, groupToJoinUserMapper);
                }

                final boolean hasGroupToAdd = !groupToJoinGroupMapper.getChildren().isEmpty();
                if (hasGroupToAdd)
                {
                    groupToJoinGroupMapper.setContinueIfAlreadyMember(true);
                    validateAddGroupsToGroup = groupService.validateAddGroupsToGroups(serviceContext, groupToJoinGroupMapper);
                }

                // Users and groups are both validated before any add. A failure in either returns
                // 400 with the service context's errors, and no membership is changed.
                if ((hasUserToAdd && !validateAddUsersToGroup.isSuccess()) ||
                        (hasGroupToAdd && !validateAddGroupsToGroup.isSuccess()))
                {
                    return createErrorResponse(ErrorCollection.of(serviceContext.getErrorCollection()));
                }

                // Users are added before groups. If the group add then fails, the 400 is returned
                // after the users have already been added.
                if (hasUserToAdd)
                {
                    boolean usersAddedToGroups = groupService.addUsersToGroups(serviceContext, groupToJoinUserMapper);
                    if (!usersAddedToGroups)
                    {
                        return createErrorResponse(ErrorCollection.of(serviceContext.getErrorCollection()));
                    }
                }

                if (hasGroupToAdd)
                {
                    boolean groupsAddedToGroups = groupService.addGroupsToGroups(serviceContext, groupToJoinGroupMapper);
                    if (!groupsAddedToGroups)
                    {
                        return createErrorResponse(ErrorCollection.of(serviceContext.getErrorCollection()));
                    }
                }

                // Built after the adds, with both users and groups expanded and no depth given.
                // Its self link becomes the Location header of the 201 response.
                final GroupBean responseGroupBean = groupBeanFactory.getGroupBean(group, true, true, null);

                return Response.status(Response.Status.CREATED)
                        .location(responseGroupBean.getSelf())
                        .entity(responseGroupBean)
                        .cacheControl(CacheControl.never())
                        .build();
            }
        });
    }

    /**
     * Removes a user or group from a group.
     *
     * @param requestBean group and user or group to remove from group
     *
     * @response.representation.200.qname
     * @response.representation.200.doc Returned if the user is successfully
     * removed.
     * @response.representation.200.mediaType application/json
     *
     * @response.representation.403.qname
     * @response.representation.403.doc Returned if the caller does not have
     * permission to manage groups.
     * @response.representation.400.qname
     * @response.representation.400.doc Returned if the group or user is null or
     * an empty string.
     * @response.representation.404.qname
     * @response.representation.404.doc Returned if the group does not exist.
     */
    @WebSudoRequired
    @ExperimentalApi
    @DELETE
    public Response removeUserFromGroup(final GroupBean requestBean)
    {
        // One request can remove both users and groups; either list may be null.
        return doGroupUpdate(new GroupUpdateCommand(requestBean.getName())
        {
            @Override
            public Response execute() throws OperationNotPermittedException
            {
                // Does this group even exist? If not, die.
                validateGroupName(getGroupName());
                // Called only for its 404 side effect; the returned group is not kept.
                getGroup(getGroupName());

                final JiraServiceContextImpl serviceContext = new JiraServiceContextImpl(authContext.getUser());

                GroupManageChildMapper groupRemoveUserMapper = new GroupManageChildMapper(ImmutableList.of(getGroupName()));
                if (requestBean.getUsers() != null)
                {
                    for(UserBean userBean: requestBean.getUsers())
                    {
                        groupRemoveUserMapper.register(userBean.getName());
                    }
                }

                GroupManageChildMapper groupRemoveGroupMapper = new GroupManageChildMapper(ImmutableList.of(getGroupName()));
                if (requestBean.getGroups() != null)
                {
                    for(GroupBean groupBean: requestBean.getGroups())
                    {
                        groupRemoveGroupMapper.register(groupBean.getName());
                    }
                }

                // Both validations run even when a mapper has no children, and both must pass. A
                // failure in either returns 400 before anything is removed.
                boolean validateRemoveUsersFromGroup = groupService.validateRemoveUsersFromGroups(serviceContext, groupRemoveUserMapper);
                boolean validateRemoveGroupsFromGroup = groupService.validateRemoveGroupsFromGroups(serviceContext, groupRemoveGroupMapper);

                if (validateRemoveUsersFromGroup && validateRemoveGroupsFromGroup)
                {
                    // Users are removed before groups; on success the response is 200 with no body
                    // and caching disabled.
                    groupService.removeUsersFromGroups(serviceContext, groupRemoveUserMapper);
                    groupService.removeGroupsFromGroups(serviceContext, groupRemoveGroupMapper);
                }
                else
                {
                    return createErrorResponse(ErrorCollection.of(serviceContext.getErrorCollection()));
                }

                return Response.ok()
                        .cacheControl(CacheControl.never())
                        .build();
            }
        });
    }

    // Checks permission before running the command, so no lookup or validation happens for a
    // caller without admin rights. Crowd exceptions from the command become web exceptions:
    // not-permitted gives 403, an invalid group gives 400, and a failed operation, a missing group
    // or an invalid membership gives a server error. Web exceptions thrown inside the command pass
    // through unchanged.
    private Response doGroupUpdate(GroupUpdateCommand command)
    {
        ensureCanManageGroups();
        try
        {
            return command.execute();
        }
        catch (OperationNotPermittedException e)
        {
            throw new ForbiddenWebException(ErrorCollection.of(i18n.getText("generic.error", e.getLocalizedMessage())));
        }
        catch (InvalidGroupException e)
        {
            throw new BadRequestWebException(ErrorCollection.of(i18n.getText("generic.error", e.getLocalizedMessage())));
        }
        catch (OperationFailedException e)
        {
            throw new ServerErrorWebException(ErrorCollection.of(i18n.getText("generic.error", e.getLocalizedMessage())));
        }
        catch (GroupNotFoundException e)
        {
            throw new ServerErrorWebException(ErrorCollection.of(i18n.getText("generic.error", e.getLocalizedMessage())));
        }
        catch (InvalidMembershipException e)
        {
            throw new ServerErrorWebException(ErrorCollection.of(i18n.getText("generic.error", e.getLocalizedMessage())));
        }
    }

    // Rejects an empty name with 400 first, then throws 404 with the "rest.group.error.not.found"
    // message when Crowd has no such group.
    private void ensureGroupExists(final String groupName)
    {
        validateGroupName(groupName);
        final Group crowdGroup = crowdService.getGroup(groupName);
        if(crowdGroup == null)
        {
            throw new NotFoundWebException(ErrorCollection.of(i18n.getText("rest.group.error.not.found", groupName)));
        }
    }

    // A null name returns null without calling Crowd; a name Crowd does not know gives 404.
    private User getUser(final String username)
    {
        User crowdUser = null;
        if(username != null)
        {
            crowdUser = crowdService.getUser(username);
            if(crowdUser == null)
            {
                throw new NotFoundWebException(ErrorCollection.of(i18n.getText("admin.errors.user.does.not.exist", username)));
            }
        }
        return crowdUser;
    }

    // A null name returns null without any lookup. The commands in this class validate the name
    // first, and a name Crowd does not know gives 404 with the "admin.errors.group.does.not.exist"
    // message.
    private Group getGroup(final String groupName)
    {
        Group crowdGroup = null;
        if(groupName != null)
        {
            crowdGroup = crowdService.getGroup(groupName);
            if(crowdGroup == null)
            {
                throw new NotFoundWebException(ErrorCollection.of(i18n.getText("admin.errors.group.does.not.exist", groupName)));
            }
        }
        return crowdGroup;
    }

    private void ensureCanManageGroups()
    {
        final ApplicationUser remoteUser = authContext.getUser();
        if (!(permissionManager.hasPermission(Permissions.ADMINISTER, remoteUser) || permissionManager.hasPermission(Permissions.SYSTEM_ADMIN, remoteUser)))
        {
            throw new ForbiddenWebException(ErrorCollection.of(i18n.getText("rest.group.not.authorised")));
        }
    }

    // StringUtils.isEmpty is true only for null and "", so whitespace-only names pass this check.
    private void validateGroupName(final String groupName)
    {
        if (StringUtils.isEmpty(groupName))
        {
            throw new BadRequestWebException(ErrorCollection.of(i18n.getText("rest.group.error.empty")));
        }
    }

    // Base for the update commands. It holds the target group name, and its own execute throws
    // UnsupportedOperationException, so the anonymous subclasses in this class override execute.
    private static class GroupUpdateCommand
    {
        private final String groupName;

        private GroupUpdateCommand(final String groupName)
        {
            this.groupName = groupName;
        }

        protected String getGroupName()
        {
            return groupName;
        }

        Response execute() throws OperationNotPermittedException,
                InvalidGroupException, GroupNotFoundException,
                OperationFailedException, InvalidMembershipException
        {
            throw new UnsupportedOperationException("Not implemented");
        }
    }
}
