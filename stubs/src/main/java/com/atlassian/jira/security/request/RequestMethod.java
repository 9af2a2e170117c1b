// Stand-in for Jira's RequestMethod (host API).
package com.atlassian.jira.security.request;

public enum RequestMethod { GET, POST, PUT, DELETE, HEAD }
