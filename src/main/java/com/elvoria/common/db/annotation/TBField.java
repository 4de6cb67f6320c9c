/*
 * Marks fields at runtime with a required string value and int length; neither element has a
 * default.
 */
package com.elvoria.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TBField {
    String value();

    int length();
}
