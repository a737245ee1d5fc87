package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation;

import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.GoogleDriveResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 사용자가 정의한 OperationFactory가 구글드라이브 리소스에 대해 요구되는 
 * 파라메터 업데이터를 추가할 수 있도록 한다.
 */
@Target(value={ElementType.TYPE})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface ParameterUpdaterProvider {

	/**
	 * 매핑하고자 하는 구글드라이브 리소스 SPI 클래스.
	 */
	public Class<? extends GoogleDriveResource> resource();
	
	
}
