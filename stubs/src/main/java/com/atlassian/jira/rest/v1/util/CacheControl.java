// Stand-in for Jira REST v1's CacheControl (host API).
package com.atlassian.jira.rest.v1.util;

public class CacheControl {
    public static final javax.ws.rs.core.CacheControl NO_CACHE = com.atlassian.jira.rest.api.http.CacheControl.never();
}
