package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation;

import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.GoogleDriveResource;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 사용자가 정의한 OperationFactory를 구글드라이브 리소스 SPI 클래스에 매핑한다.
 */
@Target(value={ElementType.TYPE})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface OperationDependency {

	/**
	 * 매핑하고자 하는 구글드라이브 리소스 SPI 클래스.
	 */
	public Class<? extends GoogleDriveResource> resource();
	
	/**
	 * 사용자가 정의한 OperationFactory 클래스
	 */
	public Class<? extends OperationFactory> factory();
}
