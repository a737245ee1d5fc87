/*
 * Builds a database-watching trigger from its settings and copies an existing trigger for a
 * trigger manager. The constructor without an ID draws a fresh one from GID and passes everything
 * to the full constructor, so both paths run the same checks. copyTrigger reads each setting back
 * from this trigger, picks a name from the manager's tasks, and builds the copy through the
 * constructor without an ID. Two static methods report a fixed component name and a fixed list of
 * permitted package types.
 */
package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DatabaseTriggerの実装クラスです。
 * 
 */
public class DatabaseTriggerImpl extends DatabaseTrigger {

  /**
   * シリアルバージョンUID
   */
  private static final long serialVersionUID = 1479424291859845685L;

  /**
   * @see DatabaseTriggerImpl#DatabaseTriggerImpl(String, String, String, String, String, Boolean[], int, int, String[], Map, Map, String, String, boolean)
   */
  public DatabaseTriggerImpl(String triggerName, String connectionResource, String triggerTableName,
      String triggerStatusColumnName, Boolean[] watchEvents, int checkInterval,
      int endGroundsOption, String[] statusColumnValues, Map args, Map outputs, String user,
      String password, boolean storedInMemory) {
    // Delegating keeps all validation in one place; the ID from GID.nextID() is checked like one a
    // caller supplies.
    this(GID.nextID(), triggerName, connectionResource, triggerTableName, triggerStatusColumnName, watchEvents, checkInterval,
        endGroundsOption, statusColumnValues, args, outputs, user, password, storedInMemory);
  }

  /**
   * All checks run before the first setter, so a rejected argument throws before any setting is
   * stored.
   */
  public DatabaseTriggerImpl(String triggerId, String triggerName, String connectionResource, String triggerTableName,
      String triggerStatusColumnName, Boolean[] watchEvents, int checkInterval,
      int endGroundsOption, String[] statusColumnValues, Map args, Map outputs, String user,
      String password, boolean storedInMemory) {

    Assert.notNullNorBlank(triggerId, "triggerId");
    Assert.notNull(triggerName, "triggerName");
    Assert.notNullNorBlank(connectionResource, "connectionResource");
    Assert.notNullNorBlank(triggerTableName, "watchTable");
    Assert.notNullNorBlank(triggerStatusColumnName, "statusColumn");

    // An interval below 1, such as 0 or -5, is raised to 1 rather than rejected.
    if (checkInterval < 1) {
      checkInterval = 1;
    }
    // Only these two end options pass; any other value throws IllegalArgumentException.
    if (endGroundsOption != CHECKRESULT_ONLY_AT_SUCCESS && endGroundsOption != CHECKRESULT_IGNORE) {
      throw new IllegalArgumentException("invalid end option type:" + endGroundsOption);
    }
    // outputs is never checked, so it may be null. user must be non-blank, but password only needs
    // to be non-null, so an empty password is accepted.
    Assert.notNull(args, "args");
    Assert.notNullNorBlank(user, "user");
    Assert.notNull(password, "password");

    setTriggerId(triggerId);
    setTriggerName(triggerName);
    setConnectionResource(connectionResource);
    setWatchTable(triggerTableName);
    setStatusColumn(triggerStatusColumnName);
    setStatusChecked(watchEvents);
    setWatchInterval(checkInterval);
    setEndOption(endGroundsOption);
    setStoredInMemory(storedInMemory);
    // statusColumnValues is indexed without a check. A null array throws NullPointerException, and
    // an array too short for an index constant throws ArrayIndexOutOfBoundsException after the
    // earlier setters have already run.
    setWatchEventInitialValue(statusColumnValues[INITIAL_INDEX]);
    setWatchEventInsertValue(statusColumnValues[INSERT_INDEX]);
    setWatchEventUpdateValue(statusColumnValues[UPDATE_INDEX]);
    setWatchEventDeleteValue(statusColumnValues[DELETE_INDEX]);
    setWatchEventDeletedValue(statusColumnValues[DELETED_INDEX]);
    setArgs(args);
    setOutput(outputs);
    setUser(user);
    setPassword(password);
  }

  /**
   * @see com.zenlatix.ds.common.trigger.Trigger#copyTrigger(com.zenlatix.ds.common.kernel.modules.TriggerManager)
   */
  public Trigger copyTrigger(TriggerManager tm) throws Exception {
    Task[] tasks = tm.getAllTasks();
    // TriggerUtil.newName derives the copy's name from the manager's current tasks and this
    // trigger's name.
    String name = TriggerUtil.newName(tasks, getTriggerName());
    String connectionResource = getConnectionResource();
    String triggerTableName = getWatchTable();
    String triggerStatusColumnName = getStatusColumn();
    Boolean[] watchEvents = getStatsChecked();
    String[] statusColumnValues = getWatchEvents();
    int checkInterval = getWatchInterval();
    int endGroundsOption = getEndOption();
    boolean isStoredInMemory = isStoredInMemory();
    // The new LinkedHashMaps keep insertion order and let the copy's maps change without touching
    // this trigger. A null output map is copied as null.
    @SuppressWarnings("unchecked") Map args = new LinkedHashMap(getArgs());
    @SuppressWarnings("unchecked") Map outputs = getOutput() == null ? null : new LinkedHashMap(getOutput());
    String user = getUser();
    String password = getPassword();

    // The copy gets a fresh ID, and every constructor check runs again on the copied settings.
    DatabaseTrigger copy = new DatabaseTriggerImpl(name, connectionResource, triggerTableName, triggerStatusColumnName, watchEvents,
        checkInterval, endGroundsOption, statusColumnValues, args, outputs, user, password, isStoredInMemory);
    return copy;
  }

  /**
   * 名前を返す
   * @return String
   */
  public static String getModuleComponentName() {
    return "DATABASE Trigger";
  }

  /**
   * 許可されたパッケージ種別を返す
   * @return パッケージ種別の配列
   */
  public static int[] getPermittedPackageType() {
    return new int[] {5, 4, 2};
  }

}
