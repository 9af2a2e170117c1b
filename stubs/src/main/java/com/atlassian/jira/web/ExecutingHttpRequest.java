// Stand-in for Jira's ExecutingHttpRequest (host API): the request this thread is serving.
package com.atlassian.jira.web;

import javax.servlet.http.HttpServletRequest;

public class ExecutingHttpRequest {
    private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<>();

    public static HttpServletRequest get() {
        return request.get();
    }

    public static void set(HttpServletRequest httpServletRequest) {
        request.set(httpServletRequest);
    }
}
