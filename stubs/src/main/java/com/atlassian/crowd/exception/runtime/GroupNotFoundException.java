// Stand-in for Crowd's GroupNotFoundException (host API): a group that is not in the directory.
package com.atlassian.crowd.exception.runtime;

public class GroupNotFoundException extends RuntimeException {
    public GroupNotFoundException(String message) {
        super(message);
    }
}
