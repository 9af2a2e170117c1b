// Stand-in for Jira REST's ErrorCollection (host API): the JSON body of an error answer.
package com.atlassian.jira.rest.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ErrorCollection {
    @XmlElement
    private Collection<String> errorMessages = new ArrayList<>();
    @XmlElement
    private Map<String, String> errors = new LinkedHashMap<>();

    public static ErrorCollection of(String... messages) {
        return of(Arrays.asList(messages));
    }

    public static ErrorCollection of(Collection<String> messages) {
        ErrorCollection result = new ErrorCollection();
        result.errorMessages.addAll(messages);
        return result;
    }

    public static ErrorCollection of(com.atlassian.jira.util.ErrorCollection errorCollection) {
        ErrorCollection result = of(errorCollection.getErrorMessages());
        result.errors.putAll(errorCollection.getErrors());
        return result;
    }

    public Collection<String> getErrorMessages() {
        return errorMessages;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public boolean hasAnyErrors() {
        return !errorMessages.isEmpty() || !errors.isEmpty();
    }
}
