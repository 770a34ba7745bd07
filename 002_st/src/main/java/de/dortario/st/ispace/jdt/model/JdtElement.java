/*
 * Wraps a JDT element by its handle string: equality and hash code compare only the handle, and
 * the element is recreated from that handle on first access and then cached.
 */
package de.dortario.st.ispace.jdt.model;

import de.dortario.st.ispace.logging.ErrorHandler;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;

/**
 * This class represents abstract JDT Elements.
 * 
 * 
 */
public class JdtElement {

	private String javaHandle;
	/**
	 * Transient, so after deserialization it is null and getJavaElement rebuilds it from the
	 * handle.
	 */
	private transient IJavaElement javaElement;

	public int hashCode() {
		return javaHandle.hashCode();
	}

	public boolean equals(Object obj) {
		return javaHandle.equals(((JdtElement) obj).javaHandle);
	}

	public IJavaElement getJavaElement() {
		if (javaElement == null)
			try {
				javaElement = JavaCore.create(javaHandle);
			} catch (Exception e) {
				ErrorHandler.logWarning("can not restore java element for handle: "
						+ javaHandle, e);
			}
		return javaElement;
	}

}
