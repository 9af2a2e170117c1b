/*
 * JAXB-annotated bean serialised as a group element; Lombok generates the getters and the
 * no-argument constructor that the serialiser uses to create instances.
 */
package com.garbelia.usrmgr.rest.beans;

import com.atlassian.jira.rest.v2.issue.UserBean;

import java.net.URI;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A group in JSON, with its users and nested groups when expanded.
 */
@XmlRootElement(name = "group")
@Getter
@NoArgsConstructor
public class GroupBean {
    @XmlElement
    private String name;
    @XmlElement
    private URI self;
    /**
     * Null when the factory did not expand users, while an empty list means the group has no
     * direct users.
     */
    @XmlElement
    private List<UserBean> users;
    @XmlElement
    private List<GroupBean> groups;

    public GroupBean(String _name, URI _self, List<UserBean> _users, List<GroupBean> _groups) {
        name = _name;
        self = _self;
        users = _users;
        groups = _groups;
    }
}
