package com.selroria.libsecurity.logaspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose calls are logged as user operations; value names the aspect group
 * (e.g. {@link SecurityGroup}) that collects the log.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoggerProxy {
    Class<?> value();
}
