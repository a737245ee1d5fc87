/*
 * Demonstrates the generator by building an interface of three string constants and a resource
 * class that implements it, then prints both declarations in turn to standard output.
 */
package com.zenlatix.tcgen;

import java.lang.reflect.Modifier;

/**
 * The Class Main.
 */
public class Main {

	public static void main(String[] args) throws Exception {

		TInterface inter = null;//interface LocalKeys
		{
			inter = new TInterface(0,
								   "com.zenlatix.dataspider.script",
								   "LocalKeys");

			TField field = null;
			// Modifier 0 prints no keywords; the value is quoted as the initializer and the
			// description becomes its Javadoc.
			field = TField.createStringField(0,
									 "START_NAME",
									 "start.name",
									 "name of Start script component");
			inter.addField(field);

			field = TField.createStringField(0,
											 "END_NAME",
											 "end.name");
			inter.addField(field);

			field = TField.createStringField(0,
										 "SCRIPT_NAME",
										 "script.name");
			inter.addField(field);

			inter.generate(System.out);
			System.out.println();
		}

		TClass cls = null;
		{
			cls = new TClass(Modifier.PUBLIC,
							 "com.zenlatix.dataspider.script",
							 "LocalStrings");


			cls.addImportPackage("java.util");
			cls.addImportPackage("com.apprsso.tools.lang");
			cls.addImportPackage("com.apprsso.tools.util");
			cls.setSuperClass("ListResourceBundle");
			cls.addInterface("LocalKeys");
			cls.addInterface("java.io.Serializable");

			{//Contstuctor.
				cls.createConstructor(Modifier.PUBLIC, "default constructor");
			}

			{//Field.
				// No initializer is given, so the final static array can be assigned once in the
				// static block below.
				TField field = TField.createField(Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL,
												  "String[][]",
												  "values",
												  null);
				cls.addField(field);
			}

			{//Static values.
				Body b = new Body();
				// Each code/string chain forms one output line; ln ends it without a semicolon,
				// and the last line closes both array braces before end adds the semicolon.
				b.code("values = new String[][] {").ln();
				b.code("\t{START_NAME, ").string("start value").code("},").ln();
				b.code("\t{END_NAME, ").string("終了の値").code("},").ln();
				b.code("\t{SCRIPT_NAME, ").string("Script:終了の値 : {0}").code("}}").end();
				cls.addStatic(b);
			}
			{
				TMethod method = new TMethod(Modifier.PUBLIC,
											 "Object[][]",
											 "getContents",
											 "Returns resource contents");
				// A method built with a non-abstract modifier already has a body, so body()
				// returns it here instead of throwing.
				method.body().code("return values").end();
				cls.addMethod(method);
			}
			cls.generate(System.out);
		}
	}
}
