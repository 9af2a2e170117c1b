/*
 * JAX-RS resource under /groupDelegation that lists, creates, updates and deletes group
 * delegations and supplies the projects, groups, levels and options used to build them. Each
 * handler reads or validates through GroupDelegationManager, turns domain objects into beans with
 * GroupDelegationBeanFactory, and returns JSON marked never cacheable. Listing reads a filter that
 * applyFilter stores in the HTTP session, so a client posts the filter first and then lists.
 * Create, update and delete validate before they change anything, and they turn a FORBIDDEN
 * validation reason into either a 404 response or a NotAuthorisedWebException.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.usrmgr.rest.exceptions.NotAuthorisedWebException;
import com.garbelia.usrmgr.rest.exceptions.NotFoundWebException;
import com.garbelia.rest.exceptions.RESTException;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationLevel;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationOption;
import com.garbelia.usrmgr.rest.beans.GroupBean;
import com.garbelia.usrmgr.rest.beans.GroupBeanFactory;
import com.garbelia.usrmgr.rest.beans.GroupDelegationBeanFactory;
import com.garbelia.usrmgr.rest.manageGroups.ManageGroupsBean;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.issue.fields.rest.json.beans.ProjectJsonBean;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import fr.garbelia.jira.common.users.UserCompatibilityHelper;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Anonymous access is allowed at the REST layer, so any access control comes from the manager
 * calls inside the handlers, such as the manage-permission check and the FORBIDDEN validation
 * reasons.
 */
