// Stand-in for OfBiz's GenericValue (host API): an entity row as named fields.
package org.ofbiz.core.entity;

import java.util.HashMap;

public class GenericValue extends HashMap<String, Object> {
    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }
}
