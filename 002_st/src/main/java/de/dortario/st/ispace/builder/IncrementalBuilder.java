package de.dortario.st.ispace.builder;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.command.AddResourcesToDiagramCommand;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

/**
 * We remove removed resources first and then add new resources and resources that were changed.
 */
public class IncrementalBuilder implements IResourceDeltaVisitor {

	private JdtModelRoot modelRoot;
	private IResourceDelta delta;
	
	/** Collection of all compilation units that should be removed */
	Collection<ICompilationUnit> removedCus = new LinkedList<ICompilationUnit>();
	
	/** Collection of all compilation units that are added */
	Collection<ICompilationUnit> addedCus = new LinkedList<ICompilationUnit>();
	
	/** Collection of all compilation units that are changed */
	Collection<ICompilationUnit> changedCus = new LinkedList<ICompilationUnit>();
	
	public IncrementalBuilder(JdtModelRoot modelRoot, IResourceDelta delta) {
		this.modelRoot = modelRoot;
		this.delta = delta;
	}
	
	/**
	 * Units are only collected during accept; the model is changed afterwards, and each change
	 * runs through Display.syncExec so it happens on the UI thread while this thread waits.
	 */
	public void build() throws CoreException {
		delta.accept(this);
		
		/*
		 * Removed compilation units are taken out of the model, together with
		 * their package if it no longer exists or no longer contains Java resources.
		 */
		for (final ICompilationUnit cu : removedCus) {
			System.out.println("### removed: " + cu.getElementName());
			// The node is looked up before switching to the UI thread; a unit that never had a
			// node is skipped.
			final Node node = modelRoot.getModelElement(cu);
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (node != null) {
						IPackageFragment pack = (IPackageFragment) cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT); 
						CompositeNode packageNode = (CompositeNode) modelRoot.getModelElement(pack);
						try {

							if (packageNode != null) {
								if (!pack.exists()) {
									modelRoot.unregisterPair(pack, packageNode);
									modelRoot.remove(packageNode);
								} else if (!pack.containsJavaResources()) {
									modelRoot.unregisterPair(pack, packageNode);
									modelRoot.remove(packageNode);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						modelRoot.remove(node);
						modelRoot.unregisterPair(cu, node);
					}
				}
			});
		}

		for (final ICompilationUnit cu : addedCus) {
			System.out.println("### added: " + cu.getElementName());
		}
		
		/*
		 * Changed compilation units lose their outgoing connections; they are
		 * added again below together with the added compilation units.
		 */
		for (ICompilationUnit cu : changedCus) {
			System.out.println("### changed: " + cu.getElementName());
			final Node node = modelRoot.getModelElement(cu);
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (node != null) {
						modelRoot.disconnectOutgoingConnections(node);
					}
				}
			});
		}
		
		final LinkedList<Runnable> runnables = new LinkedList<Runnable>();

		// allCus is the same list as addedCus, so changed units are appended to it and are emptied
		// by the clear at the end.
		Collection<ICompilationUnit> allCus = addedCus;
		allCus.addAll(changedCus);
		// The runnable reads the list only when it runs, so the clears below must stay after the
		// syncExec that runs it.
		runnables.add(handleCompilationUnit(allCus));
		
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				for (Runnable runnable : runnables) runnable.run();
				// Runs after the additions so the cycle marks reflect the new connections.
				modelRoot.getDiagram().markCycles(false, true);
			}
		});
		
		// The lists are fields, so they are emptied for the next build on the same instance.
		removedCus.clear();
		addedCus.clear();
		changedCus.clear();
	}
	
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		try{
			// Resources that are not compilation units are skipped; any exception here is dropped
			// so the traversal goes on.
			IJavaElement javaElem = JavaCore.create(resource);
			if (javaElem.getElementType() == IJavaElement.COMPILATION_UNIT) {
				ICompilationUnit cu = (ICompilationUnit) javaElem;
				switch (delta.getKind()) {
					case IResourceDelta.ADDED:
						addedCus.add(cu);
					break;
					case IResourceDelta.REMOVED:
						removedCus.add(cu);
					break;
					case IResourceDelta.CHANGED:
						changedCus.add(cu);
					break;
					case IResourceDelta.MOVED_FROM:
						//TODO: handle
						System.out.println("### moved_from " + cu.getElementName());
						System.out.println("### not implemented yet");
						break;
					case IResourceDelta.MOVED_TO:
						//TODO: handle
						System.out.println("### moved_to " + cu.getElementName());
						System.out.println("### not implemented yet");
						break;
					case IResourceDelta.REPLACED:
						//TODO: handle
						System.out.println("### replaced " + cu.getElementName());
						System.out.println("### not implemented yet");
						break;
					default:
						//TODO: handle
						System.out.println("unsupported delta in the incremental builder");
						break;
				}
			}
		}catch(Exception e){
		}
		// need to visit children here, so all compilation units (e.g. in subpackages) are noticed  
		return true;
	}

	/**
	 * All units go into a single AddResourcesToDiagramCommand, which is executed when the runnable
	 * runs.
	 */
	private Runnable handleCompilationUnit(final Collection<ICompilationUnit> cus) {
		return new Runnable() {
			@Override
			public void run() {
				AddResourcesToDiagramCommand command = new AddResourcesToDiagramCommand(modelRoot.getDiagram(), cus.toArray(new IJavaElement[cus.size()]));
				command.execute();
			}
		};
	}

}
