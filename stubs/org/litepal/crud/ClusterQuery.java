/*
 * Stand-in for LitePal's ClusterQuery (LitePal is not served by the registry): the where/order
 * chain that DataSupport.where starts.
 */
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    String[] where;
    private String order;

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String clause = where == null || where.length == 0 ? null : where[0];
        String[] args = where == null || where.length < 2 ? null : Arrays.copyOfRange(where, 1, where.length);
        return DataSupport.query(modelClass, clause, args, order);
    }
}
