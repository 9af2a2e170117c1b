// Stand-in for the maker's shared aoquery library: a where-condition built as a tree of
// "field op ?" clauses. and()/or() add a clause joined by AND/OR; subAnd()/subOr() open a bracket
// (joined as the enclosing bracket is) whose clauses join by AND/OR; endSub() closes it.
package com.garbelia.aoquery;

import java.util.ArrayList;
import java.util.List;

public class Condition {
    private final Condition parent;
    private final String joiner;
    private final List<String> joiners = new ArrayList<>();
    private final List<Object> parts = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private Condition(Condition parent, String joiner) {
        this.parent = parent;
        this.joiner = joiner;
    }

    public static class Builder {
        public static Condition and() {
            return new Condition(null, "AND");
        }

        public static Condition or() {
            return new Condition(null, "OR");
        }
    }

    public Condition and(String field, String operator, Object value) {
        return add("AND", field + " " + operator.trim() + " ?", value);
    }

    public Condition or(String field, String operator, Object value) {
        return add("OR", field + " " + operator.trim() + " ?", value);
    }

    public Condition subAnd() {
        return sub("AND");
    }

    public Condition subOr() {
        return sub("OR");
    }

    public Condition endSub() {
        return parent;
    }

    public boolean hasClause() {
        for (Object part : parts) {
            if (part instanceof String || ((Condition) part).hasClause()) {
                return true;
            }
        }
        return false;
    }

    private Condition add(String clauseJoiner, String clause, Object value) {
        joiners.add(clauseJoiner);
        parts.add(clause);
        values.add(value);
        return this;
    }

    private Condition sub(String subJoiner) {
        Condition sub = new Condition(this, subJoiner);
        joiners.add(joiner);
        parts.add(sub);
        values.add(null);
        return sub;
    }

    /** Writes the clauses, adding their values in order to the given list. */
    String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.get(i);
            if (part instanceof Condition && !((Condition) part).hasClause()) {
                continue;
            }
            if (sql.length() > 0) {
                sql.append(' ').append(joiners.get(i)).append(' ');
            }
            if (part instanceof String) {
                sql.append(part);
                params.add(values.get(i));
            } else {
                sql.append('(').append(((Condition) part).toSql(params)).append(')');
            }
        }
        return sql.toString();
    }
}
