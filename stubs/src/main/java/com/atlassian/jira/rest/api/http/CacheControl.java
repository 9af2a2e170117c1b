// Stand-in for Jira REST's CacheControl (host API).
package com.atlassian.jira.rest.api.http;

public class CacheControl {
    public static javax.ws.rs.core.CacheControl never() {
        javax.ws.rs.core.CacheControl cacheControl = new javax.ws.rs.core.CacheControl();
        cacheControl.setNoCache(true);
        cacheControl.setNoStore(true);
        return cacheControl;
    }
}
