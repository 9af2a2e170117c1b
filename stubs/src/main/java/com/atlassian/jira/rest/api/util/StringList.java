// Stand-in for Jira REST's StringList (host API): a comma-separated query parameter.
package com.atlassian.jira.rest.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringList {
    private final List<String> values;

    private StringList(List<String> values) {
        this.values = values;
    }

    public static StringList fromString(String value) {
        List<String> values = new ArrayList<>();
        for (String part : Arrays.asList(value.split(","))) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return new StringList(values);
    }

    public List<String> asList() {
        return values;
    }
}
