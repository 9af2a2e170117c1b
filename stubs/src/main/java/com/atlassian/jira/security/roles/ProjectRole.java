// Stand-in for Jira's ProjectRole (host API): a seeded project role.
package com.atlassian.jira.security.roles;

/**
 * Jira's ProjectRole is an interface; this stub is a class.
 */
public class ProjectRole {
    private final Long id;
    private final String name;
    private final String description;

    public ProjectRole(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
