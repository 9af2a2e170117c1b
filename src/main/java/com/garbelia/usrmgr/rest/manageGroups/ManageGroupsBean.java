package com.garbelia.usrmgr.rest.manageGroups;

import java.net.URI;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * The project and group that the group management pages filter on.
 */
@XmlRootElement(name="manageGroups")
@Getter
@Setter
public class ManageGroupsBean {
	@XmlElement
	private String projectId;
	@XmlElement
	private String groupName;
	@XmlElement
	private URI self;
}
