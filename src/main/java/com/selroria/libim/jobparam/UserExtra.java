/*
 * Pairs an epid value with a user name, both set through the constructor.
 */
package com.selroria.libim.jobparam;

public class UserExtra {
    public int epid;
    public String userName;

    public UserExtra(int epid, String userName) {
        this.epid = epid;
        this.userName = userName;
    }

}
