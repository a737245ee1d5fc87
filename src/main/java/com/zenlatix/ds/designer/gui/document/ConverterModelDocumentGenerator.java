/*
 * Renders a converter model's properties as one HTML table and prints it to the supplied writer.
 * createDocument gets the model's PropertySource adapter, initialises it with the services, makes
 * every original property visible and builds a fully expanded table model from them.
 * createTableModelHtml turns each row into a table row: category rows become header rows, table
 * properties become nested tables, comment properties keep their layout in a pre block, and the
 * rest become name and value cells. The small tag helpers only wrap already built strings, so
 * callers nest calls to build markup inside out.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.CommentProperty;
import com.zenlatix.ds.designer.gui.view.property.script.ConverterPropertySource;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ConverterModelDocumentGenerator {
	
	private final PrintWriter pw;
	private final ConverterModel model;
	private final Services services;
	
	private static final String START_FORMAT 	= "<%s>";
	private static final String END_FORMAT 		= "</%s>";
	private static final String EMPTY			= "";
	
	public ConverterModelDocumentGenerator(PrintWriter pw, ConverterModel model, Services services) {
		Assert.notNull(pw, "pw");
		Assert.notNull(model, "model");
		Assert.notNull(services, "services");
		
		this.pw = pw;
		this.model = model;
		this.services = services;
	}
	
	public void createDocument() throws Exception {
		// The adapter is initialised with the services before its table model is read.
		PropertySource propertySource = (PropertySource)this.model.getAdapter(PropertySource.class);
		propertySource.init(this.services);
		
		PropertyTableModel property = propertySource.getTableModel();
		List<Property> properties = new ArrayList<>();
		// Properties hidden in the editor are unhidden so the document lists them too; a fresh
		// model built from them is expanded so nested rows are not left collapsed.
		for(Object o : property.getOriginalProperties()) {
			Property prop = (Property)o;
			prop.setHidden(false);
			properties.add(prop);
		}
		property = new PropertyTableModel(properties);
		property.expandAll();
		
		this.pw.print(table(createTableModelHtml(property)));
	}
	
	private String createTableModelHtml(PropertyTableModel table) throws Exception {
		// getProperties is untyped, so each element is cast; the row strings are joined with no
		// separator.
		return 	(String)table.getProperties().stream().map(o -> {
			Property prop = (Property)o;
			if(prop.isCategoryRow())
				return tr(th(prop.getName()), th("&nbsp;"));
			else if(prop instanceof ConverterPropertySource.ConverterTableProperty)
				return 	createTablePropertyHtml(prop.getName(), (ConverterPropertySource.ConverterTableProperty)prop);
			else if(prop instanceof CommentProperty)
				return 	tr(	td(DocumentGeneratorUtil.cleansePropertyValue(prop.getName())),
							td(pre(DocumentGeneratorUtil.cleansePropertyValue(prop.getValue())))
							);
			else 
				return tr(	td(DocumentGeneratorUtil.cleansePropertyValue(prop.getName())),
						   	td(DocumentGeneratorUtil.cleansePropertyValue(prop.getValue()))
							);
		}).collect(Collectors.joining());
	}
	
	private String createTablePropertyHtml(String name, ConverterPropertySource.ConverterTableProperty property) {
		// Header names are cleansed before wrapping, like every cell value below.
		String tableHeader = tr(Arrays.stream(property.getHeaderNames())
				.map(value -> DocumentGeneratorUtil.cleansePropertyValue(value))
				.map(header -> th(header))
				.collect(Collectors.joining()));
		// Each String array from getValue becomes one row with one cell per element.
		String tableValue = property.getValue().stream().map(s -> 
			tr(Arrays.stream(s)
				.map(value -> DocumentGeneratorUtil.cleansePropertyValue(value))
				.map(cell -> td(cell))
				.collect(Collectors.joining()))
			).collect(Collectors.joining());
		// The nested table sits in the second cell of a row labelled with the property name.
		return tr(td(name), td(table(tableHeader, tableValue)));
	}
	
	private String table(String... value) {
		return Arrays.stream(value).collect(Collectors.joining(EMPTY, "<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">", "</table>"));
	}
	
	private String th(String... value) {
		return tag("th", value);
	}
	
	private String tr(String... value) {
		return tag("tr", value);
	}
	
	private String td(String... value) {
		return tag("td", value);
	}
	
	private String pre(String... value) {
		return tag("pre", value);
	}
	
	/**
	 * Values are joined with no separator between the opening and closing tag, e.g. tag("tr", "a",
	 * "b") gives "<tr>ab</tr>" and no values gives "<tr></tr>".
	 */
	private String tag(final String tag, String... value) {
		return Arrays.stream(value).collect(Collectors.joining(EMPTY, String.format(START_FORMAT, tag), String.format(END_FORMAT, tag)));
	}

}
