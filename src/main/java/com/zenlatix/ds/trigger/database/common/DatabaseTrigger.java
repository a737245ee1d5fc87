/*
 * Holds the settings of a trigger that watches a database table: the connection resource, the
 * table and its status column, and which of insert, update and delete to watch. It also keeps the
 * check interval, the end option, the storedInMemory flag and the status-column value for each of
 * five watch states. The five status values travel as one array indexed by INITIAL_INDEX through
 * DELETED_INDEX. The three watch flags travel as a Boolean array in insert, update, delete order.
 * Each array setter reads the same order its getter writes, so one's output can be passed straight
 * to the other. getDescription builds a localized summary from the table name and the checked
 * events, and toString returns that summary.
 */
package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * DATABASE Tigger のモデルです。
 * 
 */
public abstract class DatabaseTrigger extends Trigger {

  /** EXIT_STATUS (変数名) */
  public static final String EXIT_STATUS = "trigger.exitStatus";
  /** FAILURE_MESSAGE (変数名) */
  public static final String FAILURE_MESSAGE = "trigger.failureMessage";
  /** PROJECT_NAME (変数名) */
  public static final String PROJECT_NAME = "trigger.projectName";
  /** SCRIPT_NAME (変数名) */
  public static final String SCRIPT_NAME = "trigger.scriptName";
  /** OUTPUT_MAP (変数名) */
  public static final String OUTPUT_MAP = "trigger.outputMap";
  /** OUTPUT_HTML (変数名) */
  public static final String OUTPUT_HTML = "trigger.outputHtml";
  /** STATUS_COLUMN_VALUE_DELIMITER (状態カラムに定義された任意の値の区切り) */
  public static final String STATUS_COLUMN_VALUE_DELIMITER = ",";
  /** 初期時のチェック位置 */
  public static final int INITIAL_INDEX = 0;
  /** INSERT時のチェック位置 */
  public static final int INSERT_INDEX = 1;
  /** UPDATE時のチェック位置 */
  public static final int UPDATE_INDEX = 2;
  /** DELETE時のチェック位置 */
  public static final int DELETE_INDEX = 3;
  /** DELETED時のチェック位置 */
  public static final int DELETED_INDEX = 4;
  /** 終了オプション: CHECKRESULT_ONLY_AT_SUCCESS */
  public static final int CHECKRESULT_ONLY_AT_SUCCESS = 0;
  /** 終了オプション: CHECKRESULT_IGNORE */
  public static final int CHECKRESULT_IGNORE = 1;

  /** connectionResource */
  private String connectionResource;
  /** watchTable */
  private String watchTable;
  /** statusColumn */
  private String statusColumn;
  /** isInsertChecked */
  private boolean isInsertChecked;
  /** isUpdateChecked */
  private boolean isUpdateChecked;
  /** isDeleteChecked */
  private boolean isDeleteChecked;
  /** interval */
  private int interval;
  /** endOption */
  private int endOption = -1;
  /** 検知時点のＰＫ値をメモリに保持しておくか */
  private boolean storedInMemory = true;

  /** ウォッチイベントの初期値 */
  private String watchEventInitialValue;
  /** ウォッチイベント「INSERT」検知時のステータスカラムの値 */
  private String watchEventInsertValue;
  /** ウォッチイベント「UPDATE」検知時のステータスカラムの値 */
  private String watchEventUpdateValue;
  /** ウォッチイベント「DELETE」検知時のステータスカラムの値 */
  private String watchEventDeleteValue;
  /** ウォッチイベント「DELETED」検知時のステータスカラムの値 */
  private String watchEventDeletedValue;

  public String getConnectionResource() {
    return connectionResource;
  }

  public void setConnectionResource(String connectionResource) {
    this.connectionResource = connectionResource;
  }

  /**
   * endOption starts at -1, which matches neither CHECKRESULT_ONLY_AT_SUCCESS (0) nor
   * CHECKRESULT_IGNORE (1), so before any setter or constructor assigns it the value lies outside
   * both options; this setter itself accepts any int.
   */
  public int getEndOption() {
    return endOption;
  }

  public void setEndOption(int endOption) {
    this.endOption = endOption;
  }

  public String getStatusColumn() {
    return statusColumn;
  }

  public void setStatusColumn(String statusColumn) {
    this.statusColumn = statusColumn;
  }

  /**
   * The value lives in the field named interval, and the setter stores any int as given without
   * clamping it.
   */
  public int getWatchInterval() {
    return interval;
  }

  public void setWatchInterval(int interval) {
    this.interval = interval;
  }

  public String getWatchTable() {
    return watchTable;
  }

  public void setWatchTable(String watchTable) {
    this.watchTable = watchTable;
  }

  public boolean isDeleteChecked() {
    return isDeleteChecked;
  }

  public void setDeleteChecked(boolean isDeleteChecked) {
    this.isDeleteChecked = isDeleteChecked;
  }

  public boolean isInsertChecked() {
    return isInsertChecked;
  }

  public void setInsertChecked(boolean isInsertChecked) {
    this.isInsertChecked = isInsertChecked;
  }

  public boolean isUpdateChecked() {
    return isUpdateChecked;
  }

  public void setUpdateChecked(boolean isUpdateChecked) {
    this.isUpdateChecked = isUpdateChecked;
  }

