package com.zenlatix.ds.mapper.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MappingDocumentUtil on a variable mapping made here: a global custom logic icon fed by another
 * icon, found by its definition id, read back as a mapping, and removed from the document.
 */
class MappingDocumentUtilTest {

	private static String mappingDocument() throws Exception {
		VariableMapping mapping = new VariableMapping();
		Layer layer = mapping.addLayer("main");
		GlobalCustomLogicIcon gcl = new GlobalCustomLogicIcon();
		gcl.setID("g1");
		gcl.setDefinitionId("def-42");
		gcl.setComment("tax");
		ExtendedFunctionIcon.NullConstantIcon input = new ExtendedFunctionIcon.NullConstantIcon();
		input.setID("n1");
		gcl.setInputLink(0, new Link(input));
		layer.add(input);
		layer.add(gcl);
		return MappingFileWriter2.toMappingDocument(mapping);
	}

	@Test
	void findsReadsAndRemovesGlobalCustomLogic() throws Exception {
		String xml = mappingDocument();
		assertTrue(MappingDocumentUtil.hasCustomLogicDefinition(xml, "def-42"));
		assertFalse(MappingDocumentUtil.hasCustomLogicDefinition(xml, "def-7"));
		assertEquals(1, MappingDocumentUtil.getAllGlobalCustomLogicElements(xml, "def-42").size());

		VariableProcessingComponent component = new VariableProcessingComponent("c1", "copy");
		Properties props = new Properties();
		props.setProperty("TYPE", "variableMapper");
		props.setProperty("MAPPING_DOCUMENT_2", xml);
		MappingDocumentUtil.setModelProperties(component, props);
		Mapping mapping = MappingDocumentUtil.getMapping(component);
		GlobalCustomLogicIcon read = (GlobalCustomLogicIcon) mapping.getLayer("main").getAllIcons()[1];
		assertEquals("def-42", read.getDefinitionId());
		assertEquals("tax", read.getComment());
		assertEquals("null", read.getInputLinks()[0].getSource().getExpressionForVariablesOptimizer());

		Document doc = XMLUtil.parseString(xml);
		Element gcl = MappingDocumentUtil.getChildren((Element) doc.getElementsByTagName("layer").item(0))[1];
		MappingDocumentUtil.removeLogicInFile(gcl);
		assertFalse(MappingDocumentUtil.hasCustomLogicDefinition(XMLUtil.toString(doc), "def-42"));
	}

	@Test
	void findsOnlyLogicsWhoseDefinitionIdIsTheSearchedOne() throws Exception {
		VariableMapping mapping = new VariableMapping();
		GlobalCustomLogicIcon gcl = new GlobalCustomLogicIcon();
		gcl.setID("g1");
		gcl.setDefinitionId("def-1");
		gcl.setComment("def-42");
		mapping.addLayer("main").add(gcl);
		String xml = MappingFileWriter2.toMappingDocument(mapping);
		assertEquals(1, MappingDocumentUtil.getAllGlobalCustomLogicElements(xml, "def-1").size());
		assertEquals(0, MappingDocumentUtil.getAllGlobalCustomLogicElements(xml, "def-42").size());
	}
}