@Path("/groupDelegation")
@AnonymousAllowed
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class GroupDelegationResources {

	// Session attribute key under which applyFilter stores the filter and getGroupDelegationFilter
	// reads it back; both sides must use this same key.
	public static String FILTER_ON_GROUP_MANAGEMENT_DELEGATION = "FILTER_ON_GROUP_MANAGEMENT_DELEGATION";

	private int MANAGE_GROUP_DELEGATIONS_ID = -1;

	private final PermissionManager permissionManager;
	private final GroupDelegationBeanConverter groupDelegationBeanConverter;
	private final UserManager userManager;
	private final GroupManager groupManager;
	private final ProjectManager projectManager;
	private final JiraBaseUrls jiraBaseUrls;
	private final JiraAuthenticationContext authContext;
	private final PluginPermissionManager pluginPermissionManager;
	private final GroupDelegationManager groupDelegationManager;
	private final GroupBeanFactory groupBeanFactory;
	private final GroupDelegationBeanFactory groupDelegationBeanFactory;

	

	@Inject
	public GroupDelegationResources(PermissionManager permissionManager, GroupDelegationBeanConverter _groupDelegationBeanConverter,
			UserManager userManager, JiraBaseUrls jiraBaseUrls, JiraAuthenticationContext authContext, GroupManager _groupManager,
			ProjectManager _projectManager, PluginPermissionManager _pluginPermissionManager,
			GroupDelegationManager _groupDelegationManager,
			GroupBeanFactory _groupBeanFactory, GroupDelegationBeanFactory _groupDelegationBeanFactory) {
		this.permissionManager = permissionManager;
		this.groupDelegationBeanConverter = _groupDelegationBeanConverter;
		this.userManager = userManager;
		this.projectManager = _projectManager;
		this.jiraBaseUrls = jiraBaseUrls;
		this.authContext = authContext;
		this.groupManager = _groupManager;
		this.pluginPermissionManager = _pluginPermissionManager;
		this.groupBeanFactory = _groupBeanFactory;
		this.groupDelegationBeanFactory = _groupDelegationBeanFactory;
		this.groupDelegationManager = _groupDelegationManager;
	}

	// Messages come from the current user's I18n helper, so each call reflects whoever is logged
	// in for this request.
	public I18nHelper getI18nBean() {
		return authContext.getI18nHelper();
	}
	
	// Turns the request bean into a fields object. projectId is parsed as a long unless it is null
	// or the marker "-1", and either of those leaves the project unset. groupName is copied only
	// when it is present.
	private GroupDelegationFields getGroupDelegationFields(final GroupDelegationBean _bean) {
		ErrorCollection errors = new SimpleErrorCollection();
		GroupDelegationFields groupDelegationFieldsImpl = new GroupDelegationFieldsImpl();
		if (_bean.getProjectId() != null && !_bean.getProjectId().equals("-1")) {
			try {
				groupDelegationFieldsImpl.setProjectId(Long.valueOf(_bean.getProjectId()));
			} catch (NumberFormatException e) {
				// A non-numeric projectId such as abc is recorded as a localised error keyed on
				// projectId instead of failing at once.
				errors.addError("projectId", getI18nBean().getText("usrmgr.errors.groupDelegation.project.invalid", _bean.getProjectId()));
			}
		}
		if (_bean.getGroupName() != null) {
			groupDelegationFieldsImpl.setGroupName(_bean.getGroupName());
		}
		// Errors are gathered first and thrown together, so a caller either gets a complete fields
		// object or the request ends with a 400 RESTException.
		if (errors.hasAnyErrors()) {
			throw new RESTException(Response.Status.BAD_REQUEST, com.atlassian.jira.rest.api.util.ErrorCollection.of(errors));
		}
		return groupDelegationFieldsImpl;
	}
	
	// Converts the posted bean into a filter and keeps it in the caller's session, replacing any
	// earlier one, so later groupDelegations listings in the same session use it. The call answers
	// 202 with the posted bean echoed and its self link as the Location.
	@POST
	@Path("/applyFilter")
	public Response applyFilter(final ManageGroupsBean _bean, 
			@Context UriInfo _uriInfo, @Context HttpServletRequest request, @Context UriInfo uriInfo) {
		
		// getSession creates a session when the request has none, so the filter always has
		// somewhere to be stored.
		HttpSession session = request.getSession();
		session.setAttribute(FILTER_ON_GROUP_MANAGEMENT_DELEGATION,
				groupDelegationBeanConverter.getGroupDelegationFilter(_bean));

		return Response.status(Response.Status.ACCEPTED).entity(_bean)
				.location(_bean.getSelf()).cacheControl(CacheControl.never())
				.build();
	}
	
	// Returns the filter that applyFilter stored, or a filter with null project and null group
	// when the session holds none, so the listing never works with a null filter.
	private GroupDelegationFilter getGroupDelegationFilter(final HttpServletRequest request) {

		HttpSession session = request.getSession();

		GroupDelegationFilter filter = (GroupDelegationFilter) session
				.getAttribute(FILTER_ON_GROUP_MANAGEMENT_DELEGATION);

		return filter != null ? filter : new GroupDelegationFilter(null, null);
	}
	
	@POST
	@Path("/projects")
	public Response getProjects(final GroupDelegationBean _bean,
			@Context UriInfo _uriInfo){
		
		// Called only for its check: an unparseable projectId ends the request with 400 before
		// anything else runs, and the returned fields are discarded.
		getGroupDelegationFields(_bean);
		// A set keeps each project once.
		HashSet<Project> projects = new HashSet<Project>();
		
		boolean hasManageGroupDelegationPermission = groupDelegationManager.hasManageGroupDelegationPermission(authContext.getUser());
		// A caller without the manage-delegation permission gets an empty list rather than an
		// error.
		if(hasManageGroupDelegationPermission){
			projects.addAll(projectManager.getProjectObjects());
		}
	
		List<ProjectJsonBean> beans = new ArrayList<ProjectJsonBean>();
		for (Project project : projects ) {
			// Each project becomes a short JSON bean whose links are built from the Jira base
			// URLs.
			ProjectJsonBean projectBean = ProjectJsonBean.shortBean(project, jiraBaseUrls);
			beans.add(projectBean);
		}

		return Response.ok(beans).cacheControl(CacheControl.never()).build();
	}
	
	@POST
	@Path("/groups")
	public Response getGroups(final GroupDelegationBean _bean,
			@Context UriInfo _uriInfo){
		
		// Used only as the same 400 check on projectId; the result is not used.
		getGroupDelegationFields(_bean);
		
		boolean hasManageGroupDelegationPermission = groupDelegationManager.hasManageGroupDelegationPermission(authContext.getUser());

		// The same permission gate applies: without it, the factory builds beans from no groups
		// and the caller gets no error.
		Collection<Group> allGroups = hasManageGroupDelegationPermission ? groupManager.getAllGroups() : new ArrayList<Group>();
		Collection<GroupBean> groupBeans = groupBeanFactory.getGroupBeans(allGroups, false, false, null);

		return Response.ok(groupBeans).cacheControl(CacheControl.never()).build();
	}
	
	@GET
	@Path("groupDelegations")
	public Response getGroupDelegations(@PathParam("id") final String _id, @Context HttpServletRequest request,
			@QueryParam("expand") String expand, @Context UriInfo _uriInfo) {

		// The project and group stored by applyFilter narrow what the manager returns.
		GroupDelegationFilter filter = getGroupDelegationFilter(request);
		GroupDelegationManager.GroupDelegationsResult result = groupDelegationManager.getGroupDelegations(filter.getProjectId(), filter.getGroupName());

		// An invalid lookup is reported as 404 carrying the manager's own errors.
		if (!result.isValid()) {
			throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(result.getErrorCollection()));
		}

		// Operations are expanded when the expand query contains operations anywhere, for example
		// expand=names,operations; when expand is missing, nothing is expanded.
		boolean expandOps = (expand != null && expand.contains("operations"));

		// Set before any bean is built, so the factory works with this request's UriInfo.
		groupDelegationBeanFactory.setUriInfo(_uriInfo);

		return Response.ok(groupDelegationBeanFactory.createGroupDelegationBeans(result.getGroupDelegations(), expandOps))
				.cacheControl(CacheControl.never()).build();
	}
	
	@GET
	@Path("/groupDelegationLevelOption")
	public Response getGroupDelegationLevelOption(
			@Context UriInfo _uriInfo){

		// Levels and options are returned together in one bean, built with the current user's I18n
		// helper.
		Collection<GroupDelegationLevel> groupDelegationLevels = groupDelegationManager.getGroupDelegationLevels();
		Collection<GroupDelegationOption> groupDelegationOptions = groupDelegationManager.getGroupDelegationOptions();
		GroupDelegationLevelOptionBean groupDelegationLevelOptionBean = groupDelegationBeanFactory.createGroupDelegationLevelOptionBean(
				getI18nBean(),
				groupDelegationLevels,
				groupDelegationOptions);
		return Response.ok(groupDelegationLevelOptionBean).cacheControl(CacheControl.never()).build();		
	}	
	
	// Validates before creating, and createGroupDelegation takes the validation result itself, so
	// a delegation is created only from a result that passed the check.
	@POST
	public Response createGroupDelegation(final GroupDelegationBean _bean, @Context UriInfo _uriInfo) {

		ApplicationUser user = authContext.getUser();

		groupDelegationBeanFactory.setUriInfo(_uriInfo);
		// A missing usedAsDefault is sent to validation as false.
		GroupDelegationManager.CreateGroupDelegationValidationResult createResult = groupDelegationManager.validateCreateGroupDelegation(
				user,
				_bean.getProjectId(),	
				_bean.getGroupName(),
				_bean.getUsersManagedBy(),
				_bean.getGroupsManagedBy(),
				_bean.getMembersDisplayedTo(),
				_bean.getNestedGroupsDisplayedTo(),
				_bean.getNestedUsersDisplayedTo(),
				_bean.getUsedAsDefault()!=null?_bean.getUsedAsDefault():false);

		if (!createResult.isValid()) {
			// A FORBIDDEN reason is answered with 404 and a generic no-permission message instead
			// of the validator's errors. Any other failure returns 400 carrying those errors.
			if (createResult.getReasons().contains(GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason.FORBIDDEN)) {
				com.atlassian.jira.rest.api.util.ErrorCollection errors = com.atlassian.jira.rest.api.util.ErrorCollection.of(getI18nBean().getText("usrmgr.groupDelegation.no.manage.permission"));
				return Response.status(Response.Status.NOT_FOUND).entity(errors).cacheControl(CacheControl.never()).build();
			}
			return Response.status(Response.Status.BAD_REQUEST).entity(com.atlassian.jira.rest.api.util.ErrorCollection.of(createResult.getErrorCollection())).cacheControl(CacheControl.never()).build();
		}

		// Here expand comes from the request body rather than from a query parameter, with the
		// same substring match on operations.
		boolean expandOps = (_bean.getExpand() != null && _bean.getExpand().contains("operations"));

		GroupDelegation newGroupDelegation = groupDelegationManager.createGroupDelegation(user, createResult);
		GroupDelegationBean groupDelegationBean = groupDelegationBeanFactory.createGroupDelegationBean(newGroupDelegation, expandOps);

		// Answers 201 with the new bean, and its self link becomes the Location header.
		return Response.status(Response.Status.CREATED).entity(groupDelegationBean).location(groupDelegationBean.getSelf())
				.cacheControl(CacheControl.never()).build();
	}
	
	// Looks the delegation up before validating, so a non-numeric id such as abc, or an id the
	// manager cannot find, gives 404 before any validation runs. Validation then receives the id
	// as the original string.
	@PUT
    @Path ("{id}")
    public Response updateGroupDelegation(@PathParam( "id" ) final String _id, final GroupDelegationBean _bean, @Context HttpServletRequest _request, @Context UriInfo _uriInfo) {

        // The acting user comes from UserCompatibilityHelper here, while create takes it from the
        // authentication context.
        ApplicationUser user = UserCompatibilityHelper.getLoggedInApplicationUser();
        Integer groupDelegationId = -1;
        try {
            groupDelegationId = Integer.parseInt(_id);
        } catch (NumberFormatException e) {
            throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(getI18nBean().getText("usrmgr.errors.no.groupDelegation.found.with.id", _id)));
        }
        GroupDelegationManager.GroupDelegationResult result = groupDelegationManager.getGroupDelegation(groupDelegationId);

        if (!result.isValid()) {
            throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(result.getErrorCollection()));
        }

        // Set before updateResult is turned into a bean, so the factory works with this request's
        // UriInfo.
        groupDelegationBeanFactory.setUriInfo(_uriInfo);
        GroupDelegationManager.UpdateGroupDelegationValidationResult updateResult = groupDelegationManager.validateUpdateGroupDelegation(
				user,
				_id,
				_bean.getProjectId(),	
				_bean.getGroupName(),
				_bean.getUsersManagedBy(),
				_bean.getGroupsManagedBy(),
				_bean.getMembersDisplayedTo(),
				_bean.getNestedGroupsDisplayedTo(),
				_bean.getNestedUsersDisplayedTo(),
				_bean.getUsedAsDefault()!=null?_bean.getUsedAsDefault():false);
				
        if (!updateResult.isValid()) {
            // Uses the same mapping as create: FORBIDDEN becomes 404 with the generic
            // no-permission message, and every other failure becomes 400 with the validator's
            // errors.
            if (updateResult.getReasons().contains(GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason.FORBIDDEN)) {
                com.atlassian.jira.rest.api.util.ErrorCollection errors = com.atlassian.jira.rest.api.util.ErrorCollection.of(getI18nBean().getText("usrmgr.groupDelegation.no.manage.permission"));
                return Response.status(Response.Status.NOT_FOUND).entity(errors).cacheControl(CacheControl.never()).build();
            } else {
                return Response.status(Response.Status.BAD_REQUEST).entity(com.atlassian.jira.rest.api.util.ErrorCollection.of(updateResult.getErrorCollection())).cacheControl(CacheControl.never()).build();
            }
        } 
        
        boolean expandOps = (_bean.getExpand() != null && _bean.getExpand().contains("operations"));
        
        // The update is driven by the validation result, so only a validated change is applied.
        GroupDelegation updatedGroupDelegation = groupDelegationManager.updateGroupDelegation(user, updateResult);	                
        GroupDelegationBean groupDelegationBean = groupDelegationBeanFactory.createGroupDelegationBean(updatedGroupDelegation, expandOps);

        // Answers 200 with the updated bean, and its self link becomes the Location header.
        return Response.status(Response.Status.OK).entity(groupDelegationBean).location(groupDelegationBean.getSelf()).cacheControl(CacheControl.never()).build();	    
    }
	
	// Deletes in three steps: look up the delegation, validate in a service context for the
	// logged-in user, then delete using that validation result. Success returns 204 with no body.
	@DELETE
    @Path("{id}")
    public Response delete(@PathParam("id") final String _id) {

		// A non-numeric id such as abc gives 404 with a localised message naming the id.
		Integer groupDelegationId = -1;
		try {
			groupDelegationId = Integer.parseInt(_id);
		} catch (NumberFormatException e) {
            throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(getI18nBean().getText("usrmgr.errors.no.groupDelegation.found.with.id", _id)));
        }

        GroupDelegationManager.GroupDelegationResult groupDelegationResult = groupDelegationManager.getGroupDelegation(groupDelegationId);

        // An id that parses but matches nothing also gives 404, before validation.
        if (!groupDelegationResult.isValid()) {
            throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(groupDelegationResult.getErrorCollection()));
        }

        JiraServiceContextImpl serviceContext = new JiraServiceContextImpl(authContext.getLoggedInUser());
        GroupDelegationManager.GroupDelegationValidationResult deleteValidationResult = groupDelegationManager.validateDeleteGroupDelegation(
        		serviceContext, groupDelegationId);

        // Throws on any invalid result, so deleteGroupDelegation is reached only after validation
        // passed.
        checkDeleteResult(deleteValidationResult);

        groupDelegationManager.deleteGroupDelegation(serviceContext, deleteValidationResult);

        return Response.noContent().cacheControl(CacheControl.never()).build();
    }
	
    // Checks the reasons in a fixed order: FORBIDDEN comes before NOT_FOUND, and anything else
    // becomes a 400 RESTException. A result carrying both FORBIDDEN and NOT_FOUND therefore throws
    // NotAuthorisedWebException, and a valid result returns without doing anything.
    private void checkDeleteResult(GroupDelegationManager.GroupDelegationValidationResult validationResult) {
        if (!validationResult.isValid()) {
            if (validationResult.getReasons().contains(GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason.FORBIDDEN)) {
                throw new NotAuthorisedWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(validationResult.getErrorCollection()));
            } else if (validationResult.getReasons().contains(GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason.NOT_FOUND)) {
                throw new NotFoundWebException(com.atlassian.jira.rest.api.util.ErrorCollection.of(validationResult.getErrorCollection()));
            } else {
                throw new RESTException(Response.Status.BAD_REQUEST, com.atlassian.jira.rest.api.util.ErrorCollection.of(validationResult.getErrorCollection()));
            }
        }
    }
}
