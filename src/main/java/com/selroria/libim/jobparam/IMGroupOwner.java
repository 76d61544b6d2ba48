/*
 * Holds a group owner's ID and name, which are set together through the constructor.
 */
package com.selroria.libim.jobparam;

public class IMGroupOwner {
    public String ownerId;
    public String ownerName;

    public IMGroupOwner(String ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

}
