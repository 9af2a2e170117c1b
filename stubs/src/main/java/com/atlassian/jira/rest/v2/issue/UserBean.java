// Stand-in for Jira REST v2's UserBean (host API): a user in JSON.
package com.atlassian.jira.rest.v2.issue;

import java.net.URI;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "user")
public class UserBean {
    @XmlElement
    private URI self;
    @XmlElement
    private String name;
    @XmlElement
    private String displayName;

    public UserBean() {
    }

    public UserBean(URI self, String name, String displayName) {
        this.self = self;
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }
}
