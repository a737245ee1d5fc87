/*
 * Holds the HULFT-specific settings of a trigger on top of Trigger: the resource, the transfer
 * direction to watch, how conditions combine, and the condition rows. getDescription builds a
 * readable summary from these settings, taking labels from WatchTarget, TransferHistoryItemNames,
 * Comparator and Messages. toString returns that summary.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import com.zenlatix.ds.common.trigger.Trigger;

public abstract class HulftScriptTrigger extends Trigger {

  private String hulftResource;
  private String targetLogType;
  private String conditionCheckType;
  /**
   * Each row is read as item name, comparator name and value, at indexes 0, 1 and 2.
   */
  private String[][] conditions;

  public String getHulftResource(){
    return this.hulftResource;
  }

  public void setHulftResource(String hulftResource){
    this.hulftResource = hulftResource;
  }

  public String[][] getConditions(){
    return this.conditions;
  }

  public String getTargetLogType() {
    return this.targetLogType;
  }

  public String getConditionCheckType() {
    return this.conditionCheckType;
  }

  public void setConditionCheckType(String conditionCheckType) {
    this.conditionCheckType = conditionCheckType;
  }

  public void setTargetLogType(String targetLogType) {
    this.targetLogType = targetLogType;
  }

  /**
   * Stores the array reference as given, and getConditions hands back that same array, so later
   * edits by either side are seen by both.
   */
  public void setConditions(String[][] condition){
    this.conditions = condition;
  }

  public String getDescription() {
    StringBuilder builder = new StringBuilder();
    builder.append(WatchTarget.getLabel(targetLogType));
    builder.append(" ");
    // A null conditions array throws NullPointerException here, and therefore from toString as
    // well.
    if(conditions.length == 0){
      builder.append(Messages.getString("HulftScriptTrigger.Description.AllHistory"));
    } else if(conditions.length == 1){
      // Example: the single row {"HS_FILEID", "EQUALS", "A01"} gives the watch label, then
      // "[fileid-label equals-label A01]", then the one-condition message. The item must be in
      // TransferHistoryItemNames.COMPARE_SUPPORT_NAMES, or getLabel throws.
      builder.append("[");
      builder.append(TransferHistoryItemNames.getLabel(conditions[0][0]));
      builder.append(" ");
      builder.append(Comparator.getLabel(conditions[0][1]));
      builder.append(" ");
      builder.append(conditions[0][2]);
      builder.append("]");
      builder.append(" ");
      builder.append(Messages.getString("HulftScriptTrigger.Description.OneCondition"));
    }else if(conditions.length > 1){
      // With two or more rows only the count is shown; for example, 3 rows under AND append "3"
      // plus the all-conditions message. A null check type throws NullPointerException, and any
      // other value leaves the text ending in the space.
      switch(conditionCheckType){
        case ConditionCheckType.AND:
          // all conditions must be satisfied to trigger
          builder.append(conditions.length + Messages.getString("HulftScriptTrigger.Description.Multiple.All"));
          break;
        case ConditionCheckType.OR:
          // any one of the conditions triggers
          builder.append(conditions.length + Messages.getString("HulftScriptTrigger.Description.Multiple.Or"));
          break;
      }
    }
    return builder.toString();
  }

  @Override
  public String toString() {
    return getDescription();
  }

  public String getDisplayName() {
    return "HULFT Script Trigger";
  }
}
