/*
 * Defines the string keys under which database trigger settings are stored in wizard properties.
 * configureTask reads values under these keys and toProperties writes them back, so changing a
 * key's text changes which stored property it matches. Interface fields are implicitly public,
 * static and final.
 */
package com.zenlatix.ds.trigger.database;

/**
 * Property keys used by the database trigger settings.
 */
public interface DatabaseTriggerPropertyKey {
	String KEY_CONNECTION_RESOURCE = "connectionResource";
	String KEY_WATCH_TABLE = "watchTable";
	String KEY_STATUS_COLUMN = "statusColumn";
	String KEY_WATCH_EVENT_LABEL = "watchEventLabel";
	String KEY_WATCH_INSERT_EVENT = "watchInsertEvent";
	String KEY_WATCH_UPDATE_EVENT = "watchUpdateEvent";
	String KEY_WATCH_DELETE_EVENT = "watchDeleteEvent";
	String KEY_WATCH_EVENT_CHECKER = "watchEventChecker";
	String KEY_INTERVAL = "interval";
	String KEY_END_OPTION = "endOption";
	String KEY_STORED_IN_MEMORY = "storedInMemory";
	/**
	 * Names the five-row table of status column values, whose column 0 holds the initial, insert,
	 * update, delete and deleted values in that order.
	 */
	String KEY_STATUS_COLUMN_VALUES_TABLE = "statusColumnValuesTable";
	String KEY_STATUS_COLUMN_VALUE_INITIAL = "statusColumnValueInitial";
	String KEY_STATUS_COLUMN_VALUE_INSERT = "statusColumnValueInsert";
	String KEY_STATUS_COLUMN_VALUE_UPDATE = "statusColumnValueUpdate";
	String KEY_STATUS_COLUMN_VALUE_DELETE = "statusColumnValueDelete";
	String KEY_STATUS_COLUMN_VALUE_DELETED = "statusColumnValueDeleted";
	String KEY_STATUS_VALUE_COLUMN = "statusValueColumn";
	String KEY_STATUS_NAME_COLUMN = "statusNameColumn";
}
