package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class BoxIntoPackageAdapter {

	/**
	 * Convert a box into a package and move its classes into it
	 * 
	 * @param boxToBeRemoved
	 *            the box, which will be converted into a package
	 * @param root
	 *            the owning ModelRoot.
	 */
	public static void execute(CompositeNode boxToBeRemoved, JdtModelRoot root) {
		IPackageFragmentRoot destination = root.getRoot();

		// get the Name of the new Package
		String name = boxToBeRemoved.getName();

		// Check Name!
		if (!verifiyPackageName(name))
			return;

		// The package is created before the box is registered and tagged, so if
		// createPackageFragment throws, the box stays untagged and unpaired.
		try {

			// Create Package
			IPackageFragment newPckg = destination.createPackageFragment(name,
					true, new NullProgressMonitor());

			// register the new Package
			root.registerPair(newPckg, boxToBeRemoved);

			// mark the box as a package
			boxToBeRemoved.registerAdapter(PackageTag.class, PackageTag.INSTANCE);
			// and tell the view to redraw itself
			boxToBeRemoved.refreshAll();

			// An empty box only needs the new package, so nothing is handed to MoveClassAdapter.
			if (boxToBeRemoved.getChildrenNumber() == 0)
				return;

			// Move all ICompilationUnits
			// to the new package
			ArrayList<Node> elementsToBeMoved = new ArrayList<Node>();
			for (Node child : boxToBeRemoved.getAllChildren()) {
				IJavaElement element = root.getJavaElement(child);
				// Only children mapped to compilation units are moved. Children mapped to other
				// elements, or to no element, stay in the box.
				if (element instanceof ICompilationUnit)
					elementsToBeMoved.add(child);
			}
			MoveClassAdapter.execute(root, elementsToBeMoved);

		} catch (Exception e) {
			// Failures, including those inside MoveClassAdapter, are only printed. A package that
			// was already created and registered stays.
			e.printStackTrace();
		}
	}

	/**
	 * Verifiy that the input-String is a valid name for a package
	 * 
	 * @param name
	 *            the package Name
	 * @return true if this is a valid package name, false otherwise
	 */
	public static boolean verifiyPackageName(String name) {
		IStatus val = JavaConventions.validatePackageName(name);

		// An ERROR rejects the name. A WARNING is shown but the name is still accepted, so execute
		// goes on.
		if (val.getSeverity() == IStatus.ERROR) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Refactoring Error", "invalid package name!");
			return false;
		}

		if (val.getSeverity() == IStatus.WARNING) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
					"Refactoring Warning",
					"package name begins with an capital letter!");
			return true;
		}

		return true;
	}
}
