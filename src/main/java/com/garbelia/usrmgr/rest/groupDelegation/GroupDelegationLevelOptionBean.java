/*
 * JSON bean pairing the delegation levels with the options, each already described by the factory;
 * the empty constructor lets the serialiser create it and leaves both collections null.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The delegation levels and options that the admin page offers.
 */
@XmlRootElement(name="groupDelegationLevelOption")
public class GroupDelegationLevelOptionBean {
	@XmlElement
	private Collection<GroupDelegationLevelBean> levels;
	@XmlElement
	private Collection<GroupDelegationOptionBean> options;

	public GroupDelegationLevelOptionBean() {
	}

	/**
	 * Stores the given collections as they are, without copying them.
	 */
	public GroupDelegationLevelOptionBean(Collection<GroupDelegationLevelBean> _levels, Collection<GroupDelegationOptionBean> _options) {
		levels = _levels;
		options = _options;
	}

	public Collection<GroupDelegationLevelBean> getLevels() {
		return levels;
	}

	public Collection<GroupDelegationOptionBean> getOptions() {
		return options;
	}
}
