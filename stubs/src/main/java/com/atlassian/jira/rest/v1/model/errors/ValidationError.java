// Stand-in for Jira REST v1's ValidationError (host API): one field's error.
package com.atlassian.jira.rest.v1.model.errors;

import javax.xml.bind.annotation.XmlElement;

public class ValidationError {
    @XmlElement
    private String field;
    @XmlElement
    private String error;

    public ValidationError(String field, String error) {
        this.field = field;
        this.error = error;
    }
}
