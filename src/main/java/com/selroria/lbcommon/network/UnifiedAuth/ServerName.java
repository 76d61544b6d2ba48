package com.selroria.lbcommon.network.UnifiedAuth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the sub-system whose base address a REST method is sent to (a key of ServerAddrMgr,
 * e.g. "LBBV", "pds", "auth-server"). Read at run time by ServerAddrMgr.getRestServerName.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServerName {
    String value();
}
