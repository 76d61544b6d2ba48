/*
 * Public-field holder for an IM group change: an add flag, group and enterprise identifiers, admin
 * user name and members.
 */
package com.RN.model;

import com.selroria.libmodulebridge.events.IMEvent;

import java.util.ArrayList;

public class AddIMGroup {
    public boolean add;
    public String groupId;
    public Integer enterpriseId;
    public String enterpriseName;
    public String adminUserName;
    public ArrayList<IMEvent.RNToNativeUserInfo> allMembers;
}
