/*
 * Static console logger that writes log messages to stdout and errors to stderr, both silent until
 * setDebug(true).
 */
package org.dortario.bespoon;

public class Log {

	private static boolean debug;
	
	public static void setDebug(boolean debug){
		Log.debug = debug;
	}
		
	public static void log(String message) {
		if (debug) System.out.println(message);
	}
	
	public static void error(String message) {
		if (debug) System.err.println(message);
	}
}
