package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.Flow;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime form of one script component. The kind of the model names the class:
 * kind "Branch" runs as RuntimeBranch.
 */
public abstract class RuntimeComponent {

	protected final ProcessComponent model;

	protected RuntimeComponent(ProcessComponent model) {
		this.model = model;
	}

	public String getID() {
		return model.getID();
	}

	public String getName() {
		return model.getName();
	}

	public ProcessComponent getModel() {
		return this.model;
	}

	static RuntimeComponent create(ProcessComponent model) throws ScriptException {
		try {
			Class<?> c = Class.forName(RuntimeComponent.class.getPackage().getName() + ".Runtime" + model.getKind());
			return (RuntimeComponent) c.getConstructor(ProcessComponent.class).newInstance(model);
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ScriptException(Messages.getString("RuntimeComponent.unknownKind", model.getKind(), model.getName()), e);
		}
	}

	static List<RuntimeComponent> createFlow(Flow flow) throws ScriptException {
		List<RuntimeComponent> list = new ArrayList<RuntimeComponent>();
		if (flow != null) {
			for (ProcessComponent c : flow.getComponents()) {
				list.add(create(c));
			}
		}
		return list;
	}

	/**
	 * Runs the components one after the other; stops at the first failure, or when the run is
	 * killed (the thread interrupted).
	 */
	static void runFlow(RuntimeContext ctx, RuntimeScript script, List<RuntimeComponent> flow) throws ComponentFailedException, InterruptedException {
		for (RuntimeComponent c : flow) {
			if (Thread.interrupted()) {
				throw new InterruptedException(Messages.getString("RuntimeComponent.killed"));
			}
			c.run(ctx, script);
		}
	}

	/**
	 * Reports start and end of the component around {@link #execute}.
	 */
	public void run(RuntimeContext ctx, RuntimeScript script) throws ComponentFailedException {
		try {
			ctx.componentStart(this);
			execute(ctx, script);
			ctx.componentSucceeded(this);
		} catch (Throwable t) {
			throw failed(ctx.componentFailed(this, t), t);
		}
	}

	ComponentFailedException failed(ComponentFailedException reported, Throwable cause) {
		if (reported != null) {
			return reported;
		}
		return (cause instanceof ComponentFailedException) ? (ComponentFailedException) cause
				: new ComponentFailedException(getID(), getName(), cause);
	}

	protected abstract void execute(RuntimeContext ctx, RuntimeScript script) throws Exception;
}
