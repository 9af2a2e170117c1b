// Stand-in for Jira REST v1's ErrorCollection (host API): the JSON body listing validation errors.
package com.atlassian.jira.rest.v1.model.errors;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ErrorCollection {
    @XmlElement
    private Collection<ValidationError> errors;

    private ErrorCollection(Collection<ValidationError> errors) {
        this.errors = errors;
    }

    public static class Builder {
        private final Collection<ValidationError> errors;

        private Builder(Collection<ValidationError> errors) {
            this.errors = new ArrayList<>(errors);
        }

        public static Builder newBuilder(Collection<ValidationError> errors) {
            return new Builder(errors);
        }

        public ErrorCollection build() {
            return new ErrorCollection(errors);
        }
    }
}
