/*
 * For each node, looks up the Java element paired with it in the node's model root and, when that
 * element is a field, method, compilation unit or package fragment, runs the JDT rename to the
 * node's current name on the SWT display thread. A rename that succeeds is followed by removing
 * the node from the model and dropping its element pairing, and the node is collected as finished.
 * At the end only the finished nodes are taken out of the collector's renamed list, so a failed
 * rename leaves its node there.
 */
package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.ui.refactoring.RenameSupport;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Class containing static method to rename source code elements initiated from
 * this plug-in.
 *
 */
public class RenameElementAdapter {
	
	/**
	 * Rename all source code elements corresponding to each Node specified in the
	 * provided list of elements. 
	 * <br/><br/>
	 * In both, code and model, the resulting name is the same.
	 * 
	 * @param ls List of Nodes to be renamed.
	 */
	public static void execute(ArrayList<Node> ls) {
		// Only checked when assertions are enabled; otherwise an empty list fails at ls.get(0)
		// with an IndexOutOfBoundsException.
		assert(!ls.isEmpty());
		
		// The root of the first node is used for every node in the list, so all nodes are expected
		// to share one model root.
		JdtModelRoot root = (JdtModelRoot) ls.get(0).getModelRoot();
		ArrayList<Node> finished = new ArrayList<Node>();
		
		for (Node node : ls) {
			try {
				// the failure of the rename, which the display thread hands back
				final Exception[] failure = new Exception[1];
				// The element's runtime type picks which one of the four branches below runs; a
				// node whose element is none of these kinds runs no rename and still goes on to be
				// removed and marked finished.
				IJavaElement element = root.getJavaElement(node);
				
				if (element instanceof IField){
					// Field renames also update getter and setter names and textual matches,
					// besides references.
					final RenameSupport rename = RenameSupport.create((IField) element, node.getName(), 
							RenameSupport.UPDATE_REFERENCES  | 
							RenameSupport.UPDATE_GETTER_METHOD |
							RenameSupport.UPDATE_SETTER_METHOD |
							RenameSupport.UPDATE_TEXTUAL_MATCHES);
					// syncExec blocks this thread until run() has finished on the display thread,
					// so failure[0] is already set when it is checked after the branches, and
					// Display.getCurrent() inside run() returns that display.
					Display.getDefault().syncExec(new Runnable(){
					public void run(){
					try {
						
						rename.perform(Display.getCurrent().getActiveShell(), new ProgressMonitorDialog(Display
								.getCurrent().getActiveShell()));

					} catch (Exception e) {e.printStackTrace(); failure[0] = e;}
						} });
				}
					
				if (element instanceof IMethod){
					// Method renames update references only, with no textual matches.
					final RenameSupport rename = RenameSupport.create((IMethod) element, node.getName(), 
							RenameSupport.UPDATE_REFERENCES);
					Display.getDefault().syncExec(new Runnable(){
					public void run(){
					try {
						
						rename.perform(Display.getCurrent().getActiveShell(), new ProgressMonitorDialog(Display
								.getCurrent().getActiveShell()));
							} catch (Exception e) {e.printStackTrace(); failure[0] = e;}
						} });
				}
					
				if (element instanceof ICompilationUnit){
					// Compilation units are renamed with reference and textual-match updates.
					final RenameSupport rename = RenameSupport.create((ICompilationUnit) element, node.getName(), 
							RenameSupport.UPDATE_REFERENCES |
							RenameSupport.UPDATE_TEXTUAL_MATCHES);
					Display.getDefault().syncExec(new Runnable(){
					public void run(){
					try {
						
						rename.perform(Display.getCurrent().getActiveShell(), new ProgressMonitorDialog(Display
								.getCurrent().getActiveShell()));

					} catch (Exception e) {e.printStackTrace(); failure[0] = e;}
						} });
				}
					
				if (element instanceof IPackageFragment){
					// Package fragments are renamed with reference and textual-match updates.
					final RenameSupport rename = RenameSupport.create((IPackageFragment) element, node.getName(), 
							RenameSupport.UPDATE_REFERENCES |
							RenameSupport.UPDATE_TEXTUAL_MATCHES);
					Display.getDefault().syncExec(new Runnable(){
					public void run(){
					try {
						
						rename.perform(Display.getCurrent().getActiveShell(), new ProgressMonitorDialog(Display
								.getCurrent().getActiveShell()));

					} catch (Exception e) {e.printStackTrace(); failure[0] = e;}
						} });
				}
				
				// Rethrowing moves a failed rename into the outer catch, skipping the removal and
				// unregistering below so model and pairing stay intact.
				if (failure[0] != null)
					throw failure[0];
				// unregisterPair gets the element looked up before the rename, since the node's
				// pairing is being dropped.
				root.remove(node);
				root.unregisterPair(element, node);
				finished.add(node);
			} catch (Exception e) {
				e.printStackTrace();
				finished.remove(node);
			}
		}
		
		// Nodes whose rename failed are not in this list and so stay in the collector.
		root.getCollector().removeRenamedElements(finished);
	}
}
