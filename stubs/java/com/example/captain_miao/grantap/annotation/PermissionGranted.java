// Stand-in for the outside permission library "grantap" by captain_miao (its @PermissionGranted); own code.
package com.example.captain_miao.grantap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method meant for "all permissions granted". Only a marker here: answers come
 * through the PermissionListener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
}
