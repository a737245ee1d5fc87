package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** The compatibility client's reading of LIST lines. */
class CompatFileInfoTest {

	private final LoggingContext log = (LoggingContext) Proxy.newProxyInstance(LoggingContext.class.getClassLoader(),
			new Class[] { LoggingContext.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

	/** A file of 3 GB is listed with its size, in the IIS and in the UNIX format. */
	@Test
	void filesOfTwoGigabytesOrMoreAreListedWithTheirSize() throws Exception {
		FTPClientCompat client = FTPClientCompat.getInstance("127.0.0.1", 21, "user", "password", null, "UTF-8", log);
		CompatFileInfo iis = new IISFileInfo(client, "/", "01-31-24  10:15AM           3000000000 big.iso", false, log);
		assertEquals(3000000000L, iis.getSize());
		assertEquals("big.iso", iis.getName());
		CompatFileInfo unix = new UnixFileInfo(client, "/", "-rw-r--r--   1 user  group  3000000000 Jan 31 10:15 big.iso",
				false, log);
		assertEquals(3000000000L, unix.getSize());
		assertEquals("big.iso", unix.getName());
	}
}
