/*
 * Runtime annotation that marks a class for registration by CustomMatcherLoader. Its excluded list
 * names the operations for which getMatcherMap leaves that matcher out.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation;

import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DSAssertionMatcher {
	public Operations[] excluded() default{};
}
