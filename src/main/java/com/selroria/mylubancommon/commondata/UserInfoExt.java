/*
 * Extends UserInfo with a role name, real name, login key and last login time; the timestamp is a
 * boxed Long and may be null.
 */
package com.selroria.mylubancommon.commondata;

import com.selroria.mylubancommon.database.UserInfo;

public class UserInfoExt extends UserInfo {

    /**
     * 当前用户 角色名
     */
    public String roleName;

    /**
     * 当前用户realName
     */
    public String realName;

    /**
     * 当前用户的loginKey
     */
    public String loginKey;

    /**
     * 最后登录时间戳
     */
    public Long lastLoginTimestamp;

}
