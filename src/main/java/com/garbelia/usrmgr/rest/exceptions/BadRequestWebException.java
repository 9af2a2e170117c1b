/*
 * Exception that JAX-RS turns into an HTTP 400 response whose body is the given error collection
 * and which is marked never cacheable. Every constructor ends in createResponse, so the status and
 * cache header stay fixed and only the cause and the messages vary.
 */
package com.garbelia.usrmgr.rest.exceptions;

import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.rest.api.util.ErrorCollection;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Indicates that a request is invalid.
 *
 */
public class BadRequestWebException extends WebApplicationException {

    public BadRequestWebException() {
        // Builds the same 400 response around an error collection created from no messages.
        this(ErrorCollection.of());
    }

    public BadRequestWebException(final Throwable cause) {
        super(cause, createResponse(ErrorCollection.of()));
    }

    public BadRequestWebException(final ErrorCollection errors) {
        super(createResponse(errors));
    }

    public BadRequestWebException(final Throwable cause, final ErrorCollection errors) {
        super(cause, createResponse(errors));
    }

    private static Response createResponse(final ErrorCollection errors) {
        return Response.status(Response.Status.BAD_REQUEST).entity(errors).cacheControl(CacheControl.never()).build();
    }
}
