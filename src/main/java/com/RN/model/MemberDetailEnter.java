/*
 * Serializable holder built from a user name and rongUserId; epid stays null until assigned
 * separately.
 */
package com.RN.model;

import java.io.Serializable;

public class MemberDetailEnter implements Serializable{
    public MemberDetailEnter(String userName, String rongUserId){
        this.userName = userName;
        this.rongUserId = rongUserId;
    }
    public String userName;
    public String rongUserId;
    public Integer epid;
}
