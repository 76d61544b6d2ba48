/*
 * Plain holder of a nullable Long id and two strings, Key and Val; the three-argument constructor
 * sets all of them and the getters and setters expose each one.
 */
package com.selroria.mylubancommon.database;

public class DBInfo {

    private Long id;
    private String Key;
    private String Val;

    public DBInfo() {
    }

    public DBInfo(Long id) {
        this.id = id;
    }

    public DBInfo(Long id, String Key, String Val) {
        this.id = id;
        this.Key = Key;
        this.Val = Val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String Val) {
        this.Val = Val;
    }

}
