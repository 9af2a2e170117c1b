/*
 * Checks how GroupManageChildMapper hands out groups: a child registered without groups gets the
 * default groups given to the constructor, and a child registered with groups keeps only those. A
 * child registered with an empty list gets no groups and is left out of getChildren. Calls chain
 * because register returns the mapper.
 */
package com.garbelia.usrmgr.bc.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class GroupManageChildMapperTest {

	@Test
	public void childRegisteredAloneGetsTheDefaultGroupsAndOneWithGroupsOnlyThose() {
		GroupManageChildMapper mapper = new GroupManageChildMapper(Arrays.asList("developers", "testers"));
		mapper.register("alice").register("bob", "testers").register("carol", Arrays.asList("developers"));
		// Registering alone afterwards does not widen a child that already has groups.
		mapper.register("bob");

		// Only alice was first registered without groups, so only she reports all selected; bob
		// stays false because his first registration named testers.
		assertTrue(mapper.isManageWithAllSelected("alice"));
		assertEquals(Arrays.asList("developers", "testers"), mapper.getGroups("alice"));
		assertFalse(mapper.isManageWithAllSelected("bob"));
		assertEquals(Arrays.asList("testers"), mapper.getGroups("bob"));
		assertEquals(Arrays.asList("developers"), mapper.getGroups("carol"));
	}

	@Test
	public void unregisteredChildAndEmptyGroupListGetNothing() {
		GroupManageChildMapper mapper = new GroupManageChildMapper(Arrays.asList("developers"));
		mapper.register("dave", Collections.<String>emptyList());

		assertFalse(mapper.isManageWithAllSelected("dave"));
		assertTrue(mapper.getGroups("dave").isEmpty());
		assertTrue(mapper.getChildren().isEmpty());
	}
}
