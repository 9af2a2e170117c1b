// Stand-in for Jira's Project (host API): a seeded project.
package com.atlassian.jira.project;

/**
 * Jira's Project is an interface; this stub is a plain class.
 */
public class Project {
    private final Long id;
    private final String key;
    private final String name;

    public Project(Long id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
