package com.zenlatix.tcgen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared base for generated methods and constructors: a Javadoc comment indented one tab,
 * parameter and exception lists, and an optional body.
 */
public abstract class Callable extends Modifiable {

	/** The Constant comment. */
	public final Comment comment = new Comment(1);
	/** The Constant parameters. */
	public final List parameters = new ArrayList();

	/** The Constant exceptions. */
	public final List exceptions = new ArrayList();

	private Body body = null;

	/**
	 * Instantiates a new callable.
	 *
	 * @param modifier the modifier
	 * @param name the name
	 */
	public Callable(int modifier, String name){
		super(modifier, name);
	}

	/**
	 * Instantiates a new callable.
	 *
	 * @param modifier the modifier
	 * @param name the name
	 * @param desc the desc
	 */
	public Callable(int modifier, String name, String desc){
		super(modifier, name);
		if(desc!=null) comment.println(desc);
	}

	/**
	 * Adds the parameter.
	 *
	 * @param type the type
	 * @param name the name
	 */
	public void addParameter(String type, String name){
		parameters.add(new Parameter(type, name));
		// Parameter and exception tags go to the comment's bottom section, so they print after the
		// description lines.
		comment.bottom("@param " + name);
	}

	/**
	 * Adds the parameter.
	 *
	 * @param type the type
	 * @param name the name
	 * @param desc the desc
	 */
	public void addParameter(String type, String name, String desc){
		parameters.add(new Parameter(type, name, desc));
		comment.bottom("@param " + name + " " + desc);
	}

	/**
	 * Gets the parameters.
	 *
	 * @return the parameters
	 */
	public String getParameters(){
		StringBuffer sb = null;
		for(Iterator i = parameters.iterator(); i.hasNext(); ) {
			// The first item starts the buffer without a separator. For example, two parameters
			// give "String a, int b".
			if(sb==null) sb = new StringBuffer(i.next().toString());
			else sb.append(", ").append(i.next().toString());
		}
		return sb==null ? "": sb.toString();
	}

	/**
	 * Adds the exception.
	 *
	 * @param type the type
	 */
	public void addException(String type){
		exceptions.add(type);
		comment.bottom("@exception " + type);
	}

	/**
	 * Gets the exceptions.
	 *
	 * @return the exceptions
	 */
	public String getExceptions(){
		StringBuffer sb = null;
		for(Iterator i = exceptions.iterator(); i.hasNext(); ) {
			if(sb==null) sb = new StringBuffer("throws ").append(i.next().toString());
			else sb.append(", ").append(i.next());
		}
		// The trailing space lets callers append "{" directly. With no exceptions the result is an
		// empty string and no throws clause is printed.
		return sb==null ? "": sb.append(" ").toString();
	}

	/**
	 * Checks if is abstract.
	 *
	 * @return true, if is abstract
	 */
	public boolean isAbstract(){
		// Abstract here means no body was set. This replaces the modifier-bit check inherited from
		// Modifiable.
		return body == null;
	}

	/**
	 * Sets the body.
	 *
	 * @param body the new body
	 */
	protected void setBody(Body body){
		this.body = body;
	}

	/**
	 * Body.
	 *
	 * @return the body
	 */
	public Body body(){
		// Fails instead of returning null when the callable has no body.
		if(body == null) throw new IllegalStateException("Body is null. Abstract method cannot have body.");
		return body;
	}
}
