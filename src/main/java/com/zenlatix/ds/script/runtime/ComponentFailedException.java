package com.zenlatix.ds.script.runtime;

/**
 * A component failed; carries the component and the original cause. The failure that try/catch
 * catches and that ends a run.
 */
public class ComponentFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String componentID;
	private final String componentName;

	public ComponentFailedException(String componentID, String componentName, Throwable cause) {
		super(componentName + ": " + (cause != null ? cause.getMessage() : ""), cause);
		this.componentID = componentID;
		this.componentName = componentName;
	}

	public String getComponentID() {
		return this.componentID;
	}

	public String getComponentName() {
		return this.componentName;
	}

	/**
	 * The first cause that is not itself a component failure.
	 */
	public Throwable getRootFailure() {
		Throwable t = getCause();
		while (t instanceof ComponentFailedException && t.getCause() != null) {
			t = t.getCause();
		}
		return t;
	}
}
