// Stand-in for Seraph's RedirectUtils (host API): the login page address that returns to this request.
package com.atlassian.seraph.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public class RedirectUtils {
    public static String getLoginUrl(HttpServletRequest request) {
        String destination = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
        return request.getContextPath() + "/login.jsp?os_destination=" + URLEncoder.encode(destination, StandardCharsets.UTF_8);
    }
}
