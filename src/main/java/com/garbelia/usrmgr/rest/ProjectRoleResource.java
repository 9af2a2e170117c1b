/*
 * Serves the roles of one project, addressed by id or key, as a ProjectRolesBean with optional
 * user and group expansion. Anonymous access is allowed at the resource level, but
 * getProjectByIdOrKey asks ProjectPermissionService for the project under the
 * EDIT_PROJECT_SECURITY action for the current user. That lookup turns a forbidden result into
 * NotAuthorisedWebException and any other error into NotFoundWebException. Only after the project
 * resolves are the project roles fetched and passed, together with the request's UriInfo, to
 * ProjectRolesBeanFactory.
 */
package com.garbelia.usrmgr.rest;

import com.garbelia.usrmgr.bc.project.ProjectAction;
import com.garbelia.usrmgr.bc.project.ProjectPermissionService;
import com.garbelia.usrmgr.rest.beans.ProjectRolesBean;
import com.garbelia.usrmgr.rest.beans.ProjectRolesBeanFactory;
import com.garbelia.usrmgr.rest.exceptions.NotAuthorisedWebException;
import com.garbelia.usrmgr.rest.exceptions.NotFoundWebException;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.rest.api.util.ErrorCollection;
import com.atlassian.jira.rest.api.util.StringList;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import java.util.Collection;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path ("project/{projectIdOrKey}/roles")
@AnonymousAllowed
@Consumes ({ MediaType.APPLICATION_JSON })
@Produces ({ MediaType.APPLICATION_JSON })
public class ProjectRoleResource
{
    // Matches 1 to 18 digits with no leading zero, so "10000" matches while "0100" and "PROJ" do
    // not. Eighteen digits at most keeps any match within the range of a long.
    private static final Pattern PROJECT_ID_PATTERN = Pattern.compile("^[1-9]\\d{0,17}$");

    // Package-private, non-final fields, each set once by the constructor.
    ProjectManager projectManager;
    ProjectPermissionService projectPermissionService;
    ProjectRoleService projectRoleService;
    AvatarService avatarService;
    JiraAuthenticationContext authContext;
    UserManager userManager;
    ProjectRolesBeanFactory projectRoleBeansFactory;


    @Inject
    public ProjectRoleResource(final ProjectRoleService projectRoleService,
                               final AvatarService avatarService,
                               final ProjectPermissionService projectPermissionService,
                               final ProjectManager projectManager,
                               final JiraAuthenticationContext authContext,
                               final UserManager userManager,
                               final ProjectRolesBeanFactory projectRoleBeansFactory)
    {
        this.projectRoleService = projectRoleService;
        this.projectPermissionService = projectPermissionService;
        this.avatarService = avatarService;
        this.projectManager = projectManager;
        this.authContext = authContext;
        this.userManager = userManager;
        this.projectRoleBeansFactory = projectRoleBeansFactory;
    }

    /**
     * Returns the {@link com.garbelia.usrmgr.rest.beans.ProjectRolesBean} for the specified project. You can optionally include
     * the users and/or groups participating in each role.
     *
     * @param projectIdOrKey id or key of the project
     * @param expand Include the users ("users") and/or groups ("groups")
     * @return the {@link com.garbelia.usrmgr.rest.beans.ProjectRolesBean}
     * @response.representation.200.qname includeCollaborators
     * @response.representation.200.doc Returns the {@link
     * com.garbelia.usrmgr.rest.beans.ProjectRolesBean}
     * @response.representation.200.mediaType application/json
     * @response.representation.200.example {@link
     * com.garbelia.usrmgr.rest.beans.ProjectRolesBean.EXAMPLE
     * com.garbelia.usrmgr.rest.beans.ProjectRolesBean.EXAMPLE
     * }
     * @response.representation.400.qname errorCollectionBadRequest
     * @response.representation.400.doc Returned if the project roles could not be retrieved.
     * @response.representation.401.qname errorCollectoinNotAuthenticated
     * @response.representation.401.doc Returned if the caller may not edit the project's security.
     * @response.representation.401.mediaType application/json
     * @response.representation.404.qname errorCollectionIdNotFound
     * @response.representation.404.doc Returned if the project is not found.
     * @response.representation.404.mediaType application/json
     */
    @GET
    public Response getProjectRoles(@PathParam ("projectIdOrKey") String projectIdOrKey,
                                    @QueryParam ("expand") StringList expand,
                                    @Context UriInfo uriInfo)
    {
        // Resolved first, so permission and not-found errors are thrown before any role lookup.
        final Project project = getProjectByIdOrKey(projectIdOrKey);
        final SimpleErrorCollection errors = new SimpleErrorCollection();

        // Both flags default to false; expand=groups, for example, sets only expandGroups.
        boolean expandGroups = false, expandUsers = false;
        if (expand != null)
        {
            expandGroups = expand.asList().contains("groups");
            expandUsers = expand.asList().contains("users");
        }

        // The role fetch reports problems into the errors collection rather than throwing. When
        // any exist, the response is a bare 400 with no body.
        Collection<ProjectRole> projectRoles = projectRoleService.getProjectRoles(errors);
        if (!errors.hasAnyErrors())
        {
            // Must come before getProjectRolesBeans so the factory builds the beans with this
            // request's UriInfo.
            projectRoleBeansFactory.setUriInfo(uriInfo);
            final ProjectRolesBean projectRolesBean = projectRoleBeansFactory.getProjectRolesBeans(project, projectRoles, expandGroups, expandUsers);
            return Response.ok(projectRolesBean).build();
        }
        else
        {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }

    private Project getProjectByIdOrKey(final String projectIdOrKey)
    {
        // For an anonymous caller the current user is passed as is, and the permission service
        // decides whether EDIT_PROJECT_SECURITY is granted.
        ProjectService.GetProjectResult result = projectPermissionService.getGetProjectForActionByIdOrKey(authContext.getUser(), projectIdOrKey, ProjectAction.EDIT_PROJECT_SECURITY);
        if (result.getErrorCollection().hasAnyErrors())
        {
            ErrorCollection errors = ErrorCollection.of(result.getErrorCollection());
            // Only the FORBIDDEN reason maps to NotAuthorisedWebException; every other error
            // becomes NotFoundWebException, with the service's messages carried over.
            if (result.getErrorCollection().getReasons().contains(com.atlassian.jira.util.ErrorCollection.Reason.FORBIDDEN))
            {
                throw new NotAuthorisedWebException(errors);
            }
            else
            {
                throw new NotFoundWebException(errors);
            }
        }
        return result.getProject();
    }
}
