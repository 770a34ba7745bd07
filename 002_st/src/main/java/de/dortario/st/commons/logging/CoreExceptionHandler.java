/*
 * Declares an empty class with no fields or methods.
 */
package de.dortario.st.commons.logging;

public class CoreExceptionHandler {
}
