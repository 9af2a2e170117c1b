// Stand-in for Jira's ApplicationUser (host API): a seeded user; it also serves as the Crowd user.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

import java.util.Locale;

public class ApplicationUser implements User {
    private final String name;
    private final String displayName;

    public ApplicationUser(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getKey() {
        return name.toLowerCase(Locale.ROOT);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isActive() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
