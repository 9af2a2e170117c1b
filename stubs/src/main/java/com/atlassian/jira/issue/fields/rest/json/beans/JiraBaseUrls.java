// Stand-in for Jira's JiraBaseUrls (host API): the host's base address.
package com.atlassian.jira.issue.fields.rest.json.beans;

public class JiraBaseUrls {
    private final String baseUrl;

    public JiraBaseUrls(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String restApi2BaseUrl() {
        return baseUrl + "/rest/api/2/";
    }
}
