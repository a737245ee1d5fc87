/*
 * Collects a class declaration's superclass, interfaces, static blocks, fields, constructors and
 * methods in insertion order and prints them as source. Members are written in a fixed sequence of
 * fields, static initializers, constructors, then methods, each followed by a blank line, whatever
 * order they were added in.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TClass extends TType {

	private String superClass;
	private List interfaces = new ArrayList();
	private List statics = new ArrayList();
	private List fields = new ArrayList();
	private List constructors = new ArrayList();
	private List methods = new ArrayList();

	public TClass(int modifier, String classPackage, String name) {
		super(modifier, classPackage, name);
	}

	public TClass(int modifier, String classPackage, String name, String copyright,
			String author, String version, String since, boolean warn) {
		super(modifier, classPackage, name, copyright, author, version, since, warn);
	}

	public boolean isProhibitedModifer(int v){
		return java.lang.reflect.Modifier.isInterface(v);
	}

	public void setSuperClass(String superClassName){
		superClass = superClassName;
	}

	public void addInterface(String interfaceName) {
		// Duplicate interface names are ignored by string equality, so each appears once in the
		// implements clause.
		if(!interfaces.contains(interfaceName)){
			interfaces.add(interfaceName);
		}
	}

	public void addStatic(Body staticBody) {
		statics.add(staticBody);
	}

	public void addField(TField field){
		fields.add(field);
	}

	public void addMethod(TMethod method){
		methods.add(method);
	}

	public TConstructor createConstructor(int modifier){
		return createConstructor(modifier, null);
	}
	
	public TConstructor createConstructor(int modifier, String desc){
		// The constructor takes the class name as its own, and it is returned so the caller can
		// add parameters and body lines after it is registered.
		TConstructor constructor = new TConstructor(modifier, getName(), desc);
		constructors.add(constructor);
		return constructor;
	}

	protected void generateContents(PrintStream out) throws Exception{
		// getModifier already ends with a space; the demo prints "public class LocalStrings
		// extends ListResourceBundle implements LocalKeys, java.io.Serializable {".
		out.print(getModifier());
		out.print("class ");
		out.print(getName());
		if(superClass!=null) out.print(" extends " + superClass);
		for(int i=0; i<interfaces.size(); i++){
			if(i==0) out.print(" implements " + interfaces.get(i));
			else 	 out.print(", "+ interfaces.get(i));
		}
		out.println(" {");
		out.println();

		for(Iterator i=fields.iterator(); i.hasNext(); ){
			((TField)i.next()).generate(out);
			out.println();
		}
		for(Iterator i=statics.iterator(); i.hasNext(); ){
			// Static block bodies sit one level deeper because Body adds its own two-tab prefix.
			out.println("	static {");
			((Body)i.next()).generate(out);
			out.println("	}");
			out.println();
		}
		for(Iterator i=constructors.iterator(); i.hasNext(); ){
			((TConstructor)i.next()).generate(out);
			out.println();
		}
		for(Iterator i=methods.iterator(); i.hasNext(); ){
			((TMethod)i.next()).generate(out);
			out.println();
		}
		out.println("}");
	}
}
