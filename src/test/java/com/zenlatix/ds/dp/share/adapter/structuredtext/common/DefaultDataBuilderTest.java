package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** DefaultDataBuilder: the structured text field callbacks turned into table rows. */
class DefaultDataBuilderTest {

	@Test
	void aRecordAfterAFlushStartsANewRow() throws Exception {
		DefaultDataBuilder builder = new DefaultDataBuilder(DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 }),
				new String[] { "/A", "/B" }, true, ResourceManager.getInstance().createLogAPI("test.structuredtext"));
		builder.startOfTransaction();
		// The first record repeats A after B, the last column; the second one holds only B.
		builder.field("/A", "a1");
		builder.field("/B", "b1");
		builder.field("/A", "a2");
		builder.endOfRecord();
		builder.field("/B", "b2");
		builder.endOfRecord();
		builder.endOfTransaction();
		assertEquals(Arrays.asList(Arrays.asList("a1", "b1"), Arrays.asList("a2", null), Arrays.asList("a2", "b2")),
				AdapterTestSupport.rows(builder.getResult()));
	}
}
