package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 만약 사용자가 정의한 OperationFactory가 구글드라이브 리소스에 대해 요구되는 
 * 파라메터를 지원하지 않을 경우 추가 할 수 있도록 한다.
 */
@Target(value={ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface ParameterUpdater {
	
	/**
	 * 구현체에서 업데이트한 파라메터로 처리할 구글드라이브 SPI 메소드명.
	 */
	String calledBy() ;

}
