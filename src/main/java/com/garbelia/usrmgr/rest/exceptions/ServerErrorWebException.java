/*
 * Exception that JAX-RS turns into an HTTP 500 response whose body is the given error collection
 * and which is marked never cacheable. Every constructor ends in createResponse, so the status and
 * cache header stay fixed and only the cause and the messages vary.
 */
package com.garbelia.usrmgr.rest.exceptions;

import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.rest.api.util.ErrorCollection;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Indicates that a server error occured.
 *
 */
public class ServerErrorWebException extends WebApplicationException {

    public ServerErrorWebException() {
        // Builds the same 500 response around an error collection created from no messages.
        this(ErrorCollection.of());
    }

    public ServerErrorWebException(final Throwable cause) {
        super(cause, createResponse(ErrorCollection.of()));
    }

    public ServerErrorWebException(final ErrorCollection errors) {
        super(createResponse(errors));
    }

    public ServerErrorWebException(final Throwable cause, final ErrorCollection errors) {
        super(cause, createResponse(errors));
    }

    private static Response createResponse(final ErrorCollection errors) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errors).cacheControl(CacheControl.never()).build();
    }

}
