/*
 * Holds the three addressing values shared by messages exchanged over the message buffer;
 * subclasses pass them to the constructor, and they stay fixed afterwards because every field is
 * final.
 */
package com.zenlatix.ds.trigger.appfabric;

/**
 * Application Fabric のメッセージバッファでやり取りするメッセージの共通部分
 * (サービス名前空間、リレーサービスパス、セッションID)を表現するクラスです。
 *
 */
abstract class ExecutionMessage {

	private final String serviceNamespace;

	private final String servicePath;

	private final String sessionId;

	/**
	 * コンストラクタ
	 *
	 * @param serviceNamespace ACSサービス名前空間
	 * @param servicePath リレーサービスパス
	 * @param sessionId セッションID
	 */
	ExecutionMessage(String serviceNamespace, String servicePath, String sessionId) {
		this.serviceNamespace = serviceNamespace;
		this.servicePath = servicePath;
		this.sessionId = sessionId;
	}

	String getServiceNamespace() {
		return serviceNamespace;
	}

	String getServicePath() {
		return servicePath;
	}

	String getSessionId() {
		return sessionId;
	}
}
