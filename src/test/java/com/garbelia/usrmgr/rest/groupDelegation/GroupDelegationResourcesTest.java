/*
 * Runs the group delegation REST resource end to end over HTTP: a delegation is created, listed,
 * filtered, updated and deleted, and the lookup lists of projects, groups, levels and options are
 * read. Level lists travel in JSON as arrays of level keys. Ids are given out from 0 in creation
 * order, which later calls rely on when they address /0 and /1. Refusals check both the status and
 * the message in the body.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;

import java.net.http.HttpResponse;

import org.junit.Rule;
import org.junit.Test;

public class GroupDelegationResourcesTest {
	private static final String REST = "/rest/usrmgr/1.0/groupDelegation";
	@Rule
	public final HostFixture fixture = new HostFixture(true);

	/**
	 * Passes the body as the failure message of both checks, so a wrong status shows what the
	 * server said.
	 */
	private static void assertAnswer(int _status, String _bodyPart, HttpResponse<String> _response) {
		assertEquals(_response.body(), _status, _response.statusCode());
		assertTrue(_response.body(), _response.body().contains(_bodyPart));
	}

	@Test
	public void createListUpdateAndDeleteADelegation() throws Exception {
		// Only usersManagedBy and nestedGroupsDisplayedTo are sent; the answer lists the unsent
		// levels as empty arrays.
		HttpResponse<String> created = fixture.call("POST", REST, "admin",
				"{\"projectId\":\"10000\",\"groupName\":\"developers\",\"usersManagedBy\":[\"groupMembers\",\"allowedUsers\"],\"nestedGroupsDisplayedTo\":[\"projectAdministrators\"]}");
		assertAnswer(201, "\"usersManagedBy\":[\"groupMembers\",\"allowedUsers\"]", created);
		assertTrue(created.body(), created.body().contains("\"nestedGroupsDisplayedTo\":[\"projectAdministrators\"],\"nestedUsersDisplayedTo\":[]"));
		// The Location header points at the new delegation, id 0.
		assertTrue(created.headers().firstValue("Location").get().endsWith(REST + "/0"));
		// With no filter applied yet, every delegation is listed.
		assertAnswer(200, "\"groupName\":\"developers\"", fixture.call("GET", REST + "/groupDelegations", "admin", null));

		// applyFilter answers 202 with the matching delegation; listing with expand=operations
		// then offers update and delete for it.
		assertAnswer(202, "developers", fixture.call("POST", REST + "/applyFilter", "admin", "{\"projectId\":\"10000\",\"groupName\":\"developers\"}"));
		assertAnswer(200, "\"operations\":[\"update\",\"delete\"]", fixture.call("GET", REST + "/groupDelegations?expand=operations", "admin", null));

		// PUT replaces the levels, so usersManagedBy becomes projectAdministrators alone, and the
		// next listing shows that.
		assertAnswer(200, "\"usersManagedBy\":[\"projectAdministrators\"]", fixture.call("PUT", REST + "/0", "admin",
				"{\"id\":\"0\",\"projectId\":\"10000\",\"groupName\":\"developers\",\"usersManagedBy\":[\"projectAdministrators\"]}"));
		assertAnswer(200, "\"usersManagedBy\":[\"projectAdministrators\"]", fixture.call("GET", REST + "/groupDelegations", "admin", null));

		// Delete answers 204, and the listing is then empty.
		assertEquals(204, fixture.call("DELETE", REST + "/0", "admin", null).statusCode());
		assertAnswer(200, "[]", fixture.call("GET", REST + "/groupDelegations", "admin", null));
	}

	@Test
	public void projectsGroupsLevelsAndOptionsAreListed() throws Exception {
		// admin sees project TEST and the groups, while alice gets empty lists.
		assertAnswer(200, "\"key\":\"TEST\"", fixture.call("POST", REST + "/projects", "admin", "{}"));
		assertAnswer(200, "[]", fixture.call("POST", REST + "/projects", "alice", "{}"));
		assertAnswer(200, "{\"name\":\"testers\",\"self\":", fixture.call("POST", REST + "/groups", "admin", "{}"));
		assertEquals("[]", fixture.call("POST", REST + "/groups", "alice", "{}").body());
		// Levels carry a bit, allowedUsers being 100, while options such as nestedUsersDisplayedTo
		// carry only a key and a description.
		HttpResponse<String> levelsAndOptions = fixture.call("GET", REST + "/groupDelegationLevelOption", "admin", null);
		assertAnswer(200, "{\"key\":\"allowedUsers\",\"description\":\"Allowed users\",\"bit\":\"100\"}", levelsAndOptions);
		assertTrue(levelsAndOptions.body().contains("{\"key\":\"nestedUsersDisplayedTo\",\"description\":\"Nested Users displayed to\"}"));
	}

	@Test
	public void refusalsAnswerNotFoundAndInvalidDelegationsBadRequest() throws Exception {
		// A user without the permission gets 404, not 403, with the permission message.
		assertAnswer(404, "You do not have the permission to manage group delegations.",
				fixture.call("POST", REST, "alice", "{\"projectId\":\"10000\",\"groupName\":\"developers\"}"));
		assertAnswer(400, "The group 'nope' does not exist.", fixture.call("POST", REST, "admin", "{\"projectId\":\"10000\",\"groupName\":\"nope\"}"));
		// These two creations get ids 0 and 1.
		fixture.call("POST", REST, "admin", "{\"projectId\":\"10000\",\"groupName\":\"developers\"}");
		fixture.call("POST", REST, "admin", "{\"projectId\":\"10000\",\"groupName\":\"testers\"}");
		// Renaming delegation 1 to developers clashes with delegation 0 and is refused as already
		// existing.
		assertAnswer(400, "already exists", fixture.call("PUT", REST + "/1", "admin", "{\"id\":\"1\",\"projectId\":\"10000\",\"groupName\":\"developers\"}"));
		// bob is refused with 404 on PUT but 401 on DELETE; a non-numeric or unknown id on DELETE
		// gives 404 with the id in the message.
		assertAnswer(404, "You do not have the permission", fixture.call("PUT", REST + "/1", "bob", "{\"id\":\"1\",\"projectId\":\"10000\",\"groupName\":\"testers\"}"));
		assertAnswer(404, "No group delegation found with id abc.", fixture.call("DELETE", REST + "/abc", "admin", null));
		assertAnswer(404, "No group delegation found with id 42.", fixture.call("DELETE", REST + "/42", "admin", null));
		assertAnswer(401, "You do not have the permission", fixture.call("DELETE", REST + "/1", "bob", null));
	}
}
