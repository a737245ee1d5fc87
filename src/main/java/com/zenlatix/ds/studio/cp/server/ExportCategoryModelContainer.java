/*
 * Builds the twelve selectable categories of an export dialog (groups, users, services, global
 * resources, environment variables, triggers, calendars, projects, application loggers, mounts,
 * global schemas, plus a user-account parent), each holding a snapshot of server data fetched once
 * through shell proxies during construction. Each category is an anonymous subclass of the inner
 * base model, which supplies table rows, tracks which row indexes are ticked in two maps with a
 * derived tristate state, and turns ticked rows into export strings through toExportFormat. The
 * user-account category is a parent of the group and user categories: setting its state pushes
 * that state down to both, and any change in either child recomputes the parent. A shared flag
 * stops that recomputation from pushing the parent's new state back down again.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.swing.TristateCheckBox;
import com.jidesoft.swing.TristateCheckBox.State;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ExportCategoryModelContainer {
	private final CategoryModel userAccount;
	private final CategoryModel group;
	private final CategoryModel user;
	private final CategoryModel service;
	private final CategoryModel globalResource;
	private final CategoryModel env;
	private final CategoryModel trigger;
	private final CategoryModel calendar;
	private final CategoryModel project;
	private final CategoryModel applog;
	private final CategoryModel mount;
	private final CategoryModel globalSchema;

	/**
	 * Every proxy call outside the local try blocks can throw, and the exception leaves the
	 * constructor, so one failing manager call means no container at all. Each category's data is
	 * read once here, so later server changes only appear if a new container is built.
	 */
	ExportCategoryModelContainer(StudioManager studioManager) throws Exception {
		final DataSpiderShell shell = studioManager.getStudioContext().getShell();
		final UserManager um = shell.getProxy(UserManager.class);
		final FileManager fm = shell.getProxy(FileManager.class);
		final ScriptRunnerContainer src = shell
				.getProxy(ScriptRunnerContainer.class);
		final DataProcessingConnectionManager dpcm = shell
				.getProxy(DataProcessingConnectionManager.class);
		final EnvironmentManager em = shell.getProxy(EnvironmentManager.class);
		final TriggerManager tm = shell.getProxy(TriggerManager.class);
		final CalendarManager cm = shell.getProxy(CalendarManager.class);
		final LoggingManager lm = shell.getProxy(LoggingManager.class);
		final ProjectRepositoryManager prm = shell.getProxy(ProjectRepositoryManager.class);
		final GlobalSchemaManager gsm = shell.getProxy(GlobalSchemaManager.class);

		// Has no columns and no rows, so it exports nothing itself; it only aggregates and drives
		// the group and user categories.
		userAccount = new AbstractCategoryModel(Messages.getString("export.account.label"), IconManager
				.getImageFromLocal("cp/auth/UserAccount_small.png"), new String[] {}, new Class[] {}) {

			@Override
			protected void fireCategorySelectionStateChanged(State state) {
				// recalculateUserAccountCategorySelectionStae clears this flag while it sets this
				// model's state, so a state derived from the children is not pushed back to them
				// and does not overwrite their individual row choices.
				if (!fireUserAccountEvent) {
					return;
				}
				// DONT_CARE only means the two children differ, so only a definite SELECTED or
				// NOT_SELECTED is copied down to them.
				if (state != TristateCheckBox.DONT_CARE) {
					group.setCategorySelectionState(state);
					user.setCategorySelectionState(state);
				}
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return null;
			}

			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return null;
					}

					@Override
					public int getRowCount() {
						return 0;
					}
				};
			}

		};

		group = new AbstractCategoryModel(Messages.getString("export.group.label"), studioManager
				.getStudioContext().getStudioResources().getGroupSmallIcon(), studioManager
				.getStudioContext().getStudioResources().getGroupSmallIcon(),
				new String[] { Messages.getString("export.list.name.label") },
				new Class[] { String.class }) {
			// The field initializer runs while the anonymous model is constructed, so the group
			// names are fetched once, and an array index is the table row index used for both
			// display and export.
			private String[] groups = um.selectGroups();

			@Override
			protected void fireCategorySelectionStateChanged(State state) {
				// The base call updates the row maps first, so the parent is recomputed from this
				// category's new state.
				super.fireCategorySelectionStateChanged(state);
				recalculateUserAccountCategorySelectionStae();
			}

			@Override
			protected void fireCategoryItemSelectionChanged(int rowIndex, boolean selected) {
				super.fireCategoryItemSelectionChanged(rowIndex, selected);
				// fireCategoryItemSelectionChanged in the base class has already derived this
				// category's state from the maps, so the parent sees the state after the
				// single-row change.
				recalculateUserAccountCategorySelectionStae();
			}

			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return groups[rowIndex];
					}

					@Override
					public int getRowCount() {
						return groups.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return groups[selectedIndex];
			}
		};

		user = new AbstractCategoryModel(Messages.getString("export.user.label"), studioManager
				.getStudioContext().getStudioResources().getUserSmallIcon(), studioManager
				.getStudioContext().getStudioResources().getUserSmallIcon(),
				new String[] { Messages.getString("export.list.name.label") },
				new Class[] { String.class }) {
			// Snapshot of user names taken at construction; row index and array index are the
			// same.
			private String[] users = um.selectUsers();

			@Override
			protected void fireCategorySelectionStateChanged(State state) {
				super.fireCategorySelectionStateChanged(state);
				// Same handling as in the group category, so the parent follows whichever child
				// changed last.
				recalculateUserAccountCategorySelectionStae();
			}

			@Override
			protected void fireCategoryItemSelectionChanged(int rowIndex, boolean selected) {
				super.fireCategoryItemSelectionChanged(rowIndex, selected);
				recalculateUserAccountCategorySelectionStae();
			}

			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return users[rowIndex];
					}

					@Override
					public int getRowCount() {
						return users.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return users[selectedIndex];
			}
		};

		service = new AbstractCategoryModel(Messages.getString("export.service.label"), IconManager
				.getImageByFullPath("com/zenlatix/ds/studio/myapps/services/MyServices_small.png"),
				studioManager.getStudioContext().getStudioResources().getServiceSmallIcon(),
				new String[] { Messages.getString("export.list.name.label"),
						Messages.getString("export.list.register.date.label") }, new Class[] {
						String.class, Date.class }) {
			// Services are exported by name; the second column turns the stored registration time
			// into a Date for display.
			private Service[] services = src.getServices();
			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						if (0 == columnIndex) return services[rowIndex].getName();
						else if (1 == columnIndex) return new Date(services[rowIndex].getRegisterDate());
						return null;
					}

					@Override
					public int getRowCount() {
						return services.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return services[selectedIndex].getName();
			}
		};

		// Icon cache keyed first by module name and then by resource name, so resources that share
		// a module and resource type decode their icon only once.
		Map<String, Map<String ,Icon>> grIconMap = new HashMap<String, Map<String,Icon>>();
		// One data-processing connection is used to read module metadata for all resources and is
		// closed in the finally block even if the loop throws.
		DataProcessingConnection conn = dpcm.getConnection(null);
		String[] allGrNames = dpcm.getGlobalResourceNames();
		// Natural String ordering, so the global-resource rows appear alphabetically by resource
		// name.
		Arrays.sort(allGrNames);
		final List<GlobalResource> filteredGrList = new ArrayList<GlobalResource>();
		try {
		for (String grName : allGrNames) {
			GlobalResource gr = dpcm.getGlobalResource(grName);
			String moduleName = gr.getModuleName();
			// The module's inner map is created before any icon is read, so the outer lookup in
			// getDetailIcon always finds an entry for every module that reaches the list.
			Map<String, Icon> resourceIconMap = null;;
			if (grIconMap.containsKey(moduleName)) {
				resourceIconMap = grIconMap.get(moduleName);
			} else {
				resourceIconMap = new HashMap<String, Icon>();
				grIconMap.put(moduleName, resourceIconMap);
			}
			// Any exception while reading one resource's metadata or icon drops only that resource
			// from the list; the loop carries on with the next name.
			try {
				String resourceName = gr.getResourceName();
				DataProcessingModuleMetaData metaData = conn.getMetaData(moduleName);
				// The metadata lookup above runs even when the icon is already cached; only the
				// icon decoding is skipped.
				if (!resourceIconMap.containsKey(resourceName)) {
				byte[] imageBinary = metaData.getResourceInfo(resourceName).getBinaryAttribute(
						"resource.icon");
				// A resource type without an icon attribute is skipped, so it never becomes a row.
				if (imageBinary == null) continue;
				ImageIcon imageIcon = new ImageIcon(imageBinary);
				// Scaled to 16 by 16 pixels to match the other small icons in the table.
				Image image = imageIcon.getImage().getScaledInstance(16, 16,
				Image.SCALE_SMOOTH);
					resourceIconMap.put(resourceName, new ImageIcon(image));
				}
				// Reached only when an icon for this module and resource name is in the cache, so
				// every listed resource has a detail icon.
				filteredGrList.add(gr);
			} catch (Exception ignored) {
			}
		}
		} finally {
			conn.close();
		}
		globalResource = new AbstractCategoryModel(Messages.getString("export.gdr.label"), IconManager
				.getImageFromLocal("cp/gdr/GlobalDataResourceManager_small.png"),
				new String[] { Messages.getString("export.list.name.label") }, new Class[] { String.class }) {
			@Override
			public Icon getDetailIcon(int rowIndex) {
				// Two-level lookup of the icon cached for the row's module and resource type,
				// replacing the default detail icon that this category does not set.
				return grIconMap.get(filteredGrList.get(rowIndex).getModuleName()).get(filteredGrList.get(rowIndex).getResourceName());
			}

			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return filteredGrList.get(rowIndex).getName();
					}

					@Override
					public int getRowCount() {
						return filteredGrList.size();
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return filteredGrList.get(selectedIndex).getName();
			}
		};

		env = new AbstractCategoryModel(Messages.getString("export.env.label"), IconManager
				.getImageFromLocal("cp/env/EnvironmentManager_small.png"),
				new String[] { Messages.getString("export.list.name.label") }, new Class[] { String.class }) {
			private EnvironmentVariable[] variables = em.getVariables();
			@Override
			public TableData getTableData() {
				return new TableData() {
					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return variables[rowIndex].getName();
					}

					@Override
					public int getRowCount() {
						return variables.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return variables[selectedIndex].getName();
			}
		};

		// Tasks are fetched once; the trigger row index is the array index into allTasks.
		final Task[] allTasks = tm.getAllTasksAsRoot();
		final Map<String, Icon> triggerIconMap = new HashMap<String, Icon>();
		// Icons are decoded per trigger module; a module whose metadata or icon fails is left out
		// of the map, so getDetailIcon returns null for its tasks.
		for (String moduleName : tm.getModuleNames()) {
			try {
				TriggerModuleInfo info = tm.getMetaData(moduleName).getModuleInfo();
				triggerIconMap.put(moduleName, ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon())));
			} catch (Exception ignored) {
			}
		}
		trigger = new AbstractCategoryModel(Messages.getString("export.trigger.label"), IconManager
				.getImageByFullPath("com/zenlatix/ds/studio/myapps/triggers/MyTriggers_small.png"),
				new String[] { Messages.getString("export.list.name.label"),
						Messages.getString("export.list.modified.label") }, new Class[] {
						String.class, Date.class }) {
			@Override
			public Icon getDetailIcon(int rowIndex) {
				return triggerIconMap.get(allTasks[rowIndex].getModuleName());
			}

			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						if (columnIndex == 0) {
							return allTasks[rowIndex].getTrigger().getTriggerName();
						} else if (columnIndex == 1) {
							// The second column is headed as the modified date but shows the
							// task's creation time.
							return new Date(allTasks[rowIndex].getCreated());
						}
						return null;
					}

					@Override
					public int getRowCount() {
						return allTasks.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				Task task = allTasks[selectedIndex];
				// Tasks are exported as owner, an at sign, then trigger name, for example
				// "admin@daily", because a trigger name alone does not say whose task it is.
				return task.getOwner() + "@" + task.getTrigger().getTriggerName();
			}
		};

		calendar = new AbstractCategoryModel(Messages.getString("export.calendar.label"), IconManager
				.getImageFromLocal("cp/calendar/HolidaySettings_small.png"), IconManager
				.getImageFromLocal("cp/calendar/Calendar_small.png"),
				new String[] { Messages.getString("export.list.name.label"),
						Messages.getString("export.list.modified.label") }, new Class[] {
						String.class, Date.class }) {
			// Calendars are exported by name; the second column shows the modification time as a
			// Date.
			private CustomCalendarInfo[] allCalendar = cm.getCustomCalendarInfos();
			@Override
			public TableData getTableData() {
				return new TableData() {
					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						if (columnIndex == 0) {
							return allCalendar[rowIndex].getName();
						} else if (columnIndex == 1) {
							return new Date(allCalendar[rowIndex].getModified());
						}
						return null;
					}

					@Override
					public int getRowCount() {
						return allCalendar.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return allCalendar[selectedIndex].getName();
			}
		};

		LocalProjectManager lpm = LocalProjectManager.getInstance(shell);
		final List<ProjectInfo> allProjectInfo = new ArrayList<ProjectInfo>();
		// A repository whose project info cannot be read is left out, so the project row count can
		// be lower than the number of repositories.
		for(String path : prm.getProjectRepositories()){
			try{
			allProjectInfo.add(lpm.getProjectInfo(path));
			}catch(Exception ignored){
			}
		}
		project = new AbstractCategoryModel(Messages.getString("export.project.label"), IconManager
				.getImageByFullPath("com/zenlatix/ds/studio/myapps/projects/MyProjects_small.png"),
				studioManager.getStudioContext().getStudioResources().getProjectSmallIcon(),
				new String[] { Messages.getString("export.list.name.label"),
						Messages.getString("export.list.owner.label"),
						Messages.getString("export.list.share.label"),
						Messages.getString("export.list.modified.label") }, new Class[] {
						String.class, String.class, String.class, Date.class }) {
			@Override
			public TableData getTableData() {
				return new TableData() {
					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						if (columnIndex == 0) {
							return allProjectInfo.get(rowIndex).getRepositoryName();
						} else if (columnIndex == 1) {
							return allProjectInfo.get(rowIndex).getOwner();
						} else if (columnIndex == 2) {
							// The share column shows the share label only for projects whose path
							// starts with the default shared project directory, and an empty
							// string otherwise.
							return allProjectInfo.get(rowIndex).getPath().startsWith(
									DataSpiderSystem.getDefaultShareProjectDirectory()) ? Messages
									.getString("export.list.share.label") : "";
						} else if (columnIndex == 3) {
							return new Date(allProjectInfo.get(rowIndex).getModified());
						}
						return null;
					}

					@Override
					public int getRowCount() {
						return allProjectInfo.size();
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				// Projects are exported by repository path rather than by the repository name
				// shown in the first column.
				return allProjectInfo.get(selectedIndex).getPath();
			}
		};
		
		applog = new AbstractCategoryModel(Messages.getString("export.applog.label"), IconManager
				.getImageFromLocal("cp/applog/ApplicationLoggerManager_small.png"),
				IconManager.getImageFromLocal("cp/applog/ApplicationLoggerManager_small.png"),
				new String[]{ Messages.getString("export.list.name.label") }, new Class[] { String.class }) {
			// Loggers are exported by their configuration name; only the name column is declared
			// for this table.
			private LoggerInfo[] allLogger =  lm.getLoggerInfo();
			@Override
			public TableData getTableData() {
				return new TableData() {
					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						if (columnIndex == 0) {
							return allLogger[rowIndex].getConf().getName();
						} else if (columnIndex == 1) {
							return new Date(allLogger[rowIndex].getLastModified());
						}
						return null;
					}

					@Override
					public int getRowCount() {
						return allLogger.length;
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return allLogger[selectedIndex].getConf().getName();
			}
		};
		
		final List<MountInfo> mountList = new ArrayList<MountInfo>();
		for (MountInfo mountInfo : fm.getMountInfo()) {
			// System mounts are excluded, so only user-defined mounts can be chosen.
			if (mountInfo.isSystemMount())
				continue;
			mountList.add(mountInfo);
		}
		mount = new AbstractCategoryModel(Messages.getString("export.mount.label"), IconManager
				.getImageFromLocal("cp/mount/MountManager_small.png"),
				IconManager.getImageFromLocal("cp/mount/MountPoint.png"),
				new String[]{ Messages.getString("export.list.name.label") }, new Class[] { String.class }) {
			@Override
			public TableData getTableData() {
				return new TableData() {
					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						// The absolute path of the mount point is both the displayed row value and
						// the exported value.
						return mountList.get(rowIndex).getMountPoint().getAbsolutePath();
					}

					@Override
					public int getRowCount() {
						return mountList.size();
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return mountList.get(selectedIndex).getMountPoint().getAbsolutePath();
			}
		};
		
		globalSchema = new AbstractCategoryModel(Messages.getString("export.gs.label"), IconManager
				.getImageFromLocal("studio/GlobalSchema_small.png"),
				IconManager.getImageFromLocal("studio/GlobalSchema_small.png"),
				new String[]{ Messages.getString("export.list.name.label") }, new Class[] { String.class }) {
			// Schema list snapshot; list index equals row index.
			private List<GlobalSchema> schemas = gsm.getGlobalSchemas();
			@Override
			public TableData getTableData() {
				return new TableData() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex) {
						return schemas.get(rowIndex).getName();
					}

					@Override
					public int getRowCount() {
						return schemas.size();
					}
				};
			}

			@Override
			String toExportFormat(int selectedIndex) {
				return schemas.get(selectedIndex).getName();
			}
		};
	}

	CategoryModel getUserAccount() {
		return userAccount;
	}

	CategoryModel getGroup() {
		return group;
	}

	CategoryModel getUser() {
		return user;
	}

	CategoryModel getService() {
		return service;
	}

	CategoryModel getGlobalResource() {
		return globalResource;
	}

	CategoryModel getEnv() {
		return env;
	}

	CategoryModel getTrigger() {
		return trigger;
	}

	CategoryModel getCalendar() {
		return calendar;
	}

	CategoryModel getProject() {
		return project;
	}
	
	CategoryModel getApplog() {
		return applog;
	}

	CategoryModel getMount() {
		return mount;
	}
	
	CategoryModel getGlobalSchema() {
		return globalSchema;
	}

	/**
	 * A fixed array order, with the user-account parent first and then its two children.
	 */
	CategoryModel[] getAllItemLoader() {
		return new CategoryModel[] { userAccount, group, user, service, globalResource, env,
				trigger, calendar, project, applog, mount, globalSchema};
	}

	/**
	 * Read by the user-account model's override; true except while
	 * recalculateUserAccountCategorySelectionStae is running.
	 */
	private boolean fireUserAccountEvent = true;

	/**
	 * Sets the parent state from the two children: equal states are copied, for example both
	 * NOT_SELECTED gives NOT_SELECTED, while group SELECTED and user DONT_CARE gives DONT_CARE.
	 * The flag is cleared around the call so the parent's override does not push the result back
	 * into the children.
	 */
	private void recalculateUserAccountCategorySelectionStae() {
		fireUserAccountEvent = false;
		if (group.getCategorySelectionStae() == user.getCategorySelectionStae()) {
			userAccount.setCategorySelectionState(group.getCategorySelectionStae());
		} else {
			userAccount.setCategorySelectionState(TristateCheckBox.DONT_CARE);
		}
		fireUserAccountEvent = true;
	}

	/**
	 * Shared base for all categories: holds the labels, icons and column metadata, and keeps the
	 * row selection state that subclasses fill in through getTableData and toExportFormat.
	 */
	private abstract class AbstractCategoryModel implements CategoryModel {
		private final String name;
		private final Icon itemIcon;
		private final Icon defaultDetailIcon;
		private final String[] columnNames;
		private final Class[] columnClasses;

		/**
		 * The category's tristate value; setCategorySelectionState sets it directly, and
		 * fireCategoryItemSelectionChanged derives it from the two maps.
		 */
		private TristateCheckBox.State state;
		/**
		 * Row indexes counted as ticked; its keys drive both isItemSelected and getSelectedItems.
		 */
		private Map<Integer, Boolean> itemSelectedMap;
		/**
		 * Row indexes counted as unticked; only its keys matter, for deciding whether the category
		 * is mixed or fully unselected.
		 */
		private Map<Integer, Boolean> itemNotSelectedMap;
		public AbstractCategoryModel(String name, Icon itemIcon, String[] columnNames,
				Class[] columnClasses) {
			// No default detail icon, so getDetailIcon returns null unless a subclass overrides
			// it.
			this(name, itemIcon, null, columnNames, columnClasses);
		}

		public AbstractCategoryModel(String name, Icon itemIcon, Icon defaultDetailIcon,
				String[] columnNames, Class[] columnClasses) {
			// The state starts as SELECTED while both maps are empty, so no row reads as selected
			// and getSelectedItems returns nothing until a state or row selection is applied.
			this.state = TristateCheckBox.SELECTED;
			this.itemSelectedMap = new HashMap<Integer, Boolean>();
			this.itemNotSelectedMap = new HashMap<Integer, Boolean>();
			this.name = name;
			this.itemIcon = itemIcon;
			this.defaultDetailIcon = defaultDetailIcon;
			this.columnNames = columnNames;
			this.columnClasses = columnClasses;
		}

		public String getName() {
			return name;
		}

		public Icon getItemIcon() {
			return itemIcon;
		}

		public Icon getDetailIcon(int rowIndex) {
			return defaultDetailIcon;
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		public Class[] getColumnClasses() {
			return columnClasses;
		}

		public State getCategorySelectionStae() {
			return state;
		}

		/**
		 * Stores the state before firing the hook, so overrides that query the state during the
		 * hook see the new value.
		 */
		public void setCategorySelectionState(State state) {
			this.state = state;
			fireCategorySelectionStateChanged(state);
		}

		/**
		 * SELECTED clears the unticked map and adds every row index to the ticked map;
		 * NOT_SELECTED does the reverse. DONT_CARE leaves both maps untouched, so the existing
		 * per-row choices remain.
		 */
		protected void fireCategorySelectionStateChanged(State state) {
			if (state == TristateCheckBox.SELECTED) {
				itemNotSelectedMap.clear();
				for (int i = 0; i < this.getTableData().getRowCount(); i++) {
					itemSelectedMap.put(i, true);
				}
			} else if (state == TristateCheckBox.NOT_SELECTED) {
				itemSelectedMap.clear();
				for (int i = 0; i < this.getTableData().getRowCount(); i++) {
					itemNotSelectedMap.put(i, true);
				}
			}
		}

		/**
		 * Public entry point; all per-row work happens in the overridable hook so subclasses can
		 * react after the maps change.
		 */
		public void setItemSelected(int rowIndex, boolean selected) {
			fireCategoryItemSelectionChanged(rowIndex, selected);
		}

		/**
		 * Moves the row index into one map and out of the other, then derives the state. For
		 * example, with rows 0 to 2 all ticked, unticking row 1 leaves ticked {0, 2} and unticked
		 * {1}, so the state becomes DONT_CARE. After the put, at least one map is non-empty, so
		 * exactly one branch applies.
		 */
		protected void fireCategoryItemSelectionChanged(int rowIndex, boolean selected) {
			if (selected) {
				itemSelectedMap.put(rowIndex, selected);
				itemNotSelectedMap.remove(rowIndex);
			} else {
				itemSelectedMap.remove(rowIndex);
				itemNotSelectedMap.put(rowIndex, selected);
			}
			if ((!itemSelectedMap.isEmpty()) && (!itemNotSelectedMap.isEmpty())) {
				state = TristateCheckBox.DONT_CARE;
			} else if (itemSelectedMap.isEmpty()) {
				state = TristateCheckBox.NOT_SELECTED;
			} else if (itemNotSelectedMap.isEmpty()) {
				state = TristateCheckBox.SELECTED;
			}
		}

		/**
		 * A row absent from the ticked map counts as unticked, which includes every row before any
		 * selection has been applied.
		 */
		public boolean isItemSelected(int rowIndex) {
			if (!itemSelectedMap.containsKey(rowIndex))
				return false;
			return itemSelectedMap.get(rowIndex);
		}

		/**
		 * The order of the export strings follows HashMap key iteration and is not guaranteed to
		 * follow row order.
		 */
		@Override
		public String[] getSelectedItems() {
			List<String> selectedItemList = new ArrayList<String>();
			for (int selectedIndex : itemSelectedMap.keySet()) {
				selectedItemList.add(toExportFormat(selectedIndex));
			}
			return selectedItemList.toArray(new String[selectedItemList.size()]);
		}

		/**
		 * Maps a row index to the string identifying that item in the export, such as a name, a
		 * path or owner@trigger.
		 */
		abstract String toExportFormat(int selectedIndex);

		/**
		 * Returns the category label, so a component that renders the model through toString shows
		 * the label.
		 */
		@Override
		public String toString() {
			return getName();
		}
	}
}
