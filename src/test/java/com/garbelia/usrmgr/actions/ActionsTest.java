/*
 * Checks the plugin's web actions over HTTP against a served example host: pages load for the
 * users allowed to see them, and everyone else is refused. assertRedirectsToLogin counts as a
 * refusal a 302 whose Location holds the login path with a destination parameter, whether the
 * caller is a named user or, with null, anonymous.
 */
package com.garbelia.usrmgr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;

import java.net.http.HttpResponse;

import org.junit.Rule;
import org.junit.Test;

public class ActionsTest {
	@Rule
	public final HostFixture fixture = new HostFixture(true);

	private void assertRedirectsToLogin(String _path, String _user) throws Exception {
		HttpResponse<String> response = fixture.call("GET", _path, _user, null);
		assertEquals(302, response.statusCode());
		assertTrue(response.headers().firstValue("Location").get().contains("/login.jsp?os_destination="));
	}

	@Test
	public void delegationPageIsForGroupDelegationManagers() throws Exception {
		// The admin user gets the page with its data values, while dave and an anonymous caller
		// are both sent to the login page.
		String page = fixture.call("GET", "/secure/DelegateProjectGroup!default.jspa", "admin", null).body();
		assertTrue(page, page.contains("<dd id=\"nested-groups-supported\">true</dd>"));
		assertTrue(page, page.contains("com.garbelia.jira.jira-plugin-usr-pm-mgr:manage-groupDelegations"));
		// The two web items stay hidden without licence.
		assertTrue(page, page.contains("<nav id=\"web-items\">\n</nav>"));
		assertRedirectsToLogin("/secure/DelegateProjectGroup!default.jspa", "dave");
		assertRedirectsToLogin("/secure/DelegateProjectGroup!default.jspa", null);
	}

	@Test
	public void projectPagesAreForProjectAdministrators() throws Exception {
		// pmadmin sees the project header and tab id; alice is refused, and an unknown key gives a
		// not-found message in the page rather than a redirect.
		String page = fixture.call("GET", "/secure/DefaultConfigProjectGroup!default.jspa?projectKey=TEST", "pmadmin", null).body();
		assertTrue(page, page.contains("<h1>Project: Test project (TEST)</h1>"));
		assertTrue(page, page.contains("<dd id=\"project-tab-id\">view_project_groups</dd>"));
		assertTrue(page, page.contains("manage-manageGroups"));
		assertEquals(200, fixture.call("GET", "/secure/DefaultConfigProjectGroup.jspa?projectKey=TEST", "pmadmin", null).statusCode());
		assertRedirectsToLogin("/secure/DefaultConfigProjectGroup!default.jspa?projectKey=TEST", "alice");
		assertTrue(fixture.call("GET", "/secure/DefaultConfigProjectGroup!default.jspa?projectKey=NOPE", "pmadmin", null).body()
				.contains("The project was not found."));
		// Behind the licence check.
		assertRedirectsToLogin("/secure/ProjectConfigDelegatedGroups!default.jspa?projectKey=TEST", "pmadmin");
		// The project page for pmadmin holds no delegated-groups panel, in line with the licence
		// check above.
		assertFalse(fixture.call("GET", "/browse/TEST", "pmadmin", null).body().contains("delegated-groups-panel"));
	}
}
