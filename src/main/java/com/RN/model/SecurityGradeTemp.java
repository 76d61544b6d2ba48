/*
 * Holds a security grade's id and name plus an integer type.
 */
package com.RN.model;

public class SecurityGradeTemp {
    /**
     * 涉密等级ID
     */
    public String id;

    /**
     * 涉密等级名称
     */
    public String name;

    public int type;
}
