/*
 * Serializable holder for a query condition string, assigned by subclasses or same-package code
 * and read through getField.
 */
package com.iflytek.guardstationlib.orm.page;

import java.io.Serializable;

public class Condition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 查询条件语句
     */
    protected String field;

    public String getField() {
        return field;
    }

}
