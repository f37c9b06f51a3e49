/*
 * Kept at runtime so reflection can see it. Per WebContainerTest, fields with isParams false or
 * without the annotation stay out of the map.
 */
package com.calvalio.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that WebContainerUtil.params2BodyMap reads, through its getter, as a request
 * parameter when isParams is true.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequestParamsField {
    boolean isParams();
}
