// Stand-in for Jira's UserManager (host API): user look-ups in the in-memory directory.
package com.atlassian.jira.user.util;

import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.jira.user.ApplicationUser;

public class UserManager {
    private final CrowdService crowdService;

    public UserManager(CrowdService crowdService) {
        this.crowdService = crowdService;
    }

    public ApplicationUser getUserByName(String name) {
        return name == null ? null : crowdService.getUser(name);
    }
}
