// Stand-in for Crowd's Directory (host API): a user directory with its attributes.
package com.atlassian.crowd.embedded.api;

import java.util.Map;

public class Directory {
    public static final String USE_NESTED_GROUPS = "useNestedGroups";
    private final String name;
    private final Map<String, String> attributes;

    public Directory(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getValue(String key) {
        return attributes.get(key);
    }
}
