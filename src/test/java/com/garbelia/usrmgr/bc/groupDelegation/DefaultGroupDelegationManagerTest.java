/*
 * Exercises the group delegation manager in a host fixture that holds the projects TEST and OPS
 * and the groups developers, dev-leads and testers. Delegations are made in one of two ways:
 * through validateCreateGroupDelegation followed by createGroupDelegation, or stored directly
 * through GroupDelegationService as bit-mask strings. Each test then signs in a user and reads
 * what getDelegatedGroupsDetails grants that user. Each level list becomes a binary string in
 * which projectAdministrators is 1, groupMembers 10 and allowedUsers 100. The tests cover that
 * conversion, the validation reasons, the precedence of a project delegation over the any-project
 * one, and the expansion of group membership.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.service.GroupDelegationService;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager.AbstractGroupDelegationValidationResult;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason;
import com.garbelia.usrmgr.bean.DelegatedGroup;
import com.garbelia.usrmgr.bean.DelegatedGroupsDetails;
import com.garbelia.usrmgr.bean.GroupMembership;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class DefaultGroupDelegationManagerTest {
	/**
	 * Empty level list, passed for every option a call leaves unset; it is also the expected
	 * decoding of the mask "0".
	 */
	private static final List<String> NONE = Collections.emptyList();
	@Rule
	public final HostFixture fixture = new HostFixture(false);
	private GroupDelegationManager manager;
	private GroupDelegationService service;
	private Project test;
	private Project ops;

	@Before
	public void setUp() throws Exception {
		manager = fixture.get(GroupDelegationManager.class);
		service = fixture.get(GroupDelegationService.class);
		test = fixture.get(ProjectManager.class).getProjectObjByKey("TEST");
		ops = fixture.get(ProjectManager.class).getProjectObjByKey("OPS");
	}

	/**
	 * Signs in _user and validates a creation that sets only the first level list, usersManagedBy,
	 * with the other four empty, then returns the reasons found.
	 */
	private Set<Reason> createReasons(String _user, String _projectId, String _groupName, Collection<String> _levels, boolean _default) throws Exception {
		return manager.validateCreateGroupDelegation(fixture.host.signIn(_user), _projectId, _groupName, _levels, NONE, NONE, NONE, NONE, _default).getReasons();
	}

	/** The option keys delegated to this user, by group name, on the project. */
	private Map<String, Set<String>> delegatedTo(String _user, Project _project, boolean _includeProjectAdministrators) throws Exception {
		// Signing in first matters, because getDelegatedGroupsDetails takes no user and answers
		// for the one currently signed in.
		fixture.host.signIn(_user);
		Map<String, Set<String>> delegated = new HashMap<String, Set<String>>();
		// Maps each delegated group's name to the option keys granted to the signed-in user, such
		// as usersManagedBy.
		for (DelegatedGroup delegatedGroup : manager.getDelegatedGroupsDetails(_project, _includeProjectAdministrators).getDelegatedGroups()) {
			delegated.put(delegatedGroup.getGroupName(), delegatedGroup.getDelegatedOptionKeys());
		}
		return delegated;
	}

	@Test
	public void adminDelegatesAGroupThatItsMembersThenSee() throws Exception {
		// After the group name come the five level lists, in the order usersManagedBy,
		// groupsManagedBy, membersDisplayedTo, nestedGroupsDisplayedTo, nestedUsersDisplayedTo,
		// then the default flag.
		GroupDelegationManager.CreateGroupDelegationValidationResult result = manager.validateCreateGroupDelegation(
				fixture.host.signIn("admin"), "10000", "developers", Arrays.asList("groupMembers"), NONE,
				Arrays.asList("groupMembers", "allowedUsers"), Arrays.asList("projectAdministrators"), NONE, false);
		assertTrue(result.isValid());
		GroupDelegation created = manager.createGroupDelegation(fixture.host.user("admin"), result);
		assertEquals(Long.valueOf(10000L), created.getProjectId());
		// Each list becomes a mask: [groupMembers] gives "10", [groupMembers, allowedUsers] gives
		// 10 + 100 = "110", [projectAdministrators] gives "1" and an empty list gives "0".
		assertEquals("10", created.getUsersManagedBy());
		assertEquals("110", created.getMembersDisplayedTo());
		// The REST order is nested groups, then nested users.
		assertEquals("1", created.getNestedGroupsDisplayedTo());
		assertEquals("0", created.getNestedUsersDisplayedTo());

		// alice, a direct member of developers, gets the two options whose mask has the
		// groupMembers bit; nestedGroupsDisplayedTo went only to projectAdministrators, and
		// isProjectAdmin is false for her on TEST.
		assertEquals(Map.of("developers", Set.of("usersManagedBy", "membersDisplayedTo")), delegatedTo("alice", test, true));
		assertFalse(manager.getDelegatedGroupsDetails(test, true).isProjectAdmin());
		// The delegation is found by 10000, the id of TEST, and none is found for OPS.
		assertEquals(1, manager.getGroupDelegations(10000L, null).getGroupDelegations().size());
		assertEquals(0, manager.getGroupDelegations(ops).getGroupDelegations().size());
	}

	@Test
	public void masksConvertBothWays() {
		// Encoding adds one bit per level, so groupMembers 10 and allowedUsers 100 give "110";
		// decoding "101" reads from the lowest bit and gives projectAdministrators, then
		// allowedUsers.
		assertEquals("110", manager.getBitMaskFromGroupDelegationLevel(Arrays.asList("groupMembers", "allowedUsers")));
		assertEquals("0", manager.getBitMaskFromGroupDelegationLevel(NONE));
		assertEquals(Arrays.asList("projectAdministrators", "allowedUsers"), manager.getGroupDelegationLevelFromBitMask("101"));
		assertEquals(NONE, manager.getGroupDelegationLevelFromBitMask("0"));
	}

	@Test
	public void validationGivesEachReason() throws Exception {
		List<String> members = Arrays.asList("groupMembers");
		// Each bad input yields exactly one reason: alice may not delegate, a blank name counts as
		// missing, an unknown group or project id is FK_NOT_FOUND, and a non-numeric project id or
		// an unknown level is INVALID_SYNTAX.
		assertEquals(EnumSet.of(Reason.FORBIDDEN), createReasons("alice", "10000", "developers", members, false));
		assertEquals(EnumSet.of(Reason.MISSING_FIELD), createReasons("admin", "10000", " ", members, false));
		assertEquals(EnumSet.of(Reason.FK_NOT_FOUND), createReasons("admin", "10000", "nope", members, false));
		assertEquals(EnumSet.of(Reason.FK_NOT_FOUND), createReasons("admin", "99", "developers", members, false));
		assertEquals(EnumSet.of(Reason.INVALID_SYNTAX), createReasons("admin", "TEST", "developers", members, false));
		assertEquals(EnumSet.of(Reason.INVALID_SYNTAX), createReasons("admin", "10000", "developers", Arrays.asList("everybody"), false));

		// A default delegation needs no project and is stored for any project.
		AbstractGroupDelegationValidationResult anyProject = manager.validateCreateGroupDelegation(
				fixture.host.signIn("admin"), null, "developers", members, NONE, NONE, NONE, NONE, true);
		// With the default flag set, a null project id is replaced by ANY_PROJECT_ID.
		assertEquals(GroupDelegationManager.ANY_PROJECT_ID, anyProject.getGroupDelegationFields().getProjectId());
		GroupDelegation stored = manager.createGroupDelegation(null, (GroupDelegationManager.CreateGroupDelegationValidationResult) anyProject);
		// A second default delegation for developers is refused as a duplicate even though its
		// levels differ.
		assertEquals(EnumSet.of(Reason.DUPLICATE_NAME), createReasons("admin", null, "developers", NONE, true));

		String id = String.valueOf(stored.getID());
		// Updating the stored delegation under its own id and name passes, so the duplicate check
		// leaves out the delegation being updated; an unknown id such as 42 gives NOT_FOUND.
		assertTrue(manager.validateUpdateGroupDelegation(fixture.host.user("admin"), id, null, "developers", NONE, NONE, NONE, NONE, NONE, true).isValid());
		assertEquals(EnumSet.of(Reason.NOT_FOUND), manager.validateUpdateGroupDelegation(fixture.host.user("admin"), "42", "10000",
				"developers", NONE, NONE, NONE, NONE, NONE, false).getReasons());
		assertEquals("No group delegation found with id 42.", manager.getGroupDelegation(42).getErrorCollection().getErrorMessages().iterator().next());
	}

	@Test
	public void eachLevelDelegatesToItsUsers() throws Exception {
		// Service masks follow the same order as the level lists: here project administrators
		// manage users, group members manage groups, and allowed users see members.
		service.createGroupDelegation(10000L, "developers", "1", "10", "100", "0", "0", false);

		// pmadmin gets usersManagedBy through the projectAdministrators bit, and only when project
		// administrators are included.
		assertEquals(Map.of("developers", Set.of("usersManagedBy")), delegatedTo("pmadmin", test, true));
		assertEquals(Map.of(), delegatedTo("pmadmin", test, false));
		// carol is a member through the nested group dev-leads.
		assertEquals(Map.of("developers", Set.of("groupsManagedBy")), delegatedTo("carol", test, true));
		// bob is a member, and holds the MEMBERS_DISPLAYED_TO permission nowhere.
		assertEquals(Map.of("developers", Set.of("groupsManagedBy")), delegatedTo("bob", test, true));
		// dave matches none of the levels, so nothing is delegated to him.
		assertEquals(Map.of(), delegatedTo("dave", test, true));
		// The allowedUsers bit alone on usersManagedBy for testers is enough to give bob that
		// option there.
		service.createGroupDelegation(10000L, "testers", "100", "0", "0", "0", "0", false);
		assertEquals(Set.of("usersManagedBy"), delegatedTo("bob", test, true).get("testers"));
	}

	@Test
	public void projectDelegationWinsOverTheOneForAnyProject() throws Exception {
		// The default delegation lets group members manage users on any project; the one for 10000
		// lets them manage groups instead.
		service.createGroupDelegation(GroupDelegationManager.ANY_PROJECT_ID, "developers", "10", "0", "0", "0", "0", true);
		service.createGroupDelegation(10000L, "developers", "0", "10", "0", "0", "0", false);

		// On TEST the project delegation replaces the default one rather than merging with it, so
		// alice gets only groupsManagedBy; on OPS, which has no delegation of its own, the default
		// applies.
		assertEquals(Map.of("developers", Set.of("groupsManagedBy")), delegatedTo("alice", test, true));
		assertEquals(Map.of("developers", Set.of("usersManagedBy")), delegatedTo("alice", ops, true));
		// Project 10001 has no delegation of its own here, so developers comes from the default
		// one alone.
		assertEquals(1, manager.getManageableGroupDelegations(10001L, "developers").getDelegatedGroupsDetails().getDelegatedGroups().size());
	}

	@Test
	public void membershipExpandsUsersGroupsAndWhatIsNestedBelow() throws Exception {
		CrowdService crowd = fixture.get(CrowdService.class);
		Group developers = crowd.getGroup("developers");
		// interns goes under dev-leads and holds dave, adding a second level below developers.
		Group interns = crowd.addGroup(new Group("interns"));
		crowd.addGroupToGroup(interns, crowd.getGroup("dev-leads"));
		crowd.addUserToGroup(crowd.getUser("dave"), interns);
		// Sets only the fourth mask, nestedGroupsDisplayedTo, to groupMembers.
		service.createGroupDelegation(10000L, "developers", "0", "0", "0", "10", "0", false);

		// expandUsers fills the direct users and expandGroups the direct groups, so carol, who is
		// only in dev-leads, is not among the users.
		GroupMembership membership = manager.expandGroups(manager.expandUsers(new GroupMembership(developers)));
		assertEquals(Set.of(fixture.host.user("alice"), fixture.host.user("bob")), membership.getUsers());
		assertEquals(Set.of(crowd.getGroup("dev-leads")), membership.getGroups());
		// expandNestedGroups walks below the direct groups and reports interns, the group under
		// dev-leads.
		assertEquals(Set.of(interns), manager.expandNestedGroups(Map.of(developers, membership)).get(developers).getNestedGroups());

		fixture.host.signIn("alice");
		DelegatedGroupsDetails details = manager.getDelegatedGroupsDetails(test, true);
		// For alice, a direct member, the nested users are carol through dev-leads and dave
		// through interns.
		assertEquals(Set.of(fixture.host.user("carol"), fixture.host.user("dave")), manager.expandNestedUsers(details, membership).getNestedUsers());
		fixture.host.signIn("pmadmin");
		// pmadmin, given a membership that was never expanded, gets no nested users.
		GroupMembership hidden = manager.expandNestedUsers(manager.getDelegatedGroupsDetails(test, true), new GroupMembership(developers));
		assertTrue(hidden.getNestedUsers().isEmpty());
	}
}
