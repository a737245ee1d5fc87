/*
 * Collects an interface's super interfaces, fields and methods, and prints the declaration with
 * fields before methods, each followed by a blank line.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TInterface extends TType {

	private List superInterfaces = new ArrayList();
	private List fields = new ArrayList();
	private List methods = new ArrayList();

	public TInterface(int modifier, String classPackage, String name) {
		// The INTERFACE bit is always added, so getModifier's text includes the interface keyword
		// that generateContents never prints itself.
		super(modifier | Modifier.INTERFACE, classPackage, name);
	}

	public TInterface(int modifier, String classPackage, String name, String copyright,
			String author, String version, String since, boolean warn) {
		super(modifier | Modifier.INTERFACE, classPackage, name, copyright, author, version, since, warn);
	}

	public void addSuperInterface(String superInterfaceName) {
		// Repeated names are skipped, so each appears once after extends.
		if(!superInterfaces.contains(superInterfaceName)){
			superInterfaces.add(superInterfaceName);
		}
	}

	public void addField(TField field){
		fields.add(field);
	}

	public void addMethod(TMethod method){
		methods.add(method);
	}

	protected void generateContents(PrintStream out) throws Exception{
		// For modifier 0 and the name LocalKeys this prints "interface LocalKeys {"; further super
		// interfaces are comma-separated.
		out.print(getModifier());
		out.print(getName());
		for(int i=0; i<superInterfaces.size(); i++){
			if(i==0) out.print(" extends " + superInterfaces.get(i));
			else 	 out.print(", "+ superInterfaces.get(i));
		}
		out.println(" {");
		out.println();

		for(Iterator i=fields.iterator(); i.hasNext(); ){
			((TField)i.next()).generate(out);
			out.println();
		}
		for(Iterator i=methods.iterator(); i.hasNext(); ){
			((TMethod)i.next()).generate(out);
			out.println();
		}
		out.println("}");
	}
}