  /**
   * @param WatchEvent INSERT,UPDATE,DELETE の監視有無
   */
  public void setStatusChecked(Boolean[] WatchEvent) {
    // Index 0 sets insert, 1 update and 2 delete, the order getStatsChecked returns; the array
    // needs at least three elements, and a null array or null element throws NullPointerException,
    // the element when it is unboxed into the primitive field.
    isInsertChecked = WatchEvent[0];
    isUpdateChecked = WatchEvent[1];
    isDeleteChecked = WatchEvent[2];
  }

  /**
   * @return INSERT,UPDATE,DELETE の監視有無
   */
  public Boolean[] getStatsChecked() {
    // A new array is built on each call, so a caller can change it without touching this trigger's
    // flags.
    List<Boolean> watchEvents = new ArrayList<Boolean>();
    watchEvents.add(isInsertChecked);
    watchEvents.add(isUpdateChecked);
    watchEvents.add(isDeleteChecked);
    return watchEvents.toArray(new Boolean[0]);
  }

  public String getWatchEventDeletedValue() {
    return watchEventDeletedValue;
  }

  public void setWatchEventDeletedValue(String watchEventDeletedValue) {
    this.watchEventDeletedValue = watchEventDeletedValue;
  }

  public String getWatchEventDeleteValue() {
    return watchEventDeleteValue;
  }

  public void setWatchEventDeleteValue(String watchEventDeleteValue) {
    this.watchEventDeleteValue = watchEventDeleteValue;
  }

  public String getWatchEventInitialValue() {
    return watchEventInitialValue;
  }

  public void setWatchEventInitialValue(String watchEventInitialValue) {
    this.watchEventInitialValue = watchEventInitialValue;
  }

  public String getWatchEventInsertValue() {
    return watchEventInsertValue;
  }

  public void setWatchEventInsertValue(String watchEventInsertValue) {
    this.watchEventInsertValue = watchEventInsertValue;
  }

  public String getWatchEventUpdateValue() {
    return watchEventUpdateValue;
  }

  public void setWatchEventUpdateValue(String watchEventUpdateValue) {
    this.watchEventUpdateValue = watchEventUpdateValue;
  }

  /**
   * @return 検知時点のＰＫ値をメモリに保持しておくか
   */
  public boolean isStoredInMemory() {
    // Stays true unless a setter or constructor assigns false.
    return storedInMemory;
  }

  /**
   * @param storedInMemory 検知時点のＰＫ値をメモリに保持しておくか
   */
  public void setStoredInMemory(boolean storedInMemory) {
    this.storedInMemory = storedInMemory;
  }

  /**
   * ウォッチイベントのステータスカラム値を保存する
   * @param statusColumnValues 初期値,INSERT,UPDATE,DELETE,DELETED時のカラムの値
   */
  public void setStatusColumValues(String[] statusColumnValues) {
    // Positions 0 to 4 map to INITIAL_INDEX through DELETED_INDEX and elements past index 4 are
    // ignored; a shorter array throws ArrayIndexOutOfBoundsException after the earlier fields have
    // already been assigned.
    watchEventInitialValue = statusColumnValues[INITIAL_INDEX];
    watchEventInsertValue = statusColumnValues[INSERT_INDEX];
    watchEventUpdateValue = statusColumnValues[UPDATE_INDEX];
    watchEventDeleteValue = statusColumnValues[DELETE_INDEX];
    watchEventDeletedValue = statusColumnValues[DELETED_INDEX];
  }

  /**
   * ウォッチイベントのステータスカラム値を返す
   * @return 初期値,INSERT,UPDATE,DELETE,DELETED時のカラムの値
   */
  public String[] getWatchEvents() {
    // Each add(index, value) lands at the list's current end because indices 0 to 4 are used in
    // ascending order, so the result is a new five-element array in the layout
    // setStatusColumValues reads; unset values appear as null elements.
    List<String> watchEvents = new ArrayList<String>();
    watchEvents.add(INITIAL_INDEX, watchEventInitialValue);
    watchEvents.add(INSERT_INDEX, watchEventInsertValue);
    watchEvents.add(UPDATE_INDEX, watchEventUpdateValue);
    watchEvents.add(DELETE_INDEX, watchEventDeleteValue);
    watchEvents.add(DELETED_INDEX, watchEventDeletedValue);
    return watchEvents.toArray(new String[0]);
  }

  public String getDisplayName() {
    return "DatabaseTrigger";
  }

  public String getDescription() {
    // Event messages are appended in insert, update, delete order with nothing between them, e.g.
    // with insert and delete checked the text is the insert message followed directly by the
    // delete message.
    StringBuilder event = new StringBuilder();
    if (isInsertChecked)
      event.append(Messages.getString("format.timing.insert"));
    if (isUpdateChecked)
      event.append(Messages.getString("format.timing.update"));
    if (isDeleteChecked)
      event.append(Messages.getString("format.timing.delete"));
    // The pattern looked up under format.message receives the watch table as argument {0} and the
    // joined event text as {1}; with no event checked, {1} gets no event text.
    return MessageFormat.format(Messages.getString("format.message"), getWatchTable(), event.toString());
  }

  /**
   * stringの実装
   */
  @Override
  public String toString() {
    // Because the description is rebuilt here, the result follows later changes to the table or
    // the watch flags and repeats the message lookups on every call.
    return getDescription();
  }

}
