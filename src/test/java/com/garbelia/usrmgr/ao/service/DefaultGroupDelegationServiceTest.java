/*
 * Exercises the group delegation service against a fresh in-memory database for each test, without
 * serving HTTP. One test takes a single delegation through create, read, update and delete; the
 * other stores four rows and checks which ones each query returns. The helper create fixes the
 * three display masks and the default flag, so rows differ only in project, group and the two
 * managed masks. The helper rows reduces results to sorted "project/group" strings, so the order
 * of results does not matter.
 */
package com.garbelia.usrmgr.ao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelia.aoquery.Condition;
import com.garbelia.usrmgr.HostFixture;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationFieldsImpl;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class DefaultGroupDelegationServiceTest {
	@Rule
	public final HostFixture fixture = new HostFixture(false);
	private GroupDelegationService service;

	@Before
	public void setUp() throws Exception {
		service = fixture.get(GroupDelegationService.class);
	}

	private GroupDelegation create(Long _projectId, String _groupName, String _usersManagedBy, String _groupsManagedBy) {
		return service.createGroupDelegation(_projectId, _groupName, _usersManagedBy, _groupsManagedBy, "1", "10", "100", false);
	}

	private static Set<String> rows(Collection<GroupDelegation> _groupDelegations) {
		Set<String> rows = new TreeSet<String>();
		for (GroupDelegation groupDelegation : _groupDelegations) {
			rows.add(groupDelegation.getProjectId() + "/" + groupDelegation.getGroupName());
		}
		return rows;
	}

	@Test
	public void createReadUpdateDelete() {
		GroupDelegation created = service.createGroupDelegation(10000L, "developers", "1", "10", "11", "100", "110", false);
		// The nested users and nested groups masks go to their own columns, whatever the order.
		assertEquals("100", created.getNestedUsersDisplayedTo());
		assertEquals("110", created.getNestedGroupsDisplayedTo());

		GroupDelegation read = service.getGroupDelegation(created.getID());
		assertEquals("developers", read.getGroupName());
		assertEquals("11", read.getMembersDisplayedTo());

		// The update moves the delegation to ANY_PROJECT_ID under a new group name; the id stays
		// the same, and the row is then found by the new pair.
		service.updateGroupDelegation(created.getID(), GroupDelegationManager.ANY_PROJECT_ID, "testers", "0", "1", "10", "11", "101", true);
		GroupDelegation updated = service.getGroupDelegations(GroupDelegationManager.ANY_PROJECT_ID, "testers").iterator().next();
		assertEquals(created.getID(), updated.getID());
		assertEquals("0", updated.getUsersManagedBy());
		assertEquals("11", updated.getNestedUsersDisplayedTo());
		assertEquals("101", updated.getNestedGroupsDisplayedTo());
		assertEquals(Boolean.TRUE, updated.getUsedAsDefault());

		// Delete returns the removed row, and a second delete of the same id returns null instead
		// of failing.
		assertEquals(created.getID(), service.deleteGroupDelegation(created.getID()).getID());
		assertNull(service.getGroupDelegation(created.getID()));
		assertNull(service.deleteGroupDelegation(created.getID()));
	}

	@Test
	public void queriesMatchProjectGroupAndManagedMasks() {
		create(10000L, "developers", "0", "0");
		create(10001L, "developers", "10", "0");
		// The three developers rows differ only in project: 10000, 10001 and any project.
		create(GroupDelegationManager.ANY_PROJECT_ID, "developers", "0", "1");
		create(10000L, "testers", "10", "10");

		// Exact match on both, without the rows for any project.
		assertEquals(Set.of("10000/developers"), rows(service.getGroupDelegations(10000L, "developers")));
		GroupDelegationFieldsImpl fields = new GroupDelegationFieldsImpl();
		fields.setProjectId(10000L);
		fields.setGroupName("developers");
		assertEquals(Set.of("10000/developers"), rows(service.getGroupDelegations(fields)));

		// This project or any project, and a users or groups mask other than "0".
		assertEquals(Set.of("-2/developers"), rows(service.getManageableGroupDelegations(fields)));
		fields.setProjectId(10001L);
		// For project 10001, its own row, with users mask "10", and the any-project row, with
		// groups mask "1", both qualify; the 10000 row has both masks at "0", which is why only
		// the any-project row came back for 10000.
		assertEquals(Set.of("10001/developers", "-2/developers"), rows(service.getManageableGroupDelegations(fields)));

		// An empty and-condition matches every stored row, giving all four.
		assertEquals(4, service.getGroupDelegations(Condition.Builder.and()).size());
	}
}
