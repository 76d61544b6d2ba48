/*
 * Models contacts shown in an organisation list. OrganizationContact reports
 * TYPE_ORGANIZATION_CONTACT as its item type and carries check and enable flags, which start
 * unchecked and enabled. equals and hashCode depend only on userName, so two contacts with the
 * same user name count as one in sets and map keys even when their other fields differ.
 */
package com.selroria.mylubancommon.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OrganizationEvent {
    public static final int TYPE_ORGANIZATION_COMPANY = 0;
    public static final int TYPE_ORGANIZATION_CONTACT = 1;

    public static class OrganizationContact implements MultiItemEntity, Serializable {
        @Override
        public int getItemType() {
            return TYPE_ORGANIZATION_CONTACT;
        }

        public String userName;
        public String realName;
        public String portraitUuid;
        public int sourceType;
        public boolean check = false;

        public boolean enable = true;

        @Override
        public boolean equals(Object obj) {
            // Any object that is not an OrganizationContact, including null, is never equal.
            if (!(obj instanceof OrganizationContact)) {
                return false;
            }

            return userName.equals(((OrganizationContact) obj).userName);
        }

        @Override
        public int hashCode() {
            // A null userName hashes to 0.
            return userName == null ? 0 : userName.hashCode();
        }


    }
}
