/*
 * Builds the roles bean of one project. For each given role it asks the role service for that
 * role's actors in this project and converts the users and groups through GroupBeanFactory. A self
 * link is added only once setUriInfo has supplied the request details. The result keeps the order
 * of the given roles and sits under the project key.
 */
package com.garbelia.usrmgr.rest.beans;

import com.garbelia.usrmgr.rest.ProjectRoleResource;
import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.rest.v2.issue.UserBean;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Builds the roles bean of a project, with each role's actors when expanded.
 */
public class ProjectRolesBeanFactory {
    private final ProjectRoleService projectRoleService;
    private final GroupBeanFactory groupBeanFactory;
    private UriInfo uriInfo;

    public ProjectRolesBeanFactory(ProjectRoleService _projectRoleService, GroupBeanFactory _groupBeanFactory) {
        projectRoleService = _projectRoleService;
        groupBeanFactory = _groupBeanFactory;
    }

    public void setUriInfo(UriInfo _uriInfo) {
        uriInfo = _uriInfo;
    }

    public ProjectRolesBean getProjectRolesBeans(Project project, Collection<ProjectRole> projectRoles, boolean expandGroups, boolean expandUsers) {
        Collection<ProjectRolesBean.ProjectRoleBean> roles = new ArrayList<ProjectRolesBean.ProjectRoleBean>();
        for (ProjectRole role : projectRoles) {
            // Actors are looked up per role and per project, so the same role can have other
            // members in another project.
            ProjectRoleActors actors = projectRoleService.getProjectRoleActors(role, project, new SimpleErrorCollection());
            List<UserBean> users = expandUsers ? groupBeanFactory.getUserBeans(actors.getUsers()) : null;
            // Role groups are shown flat, with no users and no child groups; the null depth has no
            // effect because groups are not expanded.
            List<GroupBean> groups = expandGroups ? groupBeanFactory.getGroupBeans(actors.getGroups(), false, false, null) : null;
            // The project key fills the template in the ProjectRoleResource path, and the role id
            // is then appended as a further segment.
            URI self = uriInfo == null ? null
                    : uriInfo.getBaseUriBuilder().path(ProjectRoleResource.class).path(String.valueOf(role.getId())).build(project.getKey());
            roles.add(new ProjectRolesBean.ProjectRoleBean(role.getId(), role.getName(), role.getDescription(), self, users, groups));
        }
        return new ProjectRolesBean(project.getKey(), roles);
    }
}
