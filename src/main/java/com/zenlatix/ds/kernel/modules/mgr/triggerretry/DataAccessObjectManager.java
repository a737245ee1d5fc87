/*
 * Stores trigger retry records and schedule trigger dates through a database manager, turning
 * stored rows into RetryRecord and ScheduleTriggerRecord objects and back. The outer class
 * converts the enums to and from their int values and assembles records, while the inner DAO
 * builds a condition object for each select, insert, update or delete. Reads run at once, but each
 * write only appends to a DBOperation that the caller must later pass to execute, optionally with
 * its own Connection. A retry record spans a main row and one input-data row per input entry,
 * sharing one id, so inserts, deletes and reads handle both together. The tables are created when
 * the manager is constructed.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.RetryStatus;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.ScheduleTriggerRecord;
import com.zenlatix.ds.triggerretry.Unread;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

class DataAccessObjectManager {

  /**
   * Single DAO instance holding the database manager; every non-private method here delegates to
   * it.
   */
  private final DAO dao;  

  /**
   * Creates the three tables before returning, so a database failure here surfaces as SQLException
   * from the constructor and no manager is built.
   */
  DataAccessObjectManager(DataSpiderDatabaseManager dbMgr)
    throws SQLException {
    dao = new DAO(dbMgr);

    dao.createTable();
  }

  /**
   * Takes one query for the retry row and a second for its input rows. Zero or several matching
   * rows throw IllegalStateException instead of returning null, unlike
   * getScheduleTriggerData(String), which returns null when nothing matches.
   */
  RetryRecord getRetryRecord(String id)
    throws SQLException {
    TRIGGER_RETRY_DATA[] data = dao.selectRetryRecord(id);

    if (data.length == 0) {
      throw new IllegalStateException(Messages.getString("exception.message.not.exist.retry.task", id));
    } else if (data.length > 1) {
      throw new IllegalStateException(Messages.getString("exception.message.duplicated.retry.task.id", id));
    }

    TRIGGER_INPUT_DATA[] inputData = dao.selectInputData(id);

    return toRetryRecord(data[0], inputData);
  }

  RetryRecord[] getRetryRecords(Unread unread)
    throws SQLException {
    TRIGGER_RETRY_DATA[] data = dao.selectRetryData(unread);

    return toRetryRecords(data);
  }

  RetryRecord[] getRetryRecordsByTask(Task task)
    throws SQLException {
    TRIGGER_RETRY_DATA[] data = dao.selectRetryData(task);

    return toRetryRecords(data);
  }

  RetryRecord[] getRetryRecords(RetryStatus retryStatus)
    throws SQLException {
    TRIGGER_RETRY_DATA[] data = dao.selectRetryData(retryStatus);

    return toRetryRecords(data);
  }

  /**
   * Passes null so the DAO leaves ID unset on the condition. Each returned row then costs one more
   * query for its input data.
   */
  RetryRecord[] getAllRetryRecord()
    throws SQLException {
    TRIGGER_RETRY_DATA[] data = dao.selectRetryRecord(null);

    return toRetryRecords(data);
  }

  /**
   * Counts only rows whose UNREAD column holds Unread.UNREAD's value; the DAO fixes that
   * condition, so this cannot count read rows.
   */
  int getUnreadCount()
    throws SQLException {
    return dao.selectRetryDataCountByUnread();
  }

  /**
   * Mutators here only build or extend a DBOperation and return it. Nothing reaches the database
   * until execute is called, so several changes can be queued in one operation by passing the
   * returned object into the next call.
   */
  DBOperation changeUnread(String id, Unread unread, DBOperation operation)
    throws SQLException {
    return dao.updateUnread(id, unread.getValue(), operation);
  }

  DBOperation changeAllUnread(Unread unread, DBOperation operation)
    throws SQLException {
    return dao.updateAllUnread(unread.getValue(), operation);
  }

  DBOperation changeRetryStatus(String id, RetryStatus status, long retryDate, Unread unread, DBOperation operation)
    throws SQLException {
    return dao.updateRetryStatus(id, status.getValue(), retryDate, unread.getValue(), operation);
  }

  DBOperation changeRetryStatus(String id, RetryStatus status, DBOperation operation)
    throws SQLException {
    return dao.updateRetryStatus(id, status.getValue(), operation);
  }

  /**
   * The DAO's shorter overload fills in RetryStatus.EMPTY and Unread.UNREAD. It also adds one
   * input row per map entry when inputDataMap is not null.
   */
  DBOperation insertRetryRecord(String id, String taskId, long executionRequestDate,
      SaveReason saveReason, String exitStatus, String executionId,
      Map<String, String> inputDataMap, DBOperation operation)
    throws SQLException {
    return dao.insertRetryData(id, taskId, executionRequestDate, saveReason.getValue(), exitStatus,
        executionId, inputDataMap, operation);
  }

  /**
   * Queues deletion of the retry row and of every input row with the same id in the one operation,
   * so a single execute removes both.
   */
  DBOperation removeRetryRecord(String id, DBOperation operation)
    throws SQLException {
    return dao.deleteRetryData(id, operation);
  }

  /**
   * The only point where queued statements run; it returns the int produced by the database
   * manager. The Connection overload hands a caller-supplied connection through unchanged.
   */
  int execute(DBOperation operation)
    throws SQLException {
    return dao.execute(operation);
  }

  int execute(Connection con, DBOperation operation)
    throws SQLException {
    return dao.execute(con, operation);
  }

  /**
   * Issues one input-data query per retry row, so three rows mean one select for the rows and
   * three more for their inputs. The result keeps the order of data.
   */
  private RetryRecord[] toRetryRecords(TRIGGER_RETRY_DATA[] data)
    throws SQLException {
    
    final RetryRecord[] records = new RetryRecord[data.length];
    final int length = data.length;

    for (int i = 0; i < length; i++) {
      TRIGGER_INPUT_DATA[] inputData = dao.selectInputData(data[i].getID());
      records[i] = toRetryRecord(data[i], inputData);
    }

    return records;
  }

  private RetryRecord toRetryRecord(final TRIGGER_RETRY_DATA data, final TRIGGER_INPUT_DATA[] inputData) {
    RetryRecord record = new RetryRecord();
    record.setId(data.getID());
    record.setTaskId(data.getTASK_ID());
    record.setExecutionRequestDate(data.getEXECUTION_REQUEST_DATE());
    // Stored ints go back through the SaveReason, RetryStatus and Unread converters, mirroring the
    // getValue() calls used on writes.
    record.setSaveReason(SaveReason.toSaveReason(data.getSAVE_REASON()));
    record.setExitStatus(data.getEXIT_STATUS());
    record.setExecutionId(data.getEXECUTION_ID());
    record.setRetryDate(data.getRETRY_DATE());
    record.setRetryStatus(RetryStatus.toRetryStatus(data.getRETRY_STATUS()));
    record.setInputDataMap(toInputDataMap(inputData));
    record.setUnread(Unread.toUnread(data.getUNREAD()));

    return record;
  }

  /**
   * Returns null, not an empty map, when a record has no input rows. A record inserted with an
   * empty map or with a null map therefore reads back with a null map.
   */
  private Map<String, String> toInputDataMap(final TRIGGER_INPUT_DATA[] inputData) {
    if (inputData.length == 0) {
      return null;
    }

    Map<String, String> inputDataMap = new HashMap<String, String>();

    for (final TRIGGER_INPUT_DATA data : inputData) {
      try {
        String name = data.getNAME();
        // insertInputData stores values as UTF-8 bytes and they are decoded the same way here.
        // UTF-8 is a charset every Java platform must support, so the empty catch is not reached
        // in practice.
        String value = new String(data.getVALUE(), "UTF-8");
        // A later entry with the same name replaces an earlier one in the map.
        inputDataMap.put(name, value);
      } catch (UnsupportedEncodingException e) {
      }
    }

    return inputDataMap;
  }

  /**
   * The DAO call builds a SCHEDULE_TRIGGER_DATA condition with no columns set, so these rows come
   * from the schedule trigger table, not the retry table.
   */
  ScheduleTriggerRecord[] getScheduleTriggerData()
    throws SQLException {
    SCHEDULE_TRIGGER_DATA[] data = dao.selectRetryData();

    return toScheduleTriggerData(data);
  }

  /**
   * Unlike getRetryRecord, a missing row yields null here; more than one row for the task id
   * throws IllegalStateException.
   */
  ScheduleTriggerRecord getScheduleTriggerData(String taskId)
    throws SQLException {
    SCHEDULE_TRIGGER_DATA[] data = dao.selectRetryData(taskId);

    if (data.length == 0) {
      return null;
    } else if (data.length > 1) {
      throw new IllegalStateException(Messages.getString("exception.message.duplicated.scheduletrigger.id", taskId));
    }

    return toScheduleTriggerData(data[0]);
  }

  DBOperation updateScheduleTriggerData(String taskId, long executionRequestDate, DBOperation operation)
    throws SQLException {
    return dao.updateScheduleTriggerData(taskId, executionRequestDate, operation);
  }

  DBOperation insertScheduleTriggerData(String taskId, long executionRequestDate, DBOperation operation)
    throws SQLException {
    return dao.insertScheduleTriggerData(taskId, executionRequestDate, operation);
  }

  DBOperation removeScheduleTriggerData(String taskId, DBOperation operation) throws SQLException {
    return dao.deleteScheduleTriggerData(taskId, operation);
  }

  private ScheduleTriggerRecord[]
    toScheduleTriggerData(SCHEDULE_TRIGGER_DATA[] data) {

    final ScheduleTriggerRecord[] triggerData = new ScheduleTriggerRecord[data.length];
    final int length = data.length;

    for (int i = 0; i < length; i++) {
      triggerData[i] = toScheduleTriggerData(data[i]);
    }

    return triggerData;
  }

  /**
   * The stored EXECUTION_REQUEST_DATE becomes the record's next execute date; no other columns are
   * copied.
   */
  private ScheduleTriggerRecord
    toScheduleTriggerData(SCHEDULE_TRIGGER_DATA data) {

    final ScheduleTriggerRecord triggerData = new ScheduleTriggerRecord();
    triggerData.setTaskId(data.getTASK_ID());
    triggerData.setNextExecuteDate(data.getEXECUTION_REQUEST_DATE());

    return triggerData;
  }

  /**
   * Builds a fresh condition object per call, filling only the columns that query or change needs.
   * The condition goes either to the database manager for reads or into a DBOperation for writes.
   */
  private class DAO {

    private final DataSpiderDatabaseManager dbMgr;

    public DAO(DataSpiderDatabaseManager dbMgr) {
      this.dbMgr = dbMgr;
    }

    void createTable()
      throws SQLException {
      if (dbMgr.createTable(new TRIGGER_RETRY_DATA_TABLE(), true)) {
      }

      if (dbMgr.createTable(new SCHEDULE_TRIGGER_DATA_TABLE(), true)) {
      }

      if (dbMgr.createTable(new TRIGGER_INPUT_DATA_TABLE(), true)) {
      }
    }

    /**
     * When id is null no ID is set on the condition; getAllRetryRecord relies on this path.
     */
    TRIGGER_RETRY_DATA[] selectRetryRecord(String id)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();

      if (id != null) {
        cond.setID(id);
      }

      return (TRIGGER_RETRY_DATA[]) dbMgr.select(cond);
    }

    TRIGGER_RETRY_DATA[] selectRetryData(Unread unread)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setUNREAD(unread.getValue());

      return (TRIGGER_RETRY_DATA[]) dbMgr.select(cond);
    }

    TRIGGER_RETRY_DATA[] selectRetryData(Task task)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setTASK_ID(task.getTaskId());

      return (TRIGGER_RETRY_DATA[]) dbMgr.select(cond);
    }

    TRIGGER_RETRY_DATA[] selectRetryData(RetryStatus retryStatus)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setRETRY_STATUS(retryStatus.getValue());

      return (TRIGGER_RETRY_DATA[]) dbMgr.select(cond);
    }

    int selectRetryDataCountByUnread()
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setUNREAD(Unread.UNREAD.getValue());

      return dbMgr.selectCount(cond);
    }

    /**
     * Assert rejects a null id before anything is queued. The input-data delete is then appended
     * to the same operation, so both deletes run in one execute.
     */
    DBOperation deleteRetryData(String id, DBOperation operation)
      throws SQLException {
      Assert.notNull(id, "id");

      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setID(id);
      
      // A null operation starts a fresh DBOperation; every mutator below except insertInputData
      // follows this pattern.
      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.delete(cond);
      return deleteInputData(id, operation);
    }

    DBOperation deleteInputData(String id, DBOperation operation)
      throws SQLException {
      Assert.notNull(id, "id");

      TRIGGER_INPUT_DATA cond = new TRIGGER_INPUT_DATA();
      cond.setID(id);
      
      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.delete(cond);
      return operation;
    }

    /**
     * Sets the retry status column to RetryStatus.EMPTY's value alongside the new unread flag for
     * the given id.
     */
    DBOperation updateUnread(String id, int unread, DBOperation operation)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setID(id);
      cond.setUNREAD(unread);
      cond.setRETRY_STATUS(RetryStatus.EMPTY.getValue());
      cond.setKey(7);
      cond.setKey(0);
      
      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.update(cond);
      return operation;      
    }

    /**
     * Same as updateUnread, but no ID value is placed on the condition.
     */
    DBOperation updateAllUnread(int unread, DBOperation operation)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setUNREAD(unread);
      cond.setRETRY_STATUS(RetryStatus.EMPTY.getValue());
      cond.setKey(7);
      
      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.update(cond);
      return operation;
    }

    /**
     * Writes the retry status, retry date and unread flag together for one id in a single update.
     */
    DBOperation updateRetryStatus(String id, int retryStatus, long retryDate, int unread, DBOperation operation)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setID(id);
      cond.setRETRY_STATUS(retryStatus);
      cond.setRETRY_DATE(retryDate);
      cond.setUNREAD(unread);
      cond.setKey(0);

      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.update(cond);
      return operation;      
    }

    DBOperation updateRetryStatus(String id, int retryStatus, DBOperation operation)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setID(id);
      cond.setRETRY_STATUS(retryStatus);
      cond.setKey(0);
      
      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.update(cond);
      return operation;      
    }

    /**
     * Defaults a new record to RetryStatus.EMPTY and Unread.UNREAD before delegating to the full
     * overload.
     */
    DBOperation insertRetryData(String id, String taskId, long executionRequestDate,
        int saveReason, String exitStatus, String executionId,
        Map<String, String> inputDataMap, DBOperation operation)
      throws SQLException {
      return insertRetryData(id, taskId, executionRequestDate, saveReason, exitStatus,
          executionId, RetryStatus.EMPTY.getValue(), Unread.UNREAD.getValue(), inputDataMap, operation);
    }

    DBOperation insertRetryData(String id, String taskId, long executionRequestDate,
        int saveReason, String exitStatus, String executionId, int retryStatusValue,
        int unreadValue, Map<String, String> inputDataMap, DBOperation operation)
      throws SQLException {
      TRIGGER_RETRY_DATA cond = new TRIGGER_RETRY_DATA();
      cond.setID(id);
      cond.setTASK_ID(taskId);
      cond.setEXECUTION_REQUEST_DATE(executionRequestDate);
      cond.setSAVE_REASON(saveReason);
      cond.setEXIT_STATUS(exitStatus);
      cond.setEXECUTION_ID(executionId);
      cond.setRETRY_STATUS(retryStatusValue);
      cond.setUNREAD(unreadValue);      

      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.insert(cond);
      
      // A null map adds no input rows, and the record then reads back with a null input map.
      if (inputDataMap == null) {
        return operation;
      } else {
        return insertInputData(id, inputDataMap, operation);
      }
    }

    /**
     * Requires operation to be non-null, since unlike the other mutators it never creates one.
     * insertRetryData meets this because it has already replaced a null operation.
     */
    DBOperation insertInputData(String id, Map<String, String> inputDataMap, DBOperation operation)
      throws SQLException {
      for (String name : inputDataMap.keySet()) {
        TRIGGER_INPUT_DATA cond = new TRIGGER_INPUT_DATA();
        String value = inputDataMap.get(name);

        try {
          cond.setID(id);
          // Null names become an empty string and null values an empty byte array, so a=null is
          // read back as a with an empty string.
          cond.setNAME(name == null ? "" : name);
          cond.setVALUE(value == null ? new byte[0] : value.getBytes("UTF-8"));        
          operation.insert(cond);
        } catch (UnsupportedEncodingException e) {
        }
      }

      return operation;
    }

    SCHEDULE_TRIGGER_DATA[] selectRetryData()
      throws SQLException {
      SCHEDULE_TRIGGER_DATA cond = new SCHEDULE_TRIGGER_DATA();

      return (SCHEDULE_TRIGGER_DATA[]) dbMgr.select(cond);
    }

    /**
     * Filters by task id; getScheduleTriggerData(String) treats more than one match as an error.
     */
    SCHEDULE_TRIGGER_DATA[] selectRetryData(String taskId)
      throws SQLException {
      SCHEDULE_TRIGGER_DATA cond = new SCHEDULE_TRIGGER_DATA();
      cond.setTASK_ID(taskId);
      cond.setKey(0);

      return (SCHEDULE_TRIGGER_DATA[]) dbMgr.select(cond);
    }

    /**
     * Same null-id handling as selectRetryRecord: a null id leaves ID unset on the condition.
     */
    TRIGGER_INPUT_DATA[] selectInputData(String id)
      throws SQLException {
      TRIGGER_INPUT_DATA cond = new TRIGGER_INPUT_DATA();
      if (id != null) {
        cond.setID(id);
      }

      return (TRIGGER_INPUT_DATA[]) dbMgr.select(cond);
    }

    DBOperation deleteScheduleTriggerData(String taskId, DBOperation operation)
      throws SQLException {
      SCHEDULE_TRIGGER_DATA cond = new SCHEDULE_TRIGGER_DATA();
      cond.setTASK_ID(taskId);
      cond.setKey(0);

      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.delete(cond);
      return operation;
    }

    DBOperation updateScheduleTriggerData(String taskId, long executionRequestDate, DBOperation operation)
      throws SQLException {
      SCHEDULE_TRIGGER_DATA cond = new SCHEDULE_TRIGGER_DATA();
      cond.setTASK_ID(taskId);
      cond.setEXECUTION_REQUEST_DATE(executionRequestDate);
      cond.setKey(0);

      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.update(cond);
      return operation;
    }

    /**
     * Adds a new row for the task. updateScheduleTriggerData instead builds an update condition
     * for an existing task id, so callers pick one of the two.
     */
    DBOperation insertScheduleTriggerData(String taskId, long executionRequestDate, DBOperation operation)
      throws SQLException {
      SCHEDULE_TRIGGER_DATA cond = new SCHEDULE_TRIGGER_DATA();
      cond.setTASK_ID(taskId);
      cond.setEXECUTION_REQUEST_DATE(executionRequestDate);

      if (operation == null) {
        operation = new DBOperation();
      }
      
      operation.insert(cond);
      return operation;
    }

    /**
     * Checks that the operation is present and that getType() does not return -1 before handing it
     * to the database manager. Either failure throws before any statement runs.
     */
    int execute(DBOperation operation)
      throws SQLException {

      Assert.notNull(operation, "DBOperation");

      if (operation.getType() == -1) {
        throw new IllegalArgumentException("UnknownType:" + operation.getType());
      }

      return dbMgr.execute(operation);
    }

    /**
     * Same checks as the other execute, plus a non-null Connection that is passed through to the
     * database manager.
     */
    int execute(Connection con, DBOperation operation)
      throws SQLException {

      Assert.notNull(con, "Connection");
      Assert.notNull(operation, "DBOperation");

      if (operation.getType() == -1) {
        throw new IllegalArgumentException("UnknownType:" + operation.getType());
      }

      return dbMgr.execute(con, operation);
    }
  }
}
