// A small stand-in for LitePal's FluentQuery (LitePal is not served): a query built step by step.
package org.litepal;

import java.util.List;

public class FluentQuery {
    String[] columns;
    String[] conditions;
    String orderBy;

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, this);
    }
}
