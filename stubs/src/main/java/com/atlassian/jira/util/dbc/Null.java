// Stand-in for Jira's dbc Null (host API): argument null checks.
package com.atlassian.jira.util.dbc;

public class Null {
    public static void not(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " should not be null!");
        }
    }
}
