/*
 * Checked exception for an invalid model read from a structured text definition. Its four
 * constructors pass the message and cause straight to Exception.
 */
package com.zenlatix.ds.client.common.structuredtext;

/**
 * Structured text model에서 조회한 모델이 잘못된
 * 경우를 표현한다.
 *
 */
public class InvalidStructuredTextDefinitionFileException extends Exception {

	public InvalidStructuredTextDefinitionFileException() {
		super();
	}

	public InvalidStructuredTextDefinitionFileException(String message) {
		super(message);
	}

	public InvalidStructuredTextDefinitionFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidStructuredTextDefinitionFileException(Throwable cause) {
		super(cause);
	}

}
