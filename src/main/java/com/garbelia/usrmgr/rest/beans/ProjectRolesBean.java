/*
 * JAXB beans for the roles of one project; each nested role bean carries its id, name,
 * description, self link and, when expanded, its user and group actors. No getters or no-argument
 * constructors are declared, so the serialiser reads the annotated fields.
 */
package com.garbelia.usrmgr.rest.beans;

import com.atlassian.jira.rest.v2.issue.UserBean;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The roles of a project in JSON, each with its users and groups when expanded.
 */
@XmlRootElement(name = "projectRoles")
public class ProjectRolesBean {
    @XmlElement
    private String projectKey;
    @XmlElement
    private Collection<ProjectRoleBean> roles;

    public ProjectRolesBean(String _projectKey, Collection<ProjectRoleBean> _roles) {
        projectKey = _projectKey;
        roles = _roles;
    }

    public static class ProjectRoleBean {
        @XmlElement
        private Long id;
        @XmlElement
        private String name;
        @XmlElement
        private String description;
        @XmlElement
        private URI self;
        /**
         * Users and groups are null when not expanded; groups are listed without their own
         * members.
         */
        @XmlElement
        private List<UserBean> users;
        @XmlElement
        private List<GroupBean> groups;

        public ProjectRoleBean(Long _id, String _name, String _description, URI _self, List<UserBean> _users, List<GroupBean> _groups) {
            id = _id;
            name = _name;
            description = _description;
            self = _self;
            users = _users;
            groups = _groups;
        }
    }
}
