/*
 * Checks the project roles REST resource and ProjectPermissionService's lookup of a project by id
 * or key for a given action. The resource answers with each role and, under expand=users,groups,
 * its user and group actors. The service returns either the project or an error collection whose
 * reason tells a refusal from a missing project.
 */
package com.garbelia.usrmgr.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;
import com.garbelia.usrmgr.bc.project.ProjectAction;
import com.garbelia.usrmgr.bc.project.ProjectPermissionService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.util.ErrorCollection;

import java.net.http.HttpResponse;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;

public class ProjectRoleResourceTest {
	@Rule
	public final HostFixture fixture = new HostFixture(true);

	@Test
	public void projectAdministratorsListTheRolesWithTheirActors() throws Exception {
		HttpResponse<String> roles = fixture.call("GET", "/rest/usrmgr/1.0/project/TEST/roles?expand=users,groups", "pmadmin", null);
		assertEquals(200, roles.statusCode());
		// The Administrators role lists pmadmin with a self link ending in the username, and the
		// Developers role lists the group developers.
		assertTrue(roles.body(), roles.body().matches(".*\"name\":\"Administrators\".*\"users\":\\[\\{\"self\":\"[^\"]*username=pmadmin\",\"name\":\"pmadmin\".*"
				+ "\"name\":\"Developers\".*\"groups\":\\[\\{\"name\":\"developers\".*"));
		// Asking by id 10000 as admin gives the same body as asking by key TEST as pmadmin.
		assertEquals(roles.body(), fixture.call("GET", "/rest/usrmgr/1.0/project/10000/roles?expand=users,groups", "admin", null).body());
		// alice gets 401, and an unknown key gives 404.
		assertEquals(401, fixture.call("GET", "/rest/usrmgr/1.0/project/TEST/roles", "alice", null).statusCode());
		assertEquals(404, fixture.call("GET", "/rest/usrmgr/1.0/project/NOPE/roles", "admin", null).statusCode());
	}

	@Test
	public void projectIsFoundByIdOrKeyWithTheReasonOfARefusal() throws Exception {
		ProjectPermissionService service = fixture.get(ProjectPermissionService.class);
		// The id 10000 and the key OPS each resolve to their project for users allowed to edit its
		// security.
		assertEquals("TEST", service.getGetProjectForActionByIdOrKey(fixture.host.user("pmadmin"), "10000", ProjectAction.EDIT_PROJECT_SECURITY).getProject().getKey());
		assertEquals("OPS", service.getGetProjectForActionByIdOrKey(fixture.host.user("admin"), "OPS", ProjectAction.EDIT_PROJECT_SECURITY).getProject().getKey());
		// alice browses TEST: she may view its security, not edit it.
		assertTrue(service.getGetProjectForActionByIdOrKey(fixture.host.user("alice"), "TEST", ProjectAction.VIEW_PROJECT_SECURITY).isValid());
		// A refusal carries FORBIDDEN and no project; an unknown id such as 10002 carries
		// NOT_FOUND.
		ProjectService.GetProjectResult forbidden = service.getGetProjectForActionByIdOrKey(fixture.host.user("alice"), "TEST", ProjectAction.EDIT_PROJECT_SECURITY);
		assertEquals(Set.of(ErrorCollection.Reason.FORBIDDEN), forbidden.getErrorCollection().getReasons());
		assertEquals(null, forbidden.getProject());
		ProjectService.GetProjectResult missing = service.getGetProjectForActionByIdOrKey(fixture.host.user("admin"), "10002", ProjectAction.EDIT_PROJECT_SECURITY);
		assertEquals(Set.of(ErrorCollection.Reason.NOT_FOUND), missing.getErrorCollection().getReasons());
	}
}
