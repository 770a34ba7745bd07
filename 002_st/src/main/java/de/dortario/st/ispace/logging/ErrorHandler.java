/*
 * Sends failures to the plugin's log as Eclipse status objects. The handle overloads and the level
 * helpers all build or take a status and end in log, which writes it to the log of the shared
 * ISpacePlugin instance.
 */
package de.dortario.st.ispace.logging;

import de.dortario.st.ispace.ISpacePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ErrorHandler {
	
	public static void handle(CoreException e) {
		log(e.getStatus());
	}

	public static void handle(Exception e) {
		// Falls back from the localized message to the plain message and then to the class's
		// simple name, so the status never gets a null message.
		String message = e.getLocalizedMessage();
		if (message == null)
			message = e.getMessage();
		if (message == null)
			message = e.getClass().getSimpleName();
		
		logError(message, e);
	}
	
	public static void logError(String message, Throwable t) {
		log(new Status(Status.ERROR, "de.dortario.st.ispace", 0, message, t));
	}
	
	public static void logWarning(String message, Throwable t) {
		log(new Status(Status.WARNING, "de.dortario.st.ispace", 0, message, t));
	}
	
	public static void log(IStatus status) {
		ISpacePlugin.getDefault().getLog().log(status);
	}

}
