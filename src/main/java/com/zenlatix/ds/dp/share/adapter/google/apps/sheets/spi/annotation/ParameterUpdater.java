/*
 * Method annotation kept at runtime, so reflection can read the one required string set on each
 * marked method.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterUpdater {
	
	String calledBy();

}
