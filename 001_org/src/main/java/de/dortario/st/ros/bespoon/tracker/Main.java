/*
 * Entry point that creates an Initializer and calls its initBeSpoon method.
 */
package de.dortario.st.ros.bespoon.tracker;

public class Main {

	public static void main(String[] args) {
		Initializer starter = new Initializer();
		starter.initBeSpoon();
	}
}
