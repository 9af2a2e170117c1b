// Stand-in for the maker's shared REST library: a REST error with its status and JSON errors.
package com.garbelia.rest.exceptions;

import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.rest.api.util.ErrorCollection;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RESTException extends WebApplicationException {
    public RESTException(Response.Status status, ErrorCollection errors) {
        super(Response.status(status).entity(errors).cacheControl(CacheControl.never()).build());
    }
}
