// Stand-in for the maker's shared aoquery library: writes a Condition into an ActiveObjects query.
package com.garbelia.aoquery;

import java.util.ArrayList;
import java.util.List;

import net.java.ao.Query;

public class QueryBuilder {
    public static Query applyWhereClause(Query query, Condition condition) {
        List<Object> params = new ArrayList<>();
        String clause = condition.toSql(params);
        return query.where(clause, params.toArray());
    }
}
