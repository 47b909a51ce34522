/*
 * Stand-in for LitePal's FluentQuery (org.litepal), which no registry serves: the query object
 * LitePal.where(...) returns; find runs the condition with its parameters bound.
 */
package org.litepal;

import org.litepal.crud.LitePalStore;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows of the model's table matching the condition, in insert (id) order. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
