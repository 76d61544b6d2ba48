/*
 * Pairs a group ID with a group name, with both set through the constructor.
 */
package com.selroria.libim.jobparam;

public class UpdatedIMGroupName {
    public String groupId;
    public String groupName;
    public UpdatedIMGroupName(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

}
