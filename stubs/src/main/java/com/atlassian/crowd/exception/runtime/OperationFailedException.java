// Stand-in for Crowd's OperationFailedException (host API): a directory failure.
package com.atlassian.crowd.exception.runtime;

public class OperationFailedException extends RuntimeException {
    public OperationFailedException(String message) {
        super(message);
    }
}
