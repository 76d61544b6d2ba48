/*
 * Carries one change to a frequent contact list: the contact, a user id, and whether the user is
 * added or deleted.
 */
package app.contact.model;

import com.selroria.libim.jobparam.OrganizationEntity;

public class FrequentContactChange {
    // select user -> add or delete user
    public FrequentContactChange(OrganizationEntity.FrequentContact c, String id, boolean isAdd_) {
        contact = c;
        userId = id;
        isAdd = isAdd_;
    }

    public OrganizationEntity.FrequentContact contact;
    public String userId;
    public boolean isAdd;
}
