package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.io.Serializable;
import java.util.ArrayList;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;

/**
 * Module to store all external refactorings (move and rename).
 * Also known as state-base
 *
 */
public class RefactoringsCollector implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** Nodes corresponding to source code classes which were moved. */
	private ArrayList<Node> movedClasses = new ArrayList<Node>();
	
	/** Nodes corresponding to source code classes' members which were moved.*/
	private ArrayList<Node> movedMembers = new ArrayList<Node>();
	
	/** Nodes corresponding to source code elements which were renamed. */
	private ArrayList<Node> renamedElements = new ArrayList<Node>();

	/** Nodes corresponding to source code elements which are not refactorable. */
	private ArrayList<Node> notRefactorable = new ArrayList<Node>();

	/** JdtModelRoot related with this collector. */
	private JdtModelRoot root;
	
	/**
	 * Initialize this collector by specifying which JdtModelRoot is associated with this object.
	 * @param root JdtModelRoot related with this collector.
	 */
	public RefactoringsCollector(JdtModelRoot root){
		this.root = root;
	}
	
	
	/**
	 * Analyze which kind of refactoring was performed to the source code element corresponding to the specified
	 * node, and create all necessary resources to keep this knowledge.
	 * @param node Node corresponding to the element involved in the performed refactoring operation.
	 */
	public void move(Node node){
		// The node's package as the model records it; a null result marks the node as not
		// refactorable.
		IPackageFragment pfModel = (IPackageFragment) root.getPackageInModel(node);
	
		// Class nodes are settled in this branch and return early, so they never reach the member
		// checks below.
		if (node.hasAdapter(ClassTag.class)){
			if (pfModel != null){
				ICompilationUnit cu = (ICompilationUnit) root.getJavaElement(node);
				IPackageFragment pfCode = (IPackageFragment) cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
				// The class sits in the package the model expects, so it no longer counts as
				// moved; removing an absent node changes nothing.
				if (pfCode.equals(pfModel)){
					movedClasses.remove(node);
				}
				else{ if (!movedClasses.contains(node)){
						movedClasses.add(node);
					}
				}
				// Any class whose model package is known leaves the not-refactorable list, whether
				// or not it moved.
				notRefactorable.remove(node);				
			}	
			else if (!notRefactorable.contains(node))
				notRefactorable.add(node);
			return;
		}

	
		ICompilationUnit cuModel = (ICompilationUnit) root.getClassInModel(node);
		// Nodes tagged as neither field nor method fall through and leave every list unchanged.
		if (node.hasAdapter(FieldTag.class) || node.hasAdapter(MethodTag.class)){
			if (cuModel != null){
				IJavaElement field = root.getJavaElement(node); 
				ICompilationUnit cu = (ICompilationUnit) field.getAncestor(IJavaElement.COMPILATION_UNIT);
				// The member is still in the unit the model expects, so it is dropped from both
				// lists.
				if (cu.equals(cuModel)){
					movedMembers.remove(node);
					notRefactorable.remove(node);
					return;
				}
				else if (MoveMemberAdapter.doPreChecking(node)){
					if (!movedMembers.contains(node))
						movedMembers.add(node);
					notRefactorable.remove(node);				
					return;
				}
			}
				
			// Reached when the model has no class for the member or the pre-check refuses it; the
			// node then counts only as not refactorable.
			if (!notRefactorable.contains(node))
				notRefactorable.add(node);
			movedMembers.remove(node);
		}
			
		return;
	}


	/** Get the list of source code classes (involved in move refactoring operations) which were moved, including
	 * now these elements were moved from or to a different package. */
	public ArrayList<Node> getMovedClasses() {
		// The getters return the live lists, so a caller's changes go straight into this
		// collector.
		return movedClasses;
	}


	/** Get the list of all source code elements which were moved within the same class or to another one.*/
	public ArrayList<Node> getMovedMembers() {
		return movedMembers;
	}


	/** Get the list of all source code elements which were renamed.*/
	public ArrayList<Node> getRenamedElements() {
		return renamedElements;
	}

	/** Get the list of all source code elements (classes or fields or methods) which are not refactorable. */
	public ArrayList<Node> getNonRefactorableElements() {
		return notRefactorable;
	}


	/** @return True if at least one class element was moved. */
	public boolean classesAreMoved() {
		return (!movedClasses.isEmpty());
	}


	/** @return True if at least one class member element was moved. */
	public boolean membersAreMoved() {
		return (!movedMembers.isEmpty());
	}


	/** @return True if at least one source code element was renamed. */
	public boolean elementsAreRenamed() {
		return (!renamedElements.isEmpty());
	}


	/** @return True if at least one source code element is not refactorable. */
	public boolean elementsAreNotRefactorable() {
		return (!notRefactorable.isEmpty());
	}
	
	
	/**
	 * Check if the source code element corresponding with the specified node
	 * was moved.
	 * 
	 * @param node Node to be compared.
	 * 
	 * @return True is the source element associated with the specified node
	 * is contained in a list of moved or non refactorable elements.
	 */
	public boolean elementWasMoved(Node node){
		// Not-refactorable nodes also count as moved here.
		if (movedClasses.contains(node) || movedMembers.contains(node) || notRefactorable.contains(node))
			return true;
		else
			return false;
	}


	/**
	 * Add the specified node in the list of all source code elements which were
	 * renamed.  
	 * 
	 * @param node Node containing information about the source code element
	 * which was renamed.
	 */
	public void addRenamedElement(Node node) {
		// Duplicate guard: a node is listed once however often it is added.
		if (!renamedElements.contains(node))
			renamedElements.add(node);
	}


	/**
	 * Remove from this collector all elements which were specified in the provided
	 * list of nodes.
	 * 
	 * @param ls List of renamed elements.
	 */
	public void removeRenamedElements(
			ArrayList<Node> ls) {
		renamedElements.removeAll(ls);
	}


	/**
	 * Remove the specified node from the list of moved code elements.
	 * 
	 * @param node Node related with a moved source code element.
	 */
	public void removeMovedMember(Node node) {
		movedMembers.remove(node);
	}


	/**
	 * Remove from this collector the specified moved code elements.
	 *
	 * @param ls List of moved elements to be removed.
	 */
	public void removeMovedClasses(
			ArrayList<Node> ls) {
		movedClasses.removeAll(ls);
	}
	
	
	/**
	 * Clear all collections of software artifacts captured as moved or renamed
	 * code items.
	 */
	public void clearAll(){
		// The not-refactorable list is kept here; only the moved and renamed lists are emptied.
		movedClasses.clear();
		movedMembers.clear();
		renamedElements.clear();
	}
}
