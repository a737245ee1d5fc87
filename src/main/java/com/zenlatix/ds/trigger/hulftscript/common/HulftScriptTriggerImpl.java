/*
 * Builds HULFT script trigger objects. The constructor without an ID draws one from GID and passes
 * it to the full constructor, which stores each argument through inherited setters. copyTrigger
 * reads this trigger's current values and builds a new trigger from them under a name produced by
 * TriggerUtil from the manager's existing tasks.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.Map;

public class HulftScriptTriggerImpl extends HulftScriptTrigger {

  public HulftScriptTriggerImpl(
    String triggerName,
    String hulftResource,
    String targetLogType,
    String conditionCheckType,
    String[][] condition,
    Map args,
    Map output,
    String user,
    String password
  ) {
    this(GID.nextID(), triggerName, hulftResource, targetLogType, conditionCheckType, condition, args, output, user, password);
  }

  public HulftScriptTriggerImpl(
    String triggerId,
    String triggerName,
    String hulftResource,
    String targetLogType,
    String conditionCheckType,
    String[][] condition,
    Map args,
    Map output,
    String user,
    String password
  ) {
    setTriggerId(triggerId);
    setTriggerName(triggerName);
    setHulftResource(hulftResource);
    setTargetLogType(targetLogType);
    setConditionCheckType(conditionCheckType);
    setConditions(condition);
    setArgs(args);
    setOutput(output);
    setUser(user);
    setPassword(password);
  }

  public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
    Task[] allTasks = triggerManager.getAllTasks();
    // TriggerUtil.newName is given every task the manager holds, together with this trigger's
    // name.
    String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
    String hulftResource = getHulftResource();
    String targetLogType = getTargetLogType();
    String conditionCheckType = getConditionCheckType();
    String[][] condition = getConditions();

    // User and password may be null and are copied as they are.
    String user = getUser();
    String password = getPassword();
    // The constructor without an ID is used, so the copy gets a new GID value rather than this
    // trigger's ID; args and output are passed on as the getters return them.
    return new HulftScriptTriggerImpl(triggerName, hulftResource, targetLogType, conditionCheckType, condition, getArgs(), getOutput(), user, password);
  }

  public static String getModuleComponentName() {
    return "HULFT Adapter";
  }

  /**
   * A new array is created on each call, so changing a returned array does not affect later calls.
   */
  public static int[] getPermittedPackageType() {
    return new int[] {
        4, 5, 6
    };
  }
}
