package de.dortario.st.ispace.jdt.refactorings;

import java.util.ArrayList;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringExecutionStarter;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides access to the algorithms for Extract Super-Class
 * 
 */
public class ExtractSuperClassAdapter {

	/**
	 * Extract a super-class from a list of given members.
	 * 
	 * @param dependentMembers
	 *            the members, which will be included into the new superclass.
	 */
	public static void execute(ArrayList<IMember> dependentMembers) {
		try {

			// The array keeps the list order. The Eclipse wizard does all checks, and any failure
			// to start it is only printed. This needs the UI thread.
			IMember[] dependenciesArray = new IMember[dependentMembers.size()];
			dependenciesArray = dependentMembers.toArray(dependenciesArray);

			// the supplied wizard does all the work
			RefactoringExecutionStarter.startExtractSupertypeRefactoring(
					dependenciesArray, Display.getCurrent().getActiveShell());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
