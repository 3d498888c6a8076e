package com.solvefen.adpps.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the Application that calls ADpps.init. clazz is the class holding the network keys; it
 * needs a no-argument constructor. tags is the log tag when logging is true.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Register
{
    Class<?> clazz();

    boolean logging() default false;

    int appIcon() default 0;

    String tags() default "";

    boolean customSplash() default false;
}
