/*
 * Drives the group member REST resource with real HTTP calls through the host fixture, and checks
 * GroupService validation and GroupBeanFactory expansion directly. Reads, adds and removes share
 * one path: GET names the group in the query, while POST and DELETE send the group and its members
 * as a JSON body. In the fixture, developers holds alice, bob and dev-leads, which in turn holds
 * carol.
 */
package com.garbelia.usrmgr.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;
import com.garbelia.usrmgr.bc.group.GroupManageChildMapper;
import com.garbelia.usrmgr.bc.group.GroupService;
import com.garbelia.usrmgr.rest.beans.GroupBean;
import com.garbelia.usrmgr.rest.beans.GroupBeanFactory;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.jira.bc.JiraServiceContextImpl;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class GroupResourceTest {
	private static final String MEMBERS = "/rest/usrmgr/1.0/group/members";
	@Rule
	public final HostFixture fixture = new HostFixture(true);

	@Test
	public void adminReadsAddsAndRemovesMembers() throws Exception {
		// With expand=users,groups the answer lists the users alice and bob, then the group
		// dev-leads with its own member carol.
		HttpResponse<String> read = fixture.call("GET", MEMBERS + "?groupName=developers&expand=users,groups", "admin", null);
		assertEquals(200, read.statusCode());
		assertTrue(read.body(), read.body().matches(".*\"name\":\"alice\".*\"name\":\"bob\".*\"groups\":\\[\\{\"name\":\"dev-leads\".*\"name\":\"carol\".*"));
		// A non-admin gets 403, an empty group name 400 and an unknown group 404.
		assertEquals(403, fixture.call("GET", MEMBERS + "?groupName=developers", "alice", null).statusCode());
		assertEquals(400, fixture.call("GET", MEMBERS + "?groupName=", "admin", null).statusCode());
		assertEquals(404, fixture.call("GET", MEMBERS + "?groupName=nope", "admin", null).statusCode());

		// Adds alice and dev-leads to testers in one request.
		String body = "{\"name\":\"testers\",\"users\":[{\"name\":\"alice\"}],\"groups\":[{\"name\":\"dev-leads\"}]}";
		assertEquals(201, fixture.call("POST", MEMBERS, "admin", body).statusCode());
		// Members already there are skipped.
		HttpResponse<String> again = fixture.call("POST", MEMBERS, "admin", body);
		// The repeated add still answers 201 and returns the group with both members listed.
		assertEquals(201, again.statusCode());
		assertTrue(again.body(), again.body().contains("\"name\":\"alice\"") && again.body().contains("\"name\":\"dev-leads\""));
		// An unknown user fails the request with 400 and a message naming the user, while an
		// unknown group gives 404.
		HttpResponse<String> unknownUser = fixture.call("POST", MEMBERS, "admin", "{\"name\":\"testers\",\"users\":[{\"name\":\"zed\"}]}");
		assertEquals(400, unknownUser.statusCode());
		assertTrue(unknownUser.body().contains("The user 'zed' does not exist."));
		assertEquals(404, fixture.call("POST", MEMBERS, "admin", "{\"name\":\"nope\",\"users\":[{\"name\":\"alice\"}]}").statusCode());

		// DELETE takes the same body and removes both members.
		assertEquals(200, fixture.call("DELETE", MEMBERS, "admin", body).statusCode());
		assertFalse(fixture.call("GET", MEMBERS + "?groupName=testers&expand=users,groups", "admin", null).body().contains("alice"));
		// Removing them again answers 400, and the message names alice as not a member.
		HttpResponse<String> notMember = fixture.call("DELETE", MEMBERS, "admin", body);
		assertEquals(400, notMember.statusCode());
		assertTrue(notMember.body(), notMember.body().contains("'alice' is not a member of the group 'testers'."));
	}

	@Test
	public void validationOfAddAndRemove() throws Exception {
		GroupService groupService = fixture.get(GroupService.class);
		JiraServiceContextImpl context = new JiraServiceContextImpl(fixture.host.user("admin"));
		// alice is registered alone, so she gets the default group developers, which she already
		// belongs to.
		GroupManageChildMapper alice = new GroupManageChildMapper(Arrays.asList("developers")).register("alice");
		// Adding an existing member fails until setContinueIfAlreadyMember is set, after which it
		// succeeds.
		assertFalse(groupService.validateAddUsersToGroups(context, alice).isSuccess());
		alice.setContinueIfAlreadyMember(true);
		assertTrue(groupService.validateAddUsersToGroups(context, alice).isSuccess());
		// Removing alice from developers validates because she is a member.
		assertTrue(groupService.validateRemoveUsersFromGroups(context, alice));
		// developers would contain itself through dev-leads.
		GroupManageChildMapper developers = new GroupManageChildMapper(Arrays.asList("dev-leads")).register("developers");
		// Both nesting developers into dev-leads and removing it from dev-leads fail, the latter
		// because it is not a member.
		assertFalse(groupService.validateAddGroupsToGroups(context, developers).isSuccess());
		assertFalse(groupService.validateRemoveGroupsFromGroups(context, developers));
		assertFalse(groupService.validateRemoveUsersFromGroups(context, new GroupManageChildMapper(Arrays.asList("testers")).register("alice")));
		// Each failed validation adds its message to the shared context in call order; the
		// successful calls add none, so the already-member message appears once.
		assertEquals(Arrays.asList("'alice' is already a member of the group 'developers'.",
				"The group 'developers' cannot be nested in 'dev-leads': it would contain itself.",
				"'developers' is not a member of the group 'dev-leads'.", "'alice' is not a member of the group 'testers'."),
				context.getErrorCollection().getErrorMessages());
	}

	@Test
	public void expansionStopsAtTheGivenDepth() throws Exception {
		CrowdService crowd = fixture.get(CrowdService.class);
		// Nesting testers under dev-leads gives three levels: developers, dev-leads, testers.
		crowd.addGroupToGroup(crowd.getGroup("testers"), crowd.getGroup("dev-leads"));
		GroupBeanFactory factory = fixture.get(GroupBeanFactory.class);
		// A null depth expands all the way down, so testers is reached two levels in.
		GroupBean unlimited = factory.getGroupBean(crowd.getGroup("developers"), false, true, null);
		assertEquals("testers", unlimited.getGroups().get(0).getGroups().get(0).getName());
		// Depth 1 keeps dev-leads but leaves its groups null, and getUsers is null in this call
		// too.
		GroupBean oneLevel = factory.getGroupBean(crowd.getGroup("developers"), false, true, 1);
		assertEquals("dev-leads", oneLevel.getGroups().get(0).getName());
		assertEquals(null, oneLevel.getGroups().get(0).getGroups());
		assertEquals(null, oneLevel.getUsers());
	}
}
