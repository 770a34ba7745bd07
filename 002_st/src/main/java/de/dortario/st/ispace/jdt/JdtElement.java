/*
 * Identifies a Java element by its handle string, which alone drives equality and hashing, and
 * rebuilds the element from that handle on demand.
 */
package de.dortario.st.ispace.jdt;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;

public class JdtElement {

	private String javaHandle;

	@Override
	public int hashCode() {
		return javaHandle.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return javaHandle.equals(((JdtElement) obj).javaHandle);
	}

	private transient IJavaElement javaElement;

	public IJavaElement getJavaElement() {
		// A failed lookup leaves the cache null, so the next call tries again.
		if (javaElement == null) {
			try {
				javaElement = JavaCore.create(javaHandle);
			} catch (Exception e) {
				System.err
						.println("can not restore java element for handle: "
								+ javaHandle);
			}
		}
		return javaElement;
	}
}
