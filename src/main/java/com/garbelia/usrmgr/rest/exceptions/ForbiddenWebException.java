/*
 * Wraps a 403 response with an error collection as its entity, so throwing it from a REST resource
 * ends the request with that status and body. Every constructor goes through createResponse, which
 * also marks the response as never cached; the forms without errors send an empty collection.
 */
package com.garbelia.usrmgr.rest.exceptions;

import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.rest.api.util.ErrorCollection;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Indicates that the caller may not do this.
 *
 */
public class ForbiddenWebException extends WebApplicationException {

    public ForbiddenWebException() {
        this(ErrorCollection.of());
    }

    public ForbiddenWebException(final Throwable cause) {
        super(cause, createResponse(ErrorCollection.of()));
    }

    public ForbiddenWebException(final ErrorCollection errors) {
        super(createResponse(errors));
    }

    public ForbiddenWebException(final Throwable cause, final ErrorCollection errors) {
        super(cause, createResponse(errors));
    }

    private static Response createResponse(final ErrorCollection errors) {
        return Response.status(Response.Status.FORBIDDEN).entity(errors).cacheControl(CacheControl.never()).build();
    }

}
