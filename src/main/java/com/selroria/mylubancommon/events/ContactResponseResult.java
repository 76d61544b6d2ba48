/*
 * Extends the REST response status with a list of roles, each holding its users. Contact
 * round-trips through a Parcel field by field. It compares and hashes on userName only, so sets
 * and maps merge the entries of one user across roles.
 */
package com.selroria.mylubancommon.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;

/**
 * Contacts grouped by role (rs/userInfo/searchUsersOfRole), and the contact picked in the choose
 * screens, passed between screens as a Parcelable.
 */
public class ContactResponseResult extends RestMethod.ResponseStatus {

    public ArrayList<ContactUser> userList;

    /** One role with its users. */
    public static class ContactUser {
        public String role;
        public ArrayList<Contact> users;
    }

    /** A user; two contacts with the same userName are the same person. */
    public static class Contact implements Parcelable {
        public String portraitUuid;
        public String userName;
        public String realName;
        public boolean isLeave;

        public Contact() {
        }

        public Contact(String portraitUuid, String userName, String realName) {
            this.portraitUuid = portraitUuid;
            this.userName = userName;
            this.realName = realName;
        }

        public Contact(String portraitUuid, String userName, String realName, boolean isLeave) {
            this(portraitUuid, userName, realName);
            this.isLeave = isLeave;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other shifts every later value.
         */
        protected Contact(Parcel in) {
            portraitUuid = in.readString();
            userName = in.readString();
            realName = in.readString();
            // isLeave travels as a byte: 1 for true, 0 for false.
            isLeave = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(portraitUuid);
            dest.writeString(userName);
            dest.writeString(realName);
            dest.writeByte((byte) (isLeave ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this CREATOR to rebuild Contact objects and arrays from a Parcel.
         */
        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel in) {
                return new Contact(in);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Contact)) return false;
            Contact other = (Contact) o;
            // Two null userNames also count as equal; for example, two contacts with userName "a"
            // but different realName are equal.
            return userName != null ? userName.equals(other.userName) : other.userName == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same single field as equals, so equal contacts always share a hash; a
            // null userName hashes to 0.
            return userName != null ? userName.hashCode() : 0;
        }
    }
}
