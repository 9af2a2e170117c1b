// Stand-in for Jira's OfBizComparators (host API): orders entity values by their "name" field.
package com.atlassian.jira.issue.comparator;

import java.util.Comparator;

import org.ofbiz.core.entity.GenericValue;

public class OfBizComparators {
    public static final Comparator<GenericValue> NAME_COMPARATOR =
            Comparator.comparing((GenericValue value) -> value.getString("name"), String.CASE_INSENSITIVE_ORDER);
}
