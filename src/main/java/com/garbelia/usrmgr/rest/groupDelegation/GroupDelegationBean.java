/*
 * Mutable JSON form of a group delegation: Lombok adds the getters and setters, and the bean
 * factory fills them. Ids are sent as strings, and the five permission fields as collections of
 * level keys.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import java.net.URI;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * A group delegation in JSON: each option as the keys of the levels it enables.
 */
@XmlRootElement(name="groupDelegation")
@Getter
@Setter
public class GroupDelegationBean {
	@XmlElement
	private String id;
	@XmlElement
	private String projectId;
	@XmlElement
	private String groupName;
	@XmlElement
	private Collection<String> usersManagedBy;
	@XmlElement
	private Collection<String> groupsManagedBy;
	@XmlElement
	private Collection<String> membersDisplayedTo;
	@XmlElement
	private Collection<String> nestedGroupsDisplayedTo;
	@XmlElement
	private Collection<String> nestedUsersDisplayedTo;
	@XmlElement
	private Boolean usedAsDefault;
	@XmlElement
	private URI self;
	@XmlElement
	private String expand;
	/**
	 * Left null unless operations were expanded; then it holds "update" and "delete", or nothing.
	 */
	@XmlElement
	private Collection<String> operations;
}
