// Stand-in for Crowd's User (host API): a directory user.
package com.atlassian.crowd.embedded.api;

public interface User {
    String getName();
    String getDisplayName();
    boolean isActive();
}
