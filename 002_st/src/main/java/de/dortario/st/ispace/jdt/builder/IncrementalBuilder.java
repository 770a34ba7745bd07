/*
 * Turns a resource delta into diagram updates for compilation units. visit walks the delta and
 * sorts each unit into the removed, added or changed list. build then works on the SWT display
 * thread: it deletes the nodes of removed units, along with their package node when the package is
 * gone or holds no Java resources. It also strips the outgoing connections of changed units,
 * re-adds added and changed units through AddResourcesToDiagramCommand, and finally marks cycles.
 * The three lists are state shared between visit and build, and build empties them when it ends.
 */
package de.dortario.st.ispace.jdt.builder;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.command.AddResourcesToDiagramCommand;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

public class IncrementalBuilder implements IResourceDeltaVisitor {

	private JdtModelRoot modelRoot;
	private IResourceDelta delta;

	/**
	 * Filled by visit during delta.accept and read by build; each call to build clears all three
	 * lists when it finishes.
	 */
	Collection<ICompilationUnit> removedCus = new LinkedList<ICompilationUnit>();
	Collection<ICompilationUnit> addedCus = new LinkedList<ICompilationUnit>();
	Collection<ICompilationUnit> changedCus = new LinkedList<ICompilationUnit>();

	/**
	 * 
	 * @param modelRoot
	 * 
	 * @param delta
	 *            the delta in the resources
	 */
	public IncrementalBuilder(JdtModelRoot modelRoot, IResourceDelta delta) {
		this.modelRoot = modelRoot;
		this.delta = delta;
	}

	/**
	 * build the model...
	 * 
	 * @throws CoreException
	 */
	public void build() throws CoreException {
		// Must run first, because the visitor fills the three lists that the rest of this method
		// reads.
		delta.accept(this);

		final LinkedList<Runnable> runnables = new LinkedList<Runnable>();

		// handle removed cus
		for (final ICompilationUnit cu : removedCus) {
			System.out.println("### removed: " + cu.getElementName());
			// The node is looked up before switching threads; a unit with no model node is left
			// untouched inside the runnable.
			final Node node = modelRoot.getModelElement(cu);
			// syncExec blocks until the runnable has run on the display thread, so each removal is
			// applied before the next unit is handled.
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					if (node != null) {
						IPackageFragment pack = (IPackageFragment) cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
						CompositeNode packageNode = (CompositeNode) modelRoot.getModelElement(pack);
						try {
							if (packageNode != null) {
								// The package node is dropped either when the package no longer
								// exists or when it still exists but holds no Java resources, so
								// an emptied package does not stay in the diagram.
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

		for (final ICompilationUnit cu : changedCus) {
			System.out.println("### changed: " + cu.getElementName());

			final Node node = modelRoot.getModelElement(cu);
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					if (node != null) {
						// Outgoing connections are cleared here because the changed unit is
						// re-added below, where its dependencies are created again.
						modelRoot.disconnectOutgoingConnections(node);
					}
				}
			});
		}

		/*
		 * added and changed files are both (re)added to the diagram so that
		 * their dependencies are rebuilt
		 */
		Collection<ICompilationUnit> allCus = addedCus;
		allCus.addAll(changedCus);

		runnables.add(handleCompilationUnit(allCus));

		// run the model updates
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				for (Runnable runnable : runnables) {
					runnable.run();
				}
				// Runs after every queued runnable, so cycle marking sees the rebuilt
				// dependencies.
				modelRoot.getDiagram().markCycles(false, true);
			}
		});

		removedCus.clear();
		addedCus.clear();
		changedCus.clear();

	}

	/**
	 * collects added, removed and changed compilation units
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {

		IResource resource = delta.getResource();

		try {
			IJavaElement javaElem = JavaCore.create(resource);

			// Only compilation units are collected; packages, folders and other Java elements are
			// passed over, but their children are still visited.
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
					System.out.println("### moved_from " + cu.getElementName());
					System.out.println("### not implemented yet");

					break;
				case IResourceDelta.MOVED_TO:
					System.out.println("### moved_to " + cu.getElementName());
					System.out.println("### not implemented yet");
					break;
				case IResourceDelta.REPLACED:
					System.out.println("### replaced " + cu.getElementName());
					System.out.println("### not implemented yet");
					break;
				default:
					System.out.println("unsupported delta in the incremental builder");
					break;
				}
			}
		} catch (Exception e) {
			// resources without a Java element are ignored
		}
		// Returning true makes the delta walk descend into child deltas, so compilation units
		// nested in folders are reached.
		return true;
	}

	// Add resource
	private Runnable handleCompilationUnit(final Collection<ICompilationUnit> cus) {

		return new Runnable() {

			public void run() {

				// The command is executed directly without calling canExecute, so it also runs on
				// a diagram that already has content.
				Command command = new AddResourcesToDiagramCommand(modelRoot.getDiagram(), cus.toArray(new IJavaElement[cus.size()]));

				command.execute();
			}
		};
	}

}
