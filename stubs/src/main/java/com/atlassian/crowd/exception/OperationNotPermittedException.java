// Stand-in for Crowd's OperationNotPermittedException (host API): an operation the directory refuses.
package com.atlassian.crowd.exception;

public class OperationNotPermittedException extends Exception {
    public OperationNotPermittedException(String message) {
        super(message);
    }
}
