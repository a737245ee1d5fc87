/*
 * Declares the contract for creating, reading, updating and removing global schemas by name. It
 * also checks a user's write permission and finds the project repository paths that refer to a
 * schema. Two serializable holders go with it: UpdateContext bundles the name, owner, group and
 * mode for updateGlobalSchema, and LogData records one project, script and mapper outcome for
 * recordUpdateLogs.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalSchema;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public interface GlobalSchemaManager {

	void upsertGlobalSchema(String name, String description, String type, String docType, boolean recordBased, String owner, String group, boolean readOnly) throws IOException, PlugInException;
	GlobalSchema getGlobalSchema(String name);
	List<GlobalSchema> getGlobalSchemas();
	void removeGlobalSchema(String name) throws IOException, PlugInException;
	void updateGlobalSchema(UpdateContext ctx) throws IOException, PlugInException;
	boolean canWrite(String user) throws IOException, PlugInException;
	List<String> getReferringProjectRepositoryPaths(String schema) throws Exception;
	void recordUpdateLogs(List<LogData> datas);
	public void reload() throws Exception;
	
	public static class UpdateContext implements Serializable {
		private static final long serialVersionUID = -3258391541734640801L;
		private final String name;
		private final String owner;
		private final String group;
		/**
		 * Mode is kept as a raw int, and this class does not check its range.
		 */
		private final int mode;
		
		public UpdateContext(String name, String owner, String group, int mode) {
			this.name = name;
			this.owner = owner;
			this.group = group;
			this.mode = mode;
		}
		
		public String getName() {
			return this.name;
		}
		
		public String getOwner() {
			return this.owner;
		}
		
		public String getGroup() {
			return this.group;
		}
		
		public int getMode() {
			return this.mode;
		}
	}
	
	public static class LogData implements Serializable {
		private static final long serialVersionUID = -2203347021052783875L;
		private final String project;
		private final String script;
		private final String mapper;
		private final String result;
		private final boolean broken;
		
		public LogData(String project, String script, String mapper, String result, boolean broken) {
			this.project = project;
			this.script = script;
			this.mapper = mapper;
			this.result = result;
			this.broken = broken;
		}
		
		@Override
		public String toString() {
			// Joins project, script, mapper, result and a broken marker with commas. When broken
			// is false the marker is empty, so the line ends in a comma, as in p1,s1,m1,OK, and
			// any null field comes out as the word null.
			String brokenness = broken ?  /* Broken */ Messages.getString("GlobalSchemaManager.LogData.MappingLink.Broken") : "";  //$NON-NLS-1$//$NON-NLS-2$
			return String.join(",", this.project, this.script, this.mapper, this.result, brokenness); //$NON-NLS-1$
		}
	}
}
