/*
 * Runtime field marker that CustomMatcherLoader.newCustomMatcher reads to set a LoggingContext
 * into each new matcher instance.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
}
