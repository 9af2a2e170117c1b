package com.garbelia.usrmgr.bc.manageGroups.mappers;

import java.util.Collection;

/**
 * Maps a group name to the entities related to it.
 */
public interface GroupMapper {

	Collection getMappedValues(String groupName);
}
