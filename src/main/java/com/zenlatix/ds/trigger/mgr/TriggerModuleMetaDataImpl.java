package com.zenlatix.ds.trigger.mgr;

import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;

import java.io.Serializable;

/**
 * {@link TriggerModuleMetaData}의 구현체<br>
 * 
 */
public class TriggerModuleMetaDataImpl implements TriggerModuleMetaData, Serializable {
  
  /**
   * Because the class is Serializable, these fields are written along with it. The variable groups
   * stay null until their setters are called.
   */
  private TriggerModuleInfo moduleInfo;
  private TriggerVariableGroup[] inputVariables;
  private TriggerVariableGroup[] outputVariables;
  
  /**
   * 모듈명칭등의 정보를 의미하는 {@link TriggerModuleInfo} 를 인자로 하는 생성자
   * 
   * @param info 모듈 정보
   */
  public TriggerModuleMetaDataImpl(TriggerModuleInfo info) {
    moduleInfo = info;
  }
  
  /**
   * 모듈정보를 제공한다.
   * 
   * @see com.zenlatix.ds.common.trigger.TriggerModuleMetaData#getModuleInfo()
   */
  @Override
  public TriggerModuleInfo getModuleInfo() {
    return moduleInfo;
  }
  
  /**
   * 모듈에 정의된 입력변수를 제공한다.
   */
  public TriggerVariableGroup[] getInputVariables() {
    // This returns the stored array itself, so element changes made by a caller are visible
    // through this object.
    return inputVariables;
  }
  
  /**
   * 모듈에 정의된 출력변수를 제공한다.
   */
  public TriggerVariableGroup[] getOutputVariables() {
    return outputVariables;
  }
  
  /**
   * 입력변수를 설정한다.
   * 
   * @param inputVariables 입력변수정보({@link TriggerVariableGroup })
   */
  public void setInputVariables(TriggerVariableGroup[] inputVariables) {
    // The given array reference is kept as is, and no copy is made.
    this.inputVariables = inputVariables;
  }
  
  /**
   * 출력변수를 설정한다.
   * 
   * @param outputVariables 출력변수정보({@link TriggerVariableGroup})
   */
  public void setOutputVariables(TriggerVariableGroup[] outputVariables) {
    this.outputVariables = outputVariables;
  }
}
