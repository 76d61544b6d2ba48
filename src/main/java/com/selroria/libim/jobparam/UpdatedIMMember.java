/*
 * Pairs a list of user entries with a boolean add flag. Both are set together through the
 * constructor, and the list is stored as given.
 */
package com.selroria.libim.jobparam;

import com.selroria.libmodulebridge.events.IMEvent;

import java.util.List;

public class UpdatedIMMember {
    public boolean add;
    public List<IMEvent.NativeToRNUserInfo> members;

    public UpdatedIMMember(boolean add, List<IMEvent.NativeToRNUserInfo> members) {
        this.add = add;
        this.members = members;
    }
}
