/*
 * Stand-in for the PermissionSuccess annotation of the permission helper library
 * kr.co.namee.permissiongen (not served by the package registries): marks the method to run when
 * the permissions asked with requestCode are granted.
 */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
