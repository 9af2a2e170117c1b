// Stand-in for Atlassian Core's EasyList (host API).
package com.atlassian.core.util.collection;

import java.util.ArrayList;
import java.util.List;

public class EasyList {
    public static <T> List<T> build(T value) {
        List<T> list = new ArrayList<>();
        list.add(value);
        return list;
    }
}
