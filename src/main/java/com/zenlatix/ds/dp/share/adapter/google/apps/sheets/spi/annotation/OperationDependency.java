/*
 * Marks a type with two required class references, a Sheets resource subtype and an operation
 * factory subtype, kept at runtime so reflection can read them.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation;

import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.GoogleSheetsResource;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationDependency {

	Class<? extends GoogleSheetsResource> resource();
	
	Class<? extends OperationFactory> factory();

}
