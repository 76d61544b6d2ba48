/*
 * Holds one row of the user table as a plain mutable object with a nullable key and four text
 * fields. UserInfoDao fills it from cursors and reads it through the getters when writing rows.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the USER_INFO table.
 */
public class UserInfo {

    /**
     * Null until an insert through UserInfoDao stores the assigned row id here.
     */
    private Long id;
    private String userName;
    private String password;
    private String serverAddr;
    private String userIconFileID;

    public UserInfo() {
    }

    public UserInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is column order 0 to 4, which readEntity depends on because it passes values
     * by position.
     */
    public UserInfo(Long id, String userName, String password, String serverAddr, String userIconFileID) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.serverAddr = serverAddr;
        this.userIconFileID = userIconFileID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getUserIconFileID() {
        return userIconFileID;
    }

    public void setUserIconFileID(String userIconFileID) {
        this.userIconFileID = userIconFileID;
    }


}
