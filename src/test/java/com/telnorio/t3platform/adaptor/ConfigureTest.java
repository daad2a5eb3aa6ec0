/*
 * Checks adaptor configuration through EchoAdaptor. One test loads a single XML file and a folder
 * of split files, and both must give the same id, server, client, serialization method and target
 * server. The other captures WARNING records from the shared platform logger. It checks that a
 * missing file warns once, that a sync call from a server-only adaptor returns null with one
 * warning, and that starting that adaptor yields two more warnings.
 */
package com.telnorio.t3platform.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnorio.t3platform.common.LoggingConstants;
import com.telnorio.t3platform.example.EchoAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ConfigureTest {
	/**
	 * Configures without starting, so no ports are opened.
	 */
	private static PlatformAdaptorAbstract configured(String path) {
		PlatformAdaptorAbstract adaptor = new EchoAdaptor(path);
		adaptor.configure();
		return adaptor;
	}

	@Test
	public void configuresFromAFileOrAFolderOfFiles() {
		for (String path : new String[] {"example/echo.xml", "src/test/resources/split"}) {
			PlatformAdaptorAbstract adaptor = configured(path);
			assertEquals("echo", adaptor.getId());
			assertTrue(path, adaptor.isServerConfigured() && adaptor.isClientConfigured());
			assertEquals("java", adaptor.getSerializationMethod("java.lang.String"));
			// The "orders" target must resolve to "shop" from either configuration source.
			assertEquals("shop", adaptor.getTargetServerBy("orders"));
		}
	}

	@Test
	public void whatIsNotConfiguredWarns() throws InterruptedException {
		final List<LogRecord> warnings = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				// Only WARNING records are kept, so messages at other levels don't change the
				// counts.
				if (record.getLevel() == Level.WARNING) {
					warnings.add(record);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is removed in finally so it keeps counting nothing once this test ends.
		Logger.getLogger(LoggingConstants.LOGGER_NAME).addHandler(handler);
		try {
			assertFalse(configured("no/such/adaptor.xml").isConfigured());
			assertEquals(1, warnings.size());
			PlatformAdaptorAbstract serverOnly = configured("src/test/resources/split/server.xml");
			// Clears the warnings from configuring, so the count covers only what follows.
			warnings.clear();
			assertNull(serverOnly.doSyncService(new HashMap<String,Object>()));
			assertEquals(1, warnings.size());
			// with no client to send it, the registration is tried again (after 10 s waiting and 10 s rest)
			serverOnly.start();
			// Polls up to 250 × 100 ms = 25 s for the third warning.
			for (int i = 0; i < 250 && warnings.size() < 3; i++) {
				Thread.sleep(100);
			}
			// Three in all: one from the sync call and two after start.
			assertEquals(3, warnings.size());
			serverOnly.stop();
		} finally {
			Logger.getLogger(LoggingConstants.LOGGER_NAME).removeHandler(handler);
		}
	}
}
