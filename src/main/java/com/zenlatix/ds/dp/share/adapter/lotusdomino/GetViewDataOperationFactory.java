package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.IntegerOutput;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.dp.constraint.TableConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.lotusdomino.compat.LotusDominoCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.dp.spi.TableColumn;
import com.zenlatix.ds.dp.spi.TableParameter;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class GetViewDataOperationFactory extends DominoOperationFactory {
	
	private static final String KEY_GROUP_KEY													= "GROUP_KEY";
	
	public static final String KEY_KEY_NAME 													= "KEY_NAME";
	
	public static final String KEY_KEY_VALUE 													= "KEY_VALUE";
	
	public static final String KEY_GET_TABLE													= "KEY_GET_TABLE";
	
	public static final String KEY_VIEW_COLUMN_NAME												= "VIEW_COLUMN_NAME";

	public static final String KEY_VIEW_COLUMN_TYPE												= "VIEW_COLUMN_TYPE";
	
	public static final String KEY_VIEW_COLUMN_TABLE											= "VIEW_COLUMN_TABLE";
	
	public static final String KEY_FORM_FIELD_NAME												= "FORM_FIELD_NAME";

	public static final String OPERATION_NAME 													= "get_view_data";
	
	private Map<String, LotusDominoDatabaseMetaData> dbMetaMap;
	
	private Map viewMetaMap;	
	
	private Map<String, Map> dbMap;

	private Map<String, String[][]> viewMap;
	
	private final String connectionResourceNameRegex;

	private final boolean _operationConnEnabled;

	public GetViewDataOperationFactory(String connectionResourceNameRegex,
			boolean operationConnEnabled) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		_operationConnEnabled = operationConnEnabled;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}
	
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString("label." + getOperationName()));
		meta.setDescription(Res.getString("desc." + getOperationName()));
		meta.setEditSchemaSupported(false);
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}
	
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// The operation-connection flag from the constructor decides how the base configurator is
		// set up.
		OperationConfigurator configurator = super.createOperationConfigurator(conf, context, _operationConnEnabled);
		
		configurator.addResourceParameter("DOMINO_SERVER", LotusDominoServerResourceFactory.createResourceServerConstraint(connectionResourceNameRegex));
		configurator.addGroup(new ParameterGroup(KEY_GROUP_KEY, Messages.getString("GetViewDataOperationFactory.13")));
		//KEY_VIEW
		configurator.addSimpleParameter(LotusDominoAdapterUtil.createViewParameter());
		//KEY_VIEWCOLUMN_TABLE
		configurator.addTableParameter(createViewColumnTableParameter());
		configurator.addActionParameter(LotusDominoAdapterUtil.createResetViewAndColumnActionParameter(conf));
		
		configurator.addSimpleParameter(LotusDominoAdapterUtil.createDelimiterParameter());
		configurator.addSimpleParameter(LotusDominoAdapterUtil.createReceiveAttachmentsParameter());
		configurator.addSimpleParameter(LotusDominoAdapterUtil.createAttachmentDirectoryParameter(conf));
		
		configurator.addTableParameter(KEY_GROUP_KEY, createKeyTableParameter());
		
		// item 생성
		ResourceObserver resourceObserver = new ResourceObserver();
		// The resource observer must run before the view observer, because ViewObserver reads
		// dbMetaMap and dbMap, which ResourceObserver fills for the selected database. Swapping
		// these two calls leaves the column table unfilled on first open.
		resourceObserver.valueChanged(null, configurator);
		configurator.setObserver("DOMINO_SERVER", resourceObserver);
		
		ViewObserver viewObserver = new ViewObserver();
		viewObserver.valueChanged(null, configurator);
		configurator.setObserver("VIEW", viewObserver);
		configurator.setObserver("RECEIVE_ATTACHMENTS", new ReceiveAttachmentsObserver());
		
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		{
			// The compatibility constraints are added only when the migration kit is installed.
			MigrationManager migrationManager = (MigrationManager) context.getProxy(MigrationManager.class);
			if (migrationManager.isMigrationKitInstalled()) {
				LotusDominoCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
			}
		}
		
		configurator.setActionHandler("RESET_METADATA", new ResetViewAndColumnActionHandler());
		
		
		return configurator;
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}
	
	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);
		// In compatibility mode the XML output carries no schema.
		if (!isCompat) {
			output.setSchema(createOutputXMLSchema(conf,context));
		}
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		return new OutputValueConstraint[] { output, count };
	}
	
	static String createOutputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {
		Configuration.Table format = conf.getTable(KEY_VIEW_COLUMN_TABLE);
	    // The two extra slots hold the fixed UniversalID and NoteID columns. For example, 3
	    // configured rows give arrays of length 5, and row i goes to index i+2.
	    String[] columnTypes = new String[format.getRowCount()+2];
	    String[] columnNames = new String[format.getRowCount()+2];
	    
	    columnTypes[0] = LotusDominoField.Type.STRING.toString();
	    columnNames[0] = "UniversalID";
	    columnTypes[1] = LotusDominoField.Type.STRING.toString();
	    columnNames[1] = "NoteID";
	    
	    int count = format.getRowCount();
	    for(int i=0;i<count;i++) {
	    	columnTypes[i+2] = format.getValue(i,KEY_VIEW_COLUMN_TYPE).toString();
	    	columnNames[i+2] = format.getValue(i,KEY_VIEW_COLUMN_NAME).toString();
	    }
	    
	    String schema =  LotusDominoSchemaGenerator.createXMLSchema(columnTypes, columnNames);
		return schema;
	}
	
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		return new GetViewDataOperation(context, conf, largeData);
	}
	
	/**
	 * In each key row the key name is optional and the key value is required.
	 */
	public static TableParameter createKeyTableParameter() {
		// KEY_TABLE
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("KeyTableConstraint.Label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("KeyTableConstraint.Desc")); //$NON-NLS-1$
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Key Index"); //$NON-NLS-1$
		constraint.setRowLabelFormat("Key[{0}]"); //$NON-NLS-1$
		constraint.setShortcut("K"); //$NON-NLS-1$

		TableParameter parameter = new TableParameter(KEY_GET_TABLE, constraint);

		// KEY_KEY_NAME
		TableColumn column = new TableColumn(KEY_KEY_NAME, new Fillin());
		column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.20"));
		column.getConstraint().setRequired(false);
		parameter.addColumn(column);

		// KEY_KEY_VALUE
		column = new TableColumn(KEY_KEY_VALUE, new Fillin());
		column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.21"));
		column.getConstraint().setRequired(true);
		parameter.addColumn(column);

		return parameter;
	}
	
	/**
	 * Rows are filled by ViewObserver rather than typed in, so the edit buttons are hidden.
	 */
	public static TableParameter createViewColumnTableParameter() {
		// VIEWCOLUMN_TABLE
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("ViewColumn.Constraint.Label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ViewColumn.Constraint.Desc")); //$NON-NLS-1$
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Format Index"); //$NON-NLS-1$
		constraint.setRowLabelFormat("Format[{0}]"); //$NON-NLS-1$
		constraint.setShortcut("F"); //$NON-NLS-1$
        constraint.setDisplayEditButtons(false);

		TableParameter parameter = new TableParameter(KEY_VIEW_COLUMN_TABLE, constraint);

		// KEY_VIEW_COLUMN_NAME
		TableColumn column = new TableColumn(KEY_VIEW_COLUMN_NAME, new Fillin());
		column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.26"));
		column.getConstraint().setRequired(false);
		parameter.addColumn(column);

		// KEY_VIEW_COLUMN_TYPE
		column = new TableColumn(KEY_VIEW_COLUMN_TYPE, LotusDominoAdapterUtil.typeConstraint());
		column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.27"));
		column.getConstraint().setRequired(false);
		parameter.addColumn(column);

		// KEY_FORM_FIELD_NAME
		column = new TableColumn(KEY_FORM_FIELD_NAME, new Fillin());
		column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.28"));
		column.getConstraint().setRequired(false);
		parameter.addColumn(column);

		return parameter;
	}

	/**
	 * Creates dbMap on first use so callers can put into it after a miss. Returns null when the
	 * database has no cached view list yet.
	 */
	private Map getViewMap(String dbFileName) {
		if(dbMap==null) {
			dbMap = new HashMap<String, Map>();
		}
		return dbMap.containsKey(dbFileName)?dbMap.get(dbFileName):null;
	}
	/**
	 * Fills the view column table from the selected view and caches the result per database and view name. It
	 * returns the names of the parameters it changed, and an empty array means nothing changed.
	 */
	private class ViewObserver implements ParameterObserver {
	    
		/**
		 * Runs once at configurator creation with a null parameter, and again whenever VIEW
		 * changes.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
		    OperationConfiguration conf = oConfigurator.getConfiguration();
		    
		    if (!isResourceEnabled(conf)) {
		    	return new String[0];
		    }
		    OperationContext context = oConfigurator.getContext();
		    String referenceName = conf.getValue("DOMINO_SERVER").toString();
		    Resource resource = null;

		    try {
	    		resource = context.getResource(referenceName);
	    		if (!(resource instanceof LotusDominoServerResource)) return new String[0];
	    		
	    		LotusDominoServerResource dominoResource = (LotusDominoServerResource) resource;
		    	String dbFileName = dominoResource.getDatabaseName();
			    	TableParameter viewColumnTableParam
		    	= (TableParameter)configurator.getParameter(KEY_VIEW_COLUMN_TABLE);
		    
		    	Session s = getDominoSession(dominoResource);
		    	Assert.notNull(s, "Session"); //$NON-NLS-1$
		    	String viewName = conf.getValue("VIEW").toString();
		    	Database db
	    		= s.getDatabase(null,LotusDominoDatabaseUtil.getFilePath(dbFileName),true);		    
				// Uses the view list that ResourceObserver cached for this database. If there is
				// none, it is rebuilt from dbMetaMap, which must already hold an entry for
				// dbFileName.
				viewMetaMap = getViewMap(dbFileName);

		    	if(viewMetaMap==null) {
		    		LotusDominoDatabaseMetaData dbMeta 
		    		= (LotusDominoDatabaseMetaData)dbMetaMap.get(dbFileName);
					viewMetaMap = dbMeta.getViewMap();
					dbMap.put(dbFileName, viewMetaMap);
		    	}
		    	
				// If the selected view is not in the cached view list, this empty table is what
				// gets applied.
				String[][] viewColumnTableValue = new String[0][0];
				
				if(viewMap==null) {
					viewMap = new HashMap<String, String[][]>();
				}
				// viewMap is keyed by database file name and view name, so a cached column table is
				// reused whenever the same view of the same database is selected again.
				String viewKey = dbFileName + "\u0000" + viewName;
				if(viewMetaMap.containsKey(viewName)) {
					if(viewMap.containsKey(viewKey)){
						viewColumnTableValue = viewMap.get(viewKey);
					} else {
						// A null view is handled like a folder. The column table is set to a
						// single blank row, and this result is not cached in viewMap.
						View currentView = db.getView(viewName);
						if(isFolder(currentView)) {
							viewColumnTableParam.setNewValues(new String[][]{{""}});
							return new String[] { KEY_VIEW_COLUMN_TABLE };
						}
						viewColumnTableValue = getViewColumnTableValue(currentView);

						viewMap.put(viewKey, viewColumnTableValue);
					}
					// This is true only when viewMap holds a null entry for the view. The table is
					// then reset to one blank two-cell row.
					if(isFolder(viewColumnTableValue)) {
						viewColumnTableParam.setNewValues(new String[][]{{"",""}});
						return new String[] { KEY_VIEW_COLUMN_TABLE };
					}
				}
				viewColumnTableParam.setNewValues(viewColumnTableValue);
				return new String[] { KEY_VIEW_COLUMN_TABLE };
	    	} catch(Exception e) {
	    		context.log().warn(Messages.getString("GetViewDataOperationFactory.12"), e);
	    	}
	    	return new String[0];
		}
		
		/**
		 * Each row is {title, type, item name}, which is the column order of
		 * KEY_VIEW_COLUMN_TABLE. Columns whose title is null or blank are left out, so the row
		 * count can be smaller than the view's column count.
		 */
		private String[][] getViewColumnTableValue(View view) throws Exception {
	    	Map<String,String> fieldTypeMap = getFieldTypeMap(view);
	    	
	    	Vector v = view.getColumns();
	    	int columnCount = v.size();
	    	List<String[]> colList = new ArrayList<String[]>();
	    	for (int i = 0; i < columnCount; i++) {
	    		ViewColumn vc = (ViewColumn) v.get(i);
	    		String name = vc.getItemName();
	    		String title = vc.getTitle();
	    		if (title != null && title.trim().length() != 0) {
	    			String[] viewColTableValue = new String[3];
	    			viewColTableValue[0] = title; 
	    			viewColTableValue[1] = searchColumnType(fieldTypeMap,name);
	    			viewColTableValue[2] = name;
	    			colList.add(viewColTableValue);
	    		}
	    	}
	    	String[][] viewCol = new String[colList.size()][3];
	    	for (int i = 0; i < colList.size(); i++) {
	    		String[] viewColTableValue = colList.get(i);
	    		viewCol[i][0]=viewColTableValue[0]; 
	    		viewCol[i][1]=viewColTableValue[1];
	    		viewCol[i][2]=viewColTableValue[2];
	    	}
	    	return viewCol;
		}
		
		/**
		 * Reads every item of every document in the view, so the cost grows with the number of
		 * entries. When documents disagree, the type seen first for an item name is kept.
		 */
		private Map<String,String> getFieldTypeMap(View view) throws Exception {
			Map<String,String> fieldTypeMap = new HashMap<String,String>();
			ViewEntryCollection vec = view.getAllEntries();
			String type = LotusDominoField.Type.STRING.toString();
			
			for (ViewEntry ve = vec.getFirstEntry(); ve != null; ve = vec.getNextEntry()) {
				Vector colVal = ve.getDocument().getItems();
				for (int i = 0; i < colVal.size(); i++) {
					lotus.domino.Item item = (lotus.domino.Item) colVal.get(i);
					String name = item.getName();
					if(!fieldTypeMap.containsKey(name)) {
						type = LotusDominoField.getType(item).toString();
						fieldTypeMap.put(name, type);
					}
				}
			}
			return fieldTypeMap;
		}
	    
	    /**
	     * Falls back to STRING when no document in the view has an item with this name, including
	     * when the view is empty.
	     */
	    private String searchColumnType(Map<String,String> fieldTypeMap, String fieldName) throws Exception {
	    	String type = fieldTypeMap.containsKey(fieldName)?fieldTypeMap.get(fieldName):LotusDominoField.Type.STRING.toString();
	        return type;
	    }
	    private boolean isFolder(String[][] viewColumnName) {
	    	return viewColumnName==null;
	    }
	    private boolean isFolder(View view) {
	    	return view==null;
	    }
	}
	
	/**
	 * Loads the database metadata and view list for the selected server resource, caches both per
	 * database file name, and offers the view names as VIEW choices.
	 */
	private class ResourceObserver implements ParameterObserver {
		
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
		    OperationConfiguration conf = oConfigurator.getConfiguration();
		    String referenceName = conf.getValue("DOMINO_SERVER").toString();
		    OperationContext context = oConfigurator.getContext();
		    try {			
				if (!isResourceEnabled(conf)) return new String[0];
				
				Resource resource = context.getResource(referenceName);
			    if (resource == null) return new String[0];
			    if (!(resource instanceof LotusDominoServerResource)) return new String[0];
			    
			    LotusDominoServerResource dominoResource = (LotusDominoServerResource) resource;
			    
			    Session s = getDominoSession(dominoResource);
			    Assert.notNull(s, "Session"); //$NON-NLS-1$
			    String dbFileName = dominoResource.getDatabaseName();
			    Database db
			    	= s.getDatabase(null,LotusDominoDatabaseUtil.getFilePath(dbFileName),true);		    
			    LotusDominoDatabaseMetaData dbMeta = null;
			    
			    if(dbMetaMap==null) {
			    	dbMetaMap = new HashMap<String, LotusDominoDatabaseMetaData>();
			    }
			    
			    // The metadata for a database file name is built only once until the reset action
			    // clears the cache.
			    if (dbMetaMap.containsKey(dbFileName)) {
			    	dbMeta = (LotusDominoDatabaseMetaData) dbMetaMap.get(dbFileName);
			    } else {
			    	dbMeta = new LotusDominoDatabaseMetaData(db);
			    	dbMetaMap.put(dbFileName,dbMeta);
			    }
			    
			    viewMetaMap = getViewMap(dbFileName);
			    if(viewMetaMap==null) {
			    	viewMetaMap = dbMeta.createViewMetaMap(db,5);
			    	dbMap.put(dbFileName,viewMetaMap);	    
			    }

			    Iterator itr = viewMetaMap.keySet().iterator();
			    // The choices follow the key iteration order of the view map, and the array size
			    // equals the map size.
			    Item[] item = new Item[viewMetaMap.size()];
			    int i = 0;
				while (itr.hasNext()){
			        item[i]=new Item((String)itr.next());
			        i++;
					}
				SimpleParameter viewParam = (SimpleParameter) configurator.getParameter("VIEW");
				viewParam.getConstraint().setItems(item);
			    return new String[] { "VIEW" };
		    }  catch(Exception e) {
			    context.log().warn(Messages.getString("GetViewDataOperationFactory.11"), e);
		    }
		    return new String[0];
		}
	}
	
	/**
	 * Clears every metadata cache, so the next observer run reads views and columns from the
	 * server again.
	 */
	private class ResetViewAndColumnActionHandler implements ParameterActionHandler {
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			
			// ResourceObserver recreates dbMetaMap and dbMap lazily after this reset.
			dbMetaMap = null;
			dbMap = null;
			viewMetaMap = null;
			viewMap = null;
			
        	SimpleParameter viewParam = (SimpleParameter)configurator.getParameter("VIEW");
        	return LotusDominoAdapterUtil.refreshMetadata(configurator, viewParam, Messages.getString("GetViewDataOperationFactory.RESET_VIEW_AND_COLUMN")); //$NON-NLS-1$
		}
	}
	
	
}
