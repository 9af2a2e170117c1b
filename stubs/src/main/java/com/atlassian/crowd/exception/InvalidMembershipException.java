// Stand-in for Crowd's InvalidMembershipException (host API): a membership that would break the directory (e.g. a nesting cycle).
package com.atlassian.crowd.exception;

public class InvalidMembershipException extends Exception {
    public InvalidMembershipException(String message) {
        super(message);
    }
}
