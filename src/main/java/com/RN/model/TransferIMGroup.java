/*
 * Public-field holder for an IM group: enterprise details, admin user name and members, like
 * AddIMGroup without its add flag.
 */
package com.RN.model;

import com.selroria.libmodulebridge.events.IMEvent;

import java.util.ArrayList;

public class TransferIMGroup {
    public String groupId;
    public Integer enterpriseId;
    public String enterpriseName;
    public String adminUserName;
    public ArrayList<IMEvent.RNToNativeUserInfo> allMembers;
}
