// Stand-in for Jira's ErrorCollection (host API): field errors, messages and reasons of a failed call.
package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ErrorCollection {
    enum Reason { NOT_FOUND, NOT_LOGGED_IN, FORBIDDEN, VALIDATION_FAILED, SERVER_ERROR }

    void addError(String field, String message);

    void addErrorMessage(String message);

    void addErrorMessage(String message, Reason reason);

    Map<String, String> getErrors();

    Collection<String> getErrorMessages();

    Set<Reason> getReasons();

    boolean hasAnyErrors();
}
