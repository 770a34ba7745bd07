/*
 * Tests SerialConnector on a socat pseudo-terminal pair, skipped when socat is missing, and on a
 * port path that does not exist.
 */
package org.dortario.bespoon.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerialConnectorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Process socat;

	@After
	public void tearDown() {
		// The port property is cleared and socat stopped after each test so neither leaks into the
		// next.
		System.clearProperty("bespoon.port");
		if (socat != null) {
			socat.destroy();
		}
	}

	@Test
	public void linesOnAPseudoTerminalBecomeEventsAndAMalformedLineIsSkipped() throws Exception {
		File device = new File(folder.getRoot(), "device");
		File input = new File(folder.getRoot(), "input");
		try {
			// Bytes written to the input link come out of the device link; raw with echo off
			// passes them unchanged.
			socat = new ProcessBuilder("socat", "PTY,raw,echo=0,link=" + device, "PTY,raw,echo=0,link=" + input).start();
		} catch (IOException e) {
			assumeTrue("socat is not installed", false);
		}
		// Waits up to 100 × 50 ms = 5 s for socat to create both links.
		for (int i = 0; i < 100 && !(device.exists() && input.exists()); i++) {
			Thread.sleep(50);
		}
		System.setProperty("bespoon.port", device.getPath());
		SerialConnector connector = new SerialConnector();
		BlockingQueue<DistanceEvent> events = new LinkedBlockingQueue<DistanceEvent>();
		connector.addListener(events::add);
		assertTrue(connector.connect());
		try (FileOutputStream out = new FileOutputStream(input)) {
			// The middle line fails the hex parse of its first word and is skipped, so only two
			// events arrive.
			out.write("0B76 245\nno distance\n07E8 12\n".getBytes(StandardCharsets.US_ASCII));
		}
		DistanceEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(0x0B76, event.getTagId());
		assertEquals(245, event.getDistance());
		event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(0x07E8, event.getTagId());
		assertEquals(12, event.getDistance());
		// No third event may follow within 200 ms.
		assertNull(events.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void missingPortIsNotConnected() {
		System.setProperty("bespoon.port", new File(folder.getRoot(), "none").getPath());
		assertFalse(new SerialConnector().connect());
	}
}
