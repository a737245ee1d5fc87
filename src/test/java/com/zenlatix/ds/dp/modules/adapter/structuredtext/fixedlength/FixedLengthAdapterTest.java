/*
 * Tests reading and writing fixed-length record files through the fixedlength_adapter module.
 * FORMAT describes a header record followed by data records, and format turns a definition into a
 * get_format or put_format resource bound under the name format, which each operation's RESOURCE
 * setting names. The tests cover reading data rows after a header and a group whose head value
 * repeats in every line row. They also cover errors for a missing header and a short record. The
 * remaining tests cover the compatibility mode, which takes the definition from the operation's
 * own settings and returns XML records, and padded writing with a field overflow error.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FixedLengthAdapterTest {

	/** A header record known by its tag "H", then data records known by "D": code and amount are the columns. */
	private static final String FORMAT = "R,HEADER,1,true\n"
			+ "F,KIND,T,H,,1,,L,,,,,,false\n"
			+ "F,DATE,S,,,8,,L,,,,,,false\n"
			+ "R,DATA,,true\n"
			+ "F,KIND,T,D,,1,,L,,,,,,false\n"
			+ "F,CODE,S,,,5,,L,,,,,,true\n"
			+ "F,AMOUNT,N,,,6,0,R,,,,,,true\n";

	@TempDir
	Path root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager fixed;

	@BeforeEach
	void setUp() throws Exception {
		support = new AdapterTestSupport(root.toFile());
		Properties props = new Properties();
		// With emptystring.is.null set to false, the get operation is registered with this
		// setting.
		props.setProperty("emptystring.is.null", "false");
		fixed = support.register("fixedlength_adapter",
				new ResourceFactory[] { new GetFixedLengthAdapterResourceFactory(), new PutFixedLengthAdapterResourceFactory() },
				new GetFixedLengthDataOperationFactory(props), new PutFixedLengthDataOperationFactory());
	}

	/**
	 * Every resource here uses UTF-8 and LF record ends. The map key format is the name that
	 * RESOURCE=format refers to.
	 */
	private Map<String, ResourceComponent> format(String resource, String definition) throws Exception {
		return Collections.singletonMap("format",
				support.resource(fixed, resource, "DEFINITION=" + definition, "ENCODING=UTF-8", "NEWLINE=LF"));
	}

	@Test
	void getDataReadsTheDataRecordsAfterTheHeader() throws Exception {
		// A data record is 12 characters: D, then a 5-character CODE padded right with spaces,
		// then a 6-character AMOUNT padded left with zeros. For example, DA001 000120 reads as
		// A001 and 120.
		support.write("/in/sales.txt", "H20261214\nDA001 000120\nDB2   001500\n", "UTF-8");
		Map out = support.run(fixed, "get_data", format("get_format", FORMAT), Collections.emptyMap(),
				"FILE_PATH=/in/sales.txt", "RESOURCE=format");
		// Only CODE and AMOUNT become columns. The header gives no row, so count is 2, one for
		// each data record.
		assertEquals(Arrays.asList(Arrays.asList("A001", "120"), Arrays.asList("B2", "1500")),
				AdapterTestSupport.rows(out.get("main_data")));
		assertEquals(2, out.get("count"));
	}

	@Test
	void putAndGetAGroupOfTwoRecordsWithItsHeadCarriedIntoEachLineRow() throws Exception {
		// G opens the group ORDER, made of a HEAD record (O plus a 3-character NO) and LINE
		// records (L plus a 3-character ITEM). NEWLINE=NONE puts the records back to back with no
		// separator.
		String orders = "G,ORDER,,true\n"
				+ "R,HEAD,1,true\n" + "F,KIND,T,O,,1,,L,,,,,,false\n" + "F,NO,S,,,3,,L,,,,,,true\n"
				+ "R,LINE,,true\n" + "F,KIND,T,L,,1,,L,,,,,,false\n" + "F,ITEM,S,,,3,,L,,,,,,true\n";
		support.run(fixed, "put_data", Collections.singletonMap("format", support.resource(fixed, "put_format",
				"DEFINITION=" + orders, "ENCODING=UTF-8", "NEWLINE=NONE")), AdapterTestSupport.input(AdapterTestSupport.table(
						new String[] { "001", "A" }, new String[] { "002", "C" })), "FILE_PATH=/out/orders.txt", "RESOURCE=format");
		// Each input row becomes one head and one line. For example, row 001,A gives O001 followed
		// by A padded to three characters after L.
		assertEquals("O001LA  O002LC  ", support.read("/out/orders.txt", "UTF-8"));
		// The first group here has two lines. When read, its head value 001 is repeated in each
		// line's row, so three line records give three rows.
		support.write("/in/orders.txt", "O001LA  LB  O002LC  ", "UTF-8");
		Map out = support.run(fixed, "get_data", Collections.singletonMap("format",
				support.resource(fixed, "get_format", "DEFINITION=" + orders, "ENCODING=UTF-8", "NEWLINE=NONE")),
				Collections.emptyMap(), "FILE_PATH=/in/orders.txt", "RESOURCE=format");
		assertEquals(Arrays.asList(Arrays.asList("001", "A"), Arrays.asList("001", "B"), Arrays.asList("002", "C")),
				AdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void getDataFailsWhenTheRequiredHeaderIsMissing() throws Exception {
		// The file starts with a data record and has no header, so the error names record 1 as
		// matching no record definition.
		support.write("/in/sales.txt", "DA001 000120\n", "UTF-8");
		Exception e = assertThrows(Exception.class, () -> support.run(fixed, "get_data", format("get_format", FORMAT),
				Collections.emptyMap(), "FILE_PATH=/in/sales.txt", "RESOURCE=format"));
		assertTrue(e.getMessage().contains("Record 1 of the file matches no record"), e.getMessage());
	}

	@Test
	void getDataFailsOnARecordOfTheWrongLength() throws Exception {
		// The second record is 8 bytes long, not the 12 that a data record takes, and the error
		// reports that length.
		support.write("/in/sales.txt", "H20261214\nDA001 12\n", "UTF-8");
		Exception e = assertThrows(Exception.class, () -> support.run(fixed, "get_data", format("get_format", FORMAT),
				Collections.emptyMap(), "FILE_PATH=/in/sales.txt", "RESOURCE=format"));
		assertTrue(e.getMessage().contains("Record 2 of the file is 8 bytes long"), e.getMessage());
	}

	@Test
	void getDataInCompatibilityModeBuildsRecordElementsFromTheOperationsOwnFormat() throws Exception {
		support.write("/in/sales.txt", "H20261214\nDA001 000120\nDB2   001500\n", "UTF-8");
		// An empty resource map together with COMPATIBILITY=true makes the operation take
		// DEFINITION, ENCODING and NEWLINE from its own settings. main_data is then XML with one
		// record element per file record.
		Map out = support.run(fixed, "get_data", Collections.emptyMap(), "FILE_PATH=/in/sales.txt", "COMPATIBILITY=true",
				"DEFINITION=" + FORMAT, "ENCODING=UTF-8", "NEWLINE=LF");
		NodeList records = ((XmlData) out.get("main_data")).getXmlDocument().getElementsByTagName("record");
		// The header plus two data records give 3 elements. Item 1 is the first data record, and
		// its field 1 (after KIND) holds A001.
		assertEquals(3, records.getLength());
		Element data = (Element) records.item(1);
		assertEquals("DATA", data.getAttribute("name"));
		assertEquals("A001", data.getElementsByTagName("field").item(1).getTextContent());
	}

	@Test
	void putDataWritesOneRecordPerRowPadded() throws Exception {
		// Cutting at R,DATA drops the header definition, so only data records are written.
		String format = FORMAT.substring(FORMAT.indexOf("R,DATA"));
		Map out = support.run(fixed, "put_data", format("put_format", format),
				AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "A001", "120" }, new String[] { "B2", "1500" })),
				"FILE_PATH=/out/sales.txt", "RESOURCE=format");
		assertEquals(2, out.get("count"));
		// For example, B2 is padded with spaces to 5 characters and 1500 is zero-filled to 001500,
		// and LF ends each record.
		assertEquals("DA001 000120\nDB2   001500\n", support.read("/out/sales.txt", "UTF-8"));
	}

	@Test
	void putDataRejectsAValueLongerThanItsField() throws Exception {
		String format = FORMAT.substring(FORMAT.indexOf("R,DATA"));
		// The value 1234567 has 7 digits for a 6-byte field, so writing throws instead of
		// truncating the value.
		Exception e = assertThrows(IllegalArgumentException.class, () -> support.run(fixed, "put_data", format("put_format", format),
				AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "A001", "1234567" })),
				"FILE_PATH=/out/sales.txt", "RESOURCE=format"));
		assertEquals("The value \"1234567\" does not fit the field /DATA/AMOUNT of 6 bytes.", e.getMessage());
	}
}
