package org.dortario.bespoon.serial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.dortario.bespoon.Log;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Reads the distances a BeSpoon device sends over its serial port, named by
 * the system property <code>bespoon.port</code> (default
 * <code>/dev/ttyACM0</code>). Each line holds the tag id in hex and the
 * distance in cm in decimal, split by blanks, e.g. <code>0B76 245</code>;
 * other lines are logged and skipped.
 */
public class SerialConnector {

	/**
	 * A concurrent queue, so listeners can be added while the reader thread iterates it.
	 */
	private ConcurrentLinkedQueue<DistanceEventListener> listeners = new ConcurrentLinkedQueue<DistanceEventListener>();

	public void addListener(DistanceEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Opens the port and reads its lines in a thread of their own until the
	 * port closes.
	 * 
	 * @return whether the port could be opened
	 */
	public boolean connect() {
		String name = System.getProperty("bespoon.port", "/dev/ttyACM0");
		SerialPort port;
		try {
			port = SerialPort.getCommPort(name);
		} catch (RuntimeException e) {
			Log.error("no serial port '" + name + "': " + e.getMessage());
			return false;
		}
		if (!port.openPort()) {
			Log.error("cannot open serial port '" + name + "'");
			return false;
		}
		// Semi-blocking with timeout 0: a read waits until at least one byte arrives, so readLine
		// blocks instead of returning early.
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
		new Thread(() -> read(port), "bespoon-serial").start();
		return true;
	}

	private void read(SerialPort port) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(port.getInputStream(), StandardCharsets.US_ASCII))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Trimming first keeps a leading blank from making an empty first part.
				String[] parts = line.trim().split("\\s+");
				DistanceEvent event;
				try {
					// A line with fewer than two parts or with non-numeric parts throws here and
					// is skipped; parts after the second are ignored.
					event = new DistanceEvent(Integer.parseInt(parts[0], 16), Integer.parseInt(parts[1]));
				} catch (RuntimeException e) {
					Log.error("malformed line '" + line + "' skipped");
					continue;
				}
				for (DistanceEventListener l : listeners) {
					l.distanceEvent(event);
				}
			}
		} catch (IOException e) {
			Log.error("serial port closed: " + e.getMessage());
		}
		// Closes the port whether the stream ended or failed.
		port.closePort();
	}
}
