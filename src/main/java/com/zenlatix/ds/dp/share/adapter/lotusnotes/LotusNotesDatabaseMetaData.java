/*
 * Holds a database's display name and a single metadata array, read as views when level is 2 and
 * as forms when level is 4. Any other level makes every lookup return an empty array. Each lookup
 * rebuilds a name-keyed map from the array and, for detail queries, asks the matching entry for
 * its items from the supplied Database.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.notes.Database;

import java.util.HashMap;
import java.util.Map;

public class LotusNotesDatabaseMetaData implements
		NotesDatabaseMetaData {

	private final String dbDisplayName;

	private final NotesMetaData[] data;

	private final int level;

	public LotusNotesDatabaseMetaData(String databaseTitle, String databaseName, NotesMetaData[] data, int level) {
		Assert.notNull(databaseTitle, "databaseTitle");
		Assert.notNull(databaseName, "databaseName");
		Assert.notNull(data, "NotesMetaData[]");
		Assert.notLessThan(0, level, "level");

		this.dbDisplayName = LotusNotesUtil.getDisplayName(databaseTitle, databaseName);
		this.data = data;
		this.level = level;
	}

	/**
	 * Entries sharing a name collapse to the last one, so returned names are unique and their
	 * order follows the HashMap, not the array.
	 */
	private Map getMetaDataMap(NotesMetaData[] metaData){
		Assert.notNull(metaData, "metaData");
		Map map = new HashMap();
		
		for(int i = 0; i < metaData.length; i++){
			map.put(metaData[i].getName(), metaData[i]);
		}
		return map;
	}
	
	public String getDBDisplayName() {
		return this.dbDisplayName;
	}

	public String[] getViewNames() throws Exception {
		// Views are only answered at level 2, e.g. a level-4 instance returns an empty array here.
		if (this.level != 2) return new String[0];
		
		Map viewMap = getMetaDataMap(data);
		
		return (viewMap == null) ? new String[0] : (String[]) viewMap.keySet().toArray(new String[0]);
	}

	public NotesMetaData[] getViewColumnMetaData(Database db, String viewName) throws Exception {
		Assert.notNull(viewName, "viewName");
		if (this.level != 2) return new NotesMetaData[0];
		
		Map viewMap = getMetaDataMap(data);
		
		return ((viewMap != null) && viewMap.containsKey(viewName)) ? 
				((NotesMetaData)viewMap.get(viewName)).getItems(db) : new NotesMetaData[0];
	}

	public String[] getFormNames() throws Exception {
		// Forms are only answered at level 4, mirroring the view check at level 2.
		if (this.level != 4) return new String[0];
		
		Map formMap = getMetaDataMap(data);
		
		return (formMap == null) ? new String[0] : (String[]) formMap.keySet().toArray(new String[0]);
	}

	public String[] getFormFieldNames(Database db, String formName) throws Exception {
		Assert.notNull(formName, "formName");
		if (this.level != 4) return new String[0];

		Map formMap = getMetaDataMap(data);
		if (formMap != null && formMap.containsKey(formName)){
			// Field names come from the form's items fetched from db, deduplicated through the
			// same map-building step.
			Map fieldMap = getMetaDataMap(((NotesMetaData)formMap.get(formName)).getItems(db));
			return (fieldMap == null) ? new String[0] : (String[]) fieldMap.keySet().toArray(new String[0]);
		} else {
			return new String[0];
		}
	}

	public NotesMetaData[] getFormFieldMetaData(String formName, Database db)
			throws Exception {
		Assert.notNull(formName, "formName");
		if (this.level != 4) return new NotesMetaData[0];
		
		Map formMap = getMetaDataMap(data);
		
		return ((formMap != null) && formMap.containsKey(formName)) ? ((NotesMetaData)formMap.get(formName)).getItems(db) : new NotesMetaData[0];
	}

}
