/*
 * Type annotation kept at runtime that ties the marked class to one GoogleSheetsResource subtype.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation;

import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.GoogleSheetsResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterUpdaterProvider {

	/**
	 * No default is declared, so every use must name a resource class.
	 */
	Class<? extends GoogleSheetsResource> resource();
	
}
