package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.model.Flow;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.VersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A script in the designer: the components of the server's script model between a start and an
 * end, linked in the order they run. A component's nested flows are linked from it with the
 * flow's label; the component after it is linked without one.
 */
public class ScriptModel extends ClientModel {

	private final ProjectModel parentProject;

	/** Null for a script made in the designer and not stored. */
	private final ScriptEntry entry;

	private final Script script;

	private final String name;

	private final List<ComponentModel> components = new ArrayList<ComponentModel>();

	private final List<ComponentModel> execOrder = new ArrayList<ComponentModel>();

	private final List<Link> links = new ArrayList<Link>();

	private final ComponentModel start;

	private final ComponentModel end;

	private boolean fireModificationListener = true;

	private boolean modified;

	ScriptModel(ProjectModel parentProject, ScriptEntry entry, Script script, String name) {
		super(false);
		this.parentProject = parentProject;
		this.entry = entry;
		this.script = script;
		this.name = name;
		this.start = addComponent(new ComponentModel(this, ComponentModel.START));
		ComponentModel last = buildFlow(script.getFlow(), start, null);
		this.end = addComponent(new ComponentModel(this, ComponentModel.END));
		// A new script shows its start and end unlinked.
		if (entry != null) {
			addLink(last, end, null);
		}
		Attributes attributes = script.getAttributes();
		for (int n = 1; attributes.getString("memo." + n + ".text") != null; n++) { //$NON-NLS-1$ //$NON-NLS-2$
			components.add(new MemoModel(this, attributes.getString("memo." + n + ".text"), //$NON-NLS-1$ //$NON-NLS-2$
					attributes.getString("memo." + n + ".component"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private ComponentModel addComponent(ComponentModel component) {
		components.add(component);
		execOrder.add(component);
		return component;
	}

	/**
	 * Links the flow's components one after another behind from, the first one with label.
	 *
	 * @return the last component of the flow, from when it is empty
	 */
	private ComponentModel buildFlow(Flow flow, ComponentModel from, String label) {
		ComponentModel previous = from;
		for (ProcessComponent component : flow.getComponents()) {
			ComponentModel model = build(component);
			addLink(previous, model, label);
			label = null;
			previous = model;
		}
		return previous;
	}

	private ComponentModel build(ProcessComponent component) {
		ComponentModel model;
		if (!component.getFlows().isEmpty()) {
			model = new ControlComponentStartModel(this, component);
		} else if ("JoinConverter".equals(component.getKind())) { //$NON-NLS-1$
			model = new MergeMapperModel(this, component);
		} else {
			model = new ProcessComponentModel(this, component);
		}
		addComponent(model);
		for (Flow flow : component.getFlows()) {
			buildFlow(flow, model, flow.getLabel());
		}
		return model;
	}

	Link addLink(ComponentModel source, ComponentModel target, String label) {
		Link link = new Link(source, target, label);
		links.add(link);
		modified = true;
		return link;
	}

	public Script getScript() {
		return script;
	}

	public String getEntryID() {
		return entry != null ? entry.getID() : null;
	}

	public String getName() {
		return name;
	}

	/**
	 * The script's path in its project: "/PROJECT/SCRIPT".
	 */
	public String getScriptFullPath() {
		return "/" + parentProject.getName() + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ProjectModel getParentProject() {
		return parentProject;
	}

	public String getComment() {
		return script.getAttributes().getString("comment"); //$NON-NLS-1$
	}

	public String getVersion() throws Exception {
		return parentProject.getVersion();
	}

	public boolean isNotCommitted() {
		return entry == null || entry.isNotCommitted();
	}

	public long getLastUpdated() throws Exception {
		return entry == null ? System.currentTimeMillis()
				: entry.getEntryFile(ScriptEntry.SCRIPT_FILE_SUFFIX).lastModified();
	}

	public int getTransactionAttribute() {
		return script.getAttributes().getInt("transactionAttribute", 0); //$NON-NLS-1$
	}

	public boolean isSupportsLargeData() {
		return script.getAttributes().getBoolean("supportsLargeData", false); //$NON-NLS-1$
	}

	public List<VariableModel> getVariables() {
		List<VariableModel> variables = new ArrayList<VariableModel>();
		for (Variable variable : script.getVariables()) {
			variables.add(new VariableModel(variable, script.getAttributes()));
		}
		return variables;
	}

	/**
	 * Every component, memos included.
	 */
	public List<ComponentModel> getComponents() {
		return components;
	}

	/**
	 * The start, the components in the order they run (a component before its nested flows) and
	 * the end.
	 */
	public List<ComponentModel> getComponentsByExecOrder() {
		return execOrder;
	}

	public ComponentModel getStart() {
		return start;
	}

	public ComponentModel getEnd() {
		return end;
	}

	public List<Link> getLinks() {
		return links;
	}

	/**
	 * The committed versions of this script in the repository, oldest first.
	 */
	public VersionInfo[] getVersions() throws Exception {
		return (entry == null) ? new VersionInfo[0]
				: entry.getProject().getManager().getVersionHistory(parentProject.getRepositoryPath(), entry.getID());
	}

	/**
	 * The script as it was in the given version.
	 */
	public ScriptModel loadVersion(VersionInfo version) throws Exception {
		return new ScriptModel(parentProject, entry, entry.loadOtherVersion(version.getVersion()), name);
	}

	/**
	 * Copies the given components, with their nested flows, into this script, unlinked.
	 *
	 * @return the copies, in the given order
	 */
	public Object[] createCopy(Object[] objects) {
		Object[] copies = new Object[objects.length];
		for (int i = 0; i < objects.length; i++) {
			copies[i] = build(((ProcessComponentModel) objects[i]).getProcessComponent());
		}
		return copies;
	}

	public void setFireModificationListener(boolean fireModificationListener) {
		this.fireModificationListener = fireModificationListener;
	}

	public void resetModified() {
		modified = false;
	}

	@Override
	protected void disposeContent() throws Exception {
		parentProject.removeScript(this);
	}

	/**
	 * A link from a component to the one that runs after it; a labelled one leads into a nested
	 * flow of its source.
	 */
	public static class Link {

		private final ComponentModel source;

		private final ComponentModel target;

		private final String label;

		Link(ComponentModel source, ComponentModel target, String label) {
			this.source = source;
			this.target = target;
			this.label = label;
		}

		public ComponentModel getSource() {
			return source;
		}

		public ComponentModel getTarget() {
			return target;
		}

		public String getLabel() {
			return label;
		}
	}
}
