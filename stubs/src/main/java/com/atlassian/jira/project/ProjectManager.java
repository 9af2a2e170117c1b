// Stand-in for Jira's ProjectManager (host API): the in-memory projects.
package com.atlassian.jira.project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map-backed class in this stub; Jira's ProjectManager is an interface.
 */
public class ProjectManager {
    private final Map<Long, Project> projects = new TreeMap<>();

    public void addProject(Project project) {
        projects.put(project.getId(), project);
    }

    public List<Project> getProjectObjects() {
        return new ArrayList<>(projects.values());
    }

    public Project getProjectObj(Long id) {
        return id == null ? null : projects.get(id);
    }

    public Project getProjectObjByKey(String key) {
        for (Project project : projects.values()) {
            if (project.getKey().equalsIgnoreCase(key)) {
                return project;
            }
        }
        return null;
    }
}
