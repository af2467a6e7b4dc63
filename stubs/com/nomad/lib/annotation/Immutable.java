// Stand-in for com.nomad.lib.annotation.Immutable of the noco SDK's utility library (not served by
// any registry): a marker saying that instances of the annotated type do not change after construction.
package com.nomad.lib.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Immutable {
}
