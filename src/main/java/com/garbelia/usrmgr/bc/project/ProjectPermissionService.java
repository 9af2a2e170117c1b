package com.garbelia.usrmgr.bc.project;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.apache.commons.lang.StringUtils;

/**
 * Finds a project by id or key for a user who may do an action on it.
 */
public class ProjectPermissionService {
	private final ProjectManager projectManager;
	private final PermissionManager permissionManager;
	private final JiraAuthenticationContext authenticationContext;

	public ProjectPermissionService(ProjectManager _projectManager, PermissionManager _permissionManager, JiraAuthenticationContext _authenticationContext) {
		projectManager = _projectManager;
		permissionManager = _permissionManager;
		authenticationContext = _authenticationContext;
	}

	/**
	 * A number is read as an id, then as a key. An unknown project gives NOT_FOUND, a missing
	 * permission FORBIDDEN with the action's error key.
	 */
	public ProjectService.GetProjectResult getGetProjectForActionByIdOrKey(ApplicationUser _user, String _projectIdOrKey, ProjectAction _action) {
		ErrorCollection errors = new SimpleErrorCollection();
		Project project = null;
		if (StringUtils.isNumeric(_projectIdOrKey) && _projectIdOrKey.length() < 19) {
			project = projectManager.getProjectObj(Long.valueOf(_projectIdOrKey));
		}
		if (project == null) {
			project = projectManager.getProjectObjByKey(_projectIdOrKey);
		}
		if (project == null) {
			errors.addErrorMessage(authenticationContext.getI18nHelper().getText("admin.errors.project.not.found.for.id.or.key", _projectIdOrKey),
					ErrorCollection.Reason.NOT_FOUND);
			return new ProjectService.GetProjectResult(errors, null);
		}
		if (!_action.hasPermission(permissionManager, _user, project)) {
			errors.addErrorMessage(authenticationContext.getI18nHelper().getText(_action.getErrorKey()), ErrorCollection.Reason.FORBIDDEN);
			return new ProjectService.GetProjectResult(errors, null);
		}
		return new ProjectService.GetProjectResult(errors, project);
	}
}
