package com.zenlatix.ds.trigger.spi;

/**
 * 트리거 모듈 컴포넌트의 생명주기(init, destroy, startService, stopService)를 정의하는 interface.<br>
 *
 */
public interface TriggerModuleComponent {

	/**
	 * TriggerComponentManager calls these by name through reflection, and each one is optional.
	 */
	void init() throws Exception;

	void destroy() throws Exception;

	void startService() throws Exception;

	void stopService() throws Exception;
}
