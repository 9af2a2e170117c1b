// Stand-in for Jira's ProjectJsonBean (host API): a project in JSON.
package com.atlassian.jira.issue.fields.rest.json.beans;

import com.atlassian.jira.project.Project;

import javax.xml.bind.annotation.XmlElement;

public class ProjectJsonBean {
    @XmlElement
    private String self;
    @XmlElement
    private String id;
    @XmlElement
    private String key;
    @XmlElement
    private String name;

    public static ProjectJsonBean shortBean(Project project, JiraBaseUrls urls) {
        ProjectJsonBean bean = new ProjectJsonBean();
        bean.self = urls.restApi2BaseUrl() + "project/" + project.getId();
        bean.id = String.valueOf(project.getId());
        bean.key = project.getKey();
        bean.name = project.getName();
        return bean;
    }
}
