package com.garbelia.usrmgr.bean;

import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationOption;
import com.atlassian.crowd.embedded.api.Group;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A delegated group as the current user sees it: the group, its delegation, the options read from
 * the delegation and the keys of those delegated to the user.
 */
public class DelegatedGroup {
	private final Group group;
	private final GroupDelegation groupDelegation;
	private final Map<String, GroupDelegationOption> options = new LinkedHashMap<String, GroupDelegationOption>();
	private final Set<String> delegatedOptionKeys = new LinkedHashSet<String>();

	public DelegatedGroup(Group _group, GroupDelegation _groupDelegation) {
		group = _group;
		groupDelegation = _groupDelegation;
	}

	public Group getGroup() {
		return group;
	}

	public String getGroupName() {
		return groupDelegation.getGroupName();
	}

	public Map<String, GroupDelegationOption> getOptions() {
		return options;
	}

	public Set<String> getDelegatedOptionKeys() {
		return delegatedOptionKeys;
	}

	public boolean isDelegated(String _optionKey) {
		return delegatedOptionKeys.contains(_optionKey);
	}
}
