package com.zenlatix.ds.trigger.property;

/**
 * TriggerModule에서 사용되는 Property key 값들을 정의해 놓은 사용자 생성 enumeration과 유사한 타입.<br>
 * 새로운 Property 종류를 사용자 모듈에서 정의하고자 할 때 변수값들을 참고할 수 있도록 public 으로 제공함.<br>
 * 
 */
public interface TriggerPropertyKeys {
  /** Trigger가 가지는 task name을 지정하는 property */
  public static final String KEY_NAME = "NAME";
  /** Trigger가 가지는 owner 속성을 지정하는 property */
  public static final String KEY_OWNER = "OWNER";
  
  /** Trigger가 가지는 user name 속성을 지정하는 property */
  public static final String KEY_USER = "USER";
  /** Trigger가 가지는 user password 속성을 지정하는 property */
  public static final String KEY_PASSWORD = "PASSWORD";
  /** Trigger가 가지는 service 속성을 지정하는 property */
  public static final String KEY_SERVICE = "SERVICE";
  /** Trigger가 가지는 script name 속성을 지정하는 property */
  public static final String KEY_SCRIPT = "SCRIPT";
  /** Script 입력변수 값을 담는 property */
  public static final String KEY_INPUT_VALUE = "SCRIPT_INPUT_VALUE";
  /** Script 출력변수 값을 담는 property */
  public static final String KEY_OUTPUT_VALUE = "SCRIPT_OUTPUT_VALUE";
  
  /** Trigger는 table type의 입력변수값 -> variable name을 저장하는 key */
  public static final String COLUMN_KEY_VARIABLE_NAME = "VARIABLE_NAME";
  /** Trigger는 table type의 입력변수값 -> variable type을 저장하는 key */
  public static final String COLUMN_KEY_VARIABLE_TYPE = "VARIABLE_TYPE";
  /** Trigger는 table type의 입력변수값 -> variable value 저장하는 key */
  public static final String COLUMN_KEY_VARIABLE_VALUE = "VARIABLE_VALUE";
  
  /** Trigger 실행방식 정책을 구분하는 key */
  public static final String KEY_EXECUTION_TYPE_FLAG = "EXECUTION_TYPE_FLAG";
  
  /** Trigger가 동시실행일 때의 실행 정책 */
  public static final String KEY_EXECUTION_TYPE = "EXECUTION_TYPE";
  
  /** Trigger Task 의 Stop/Log Switch */
  public static final String KEY_EXECUTION_TYPE_SWITCH = "EXECUTION_TYPE_SWITCH";
  
  /**
   * Properties are matched by these string values, not by constant names, so changing a value
   * changes which stored property is read. Because the interface is public, user modules may rely
   * on the exact strings.
   */
  public static final String KEY_XML_LOG_FLAG = "XML_LOG_FLAG";
  public static final String KEY_XML_LOG_LEVEL = "XML_LOG_LEVEL";
  
  /** Trigger가 실행종료후 채택하게 되는 정책을 담는 property */
  public static final String KEY_FINISH_HOOK = "FINISH_HOOK";
}
