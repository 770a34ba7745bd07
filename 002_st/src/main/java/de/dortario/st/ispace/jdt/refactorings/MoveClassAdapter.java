package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgPolicy.IMovePolicy;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgDestinationFactory;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgPolicyFactory;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.jdt.internal.ui.refactoring.reorg.CreateTargetQueries;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgQueries;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class MoveClassAdapter {

    /**
     * Move a list of nodes to a new package
     * 
     * @param root
     *            the owning model root.
     * @param classes
     *            the classes, which will be moved to the new package.
     */
    public static void execute(JdtModelRoot root, ArrayList<Node> classes) {
        // collects the nodes, which were moved successfully
        ArrayList<Node> finishedNodes = new ArrayList<Node>();

        // Each node is moved on its own. A failed condition check or an exception skips only that
        // node, and later nodes are still moved.
        for (Node classNode : classes) {
            try {

                // get all necessary information
                IJavaElement[] elementsToBeMoved = new IJavaElement[1];
                // The move policy takes the file and its Java element side by side, one entry
                // each.
                elementsToBeMoved[0] = root
                        .getJavaElement(classNode);

                IResource[] fileToBeMoved = new IResource[1];
                fileToBeMoved[0] = elementsToBeMoved[0]
                        .getCorrespondingResource();
                // The destination is the package of the box the node now sits in, so the node must
                // already have been moved within the model.
                IPackageFragment destination = (IPackageFragment) root
                        .getPackageInModel(classNode);
                // The name, for example "Foo.java", is kept to find the unit after the move, since
                // only its package changes.
                String originalName = elementsToBeMoved[0].getElementName();

                // prepare the move-refactoring
                IMovePolicy policy = ReorgPolicyFactory.createMovePolicy(
                        fileToBeMoved, elementsToBeMoved);
                JavaMoveProcessor processor = new JavaMoveProcessor(policy);
                // Update References
                processor.setUpdateReferences(true);
                // Update qualified Name
                processor.setUpdateQualifiedNames(false);

                // Set Destination
                processor.setDestination(ReorgDestinationFactory.createDestination(destination));
                // Both query objects use the active workbench window's shell, so a workbench
                // window must be open.
                processor.setCreateTargetQueries(new CreateTargetQueries(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()));
                processor.setReorgQueries(new ReorgQueries(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell()));

                // prepare the refactoring
                MoveRefactoring moveRef = new MoveRefactoring(processor);
                // Display.getCurrent() is non-null only on the UI thread.
                moveRef.setValidationContext(Display.getCurrent()
                        .getActiveShell());

                // check the preconditions of the refactoring
                RefactoringStatus result = moveRef
                        .checkAllConditions(new NullProgressMonitor());
                if (result.hasError()) {
                    MessageDialog.openError(Display.getCurrent()
                            .getActiveShell(), "Refactoring Error", result
                            .getEntryWithHighestSeverity().getMessage());
                    // A node rejected by the check is never added to finishedNodes.
                    continue;
                }

                // if the refactoring was possible, add this class
                // to the list of moved classes.
                finishedNodes.add(classNode);

                // execute the refactoring
                Change change = moveRef
                        .createChange(new NullProgressMonitor());
                // An LTK Change must have its validation data initialized before perform.
                change.initializeValidationData(new NullProgressMonitor());
                change.perform(new NullProgressMonitor());

                // remove the registration of the old element-node pair,
                // because the element was moved
                root.unregisterPair(root.getJavaElement(classNode),
                        classNode);

                // open the moved compilation unit
                ICompilationUnit cu = destination
                        .getCompilationUnit(originalName);
                // The old handle no longer points at the moved file, so the unit is resolved again
                // from the destination package before the pair is registered.
                IOpenable openable = cu.getOpenable();
                if (openable.equals(cu)) {
                    openable.open(new NullProgressMonitor());
                }

                // register the new pair
                root.registerPair(cu, classNode);

            } catch (Exception e) {
                // An exception after the check, for example in perform, removes the node added
                // above. Before the check nothing was added, so the remove does nothing.
                e.printStackTrace();

                // the move failed, so this node
                // is not reported as moved
                finishedNodes.remove(classNode);
            }
        }

        // hand the moved classes over to the collector
        root.getCollector().removeMovedClasses(finishedNodes);
    }
}
