/*
 * A GEF graphical editor that shows the diagram of a Java model root and offers boxing, marking,
 * clustering, selection, layout and refactoring operations as registered actions. The workbench
 * runs setInput, and the base class's action setup that calls createActions, before it creates the
 * viewer. setInput replaces the modelRoot field with the model that the plug-in's model manager
 * returns for the input file's project. The key handler, the clustering and layout actions and the
 * refactoring actions are then built from that same root, and initializeGraphicalViewer shows its
 * diagram. Each command stack change fires a dirty notification, and doSave stores the model
 * through the model manager.
 */
package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.core.clustering.ClusteringAlgorithmManager;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.tags.IMemberTag;
import de.dortario.st.ispace.core.tags.MemberTypes;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.editor.actions.BoxAction;
import de.dortario.st.ispace.ui.editor.actions.ClearAllMarkersAction;
import de.dortario.st.ispace.ui.editor.actions.ClusterAction;
import de.dortario.st.ispace.ui.editor.actions.CollapseAction;
import de.dortario.st.ispace.ui.editor.actions.CreateNewBoxAction;
import de.dortario.st.ispace.ui.editor.actions.ExpandAction;
import de.dortario.st.ispace.ui.editor.actions.HideElementAction;
import de.dortario.st.ispace.ui.editor.actions.LayoutAction;
import de.dortario.st.ispace.ui.editor.actions.MarkElementAction;
import de.dortario.st.ispace.ui.editor.actions.MarkSourcesAction;
import de.dortario.st.ispace.ui.editor.actions.MarkTargetsAction;
import de.dortario.st.ispace.ui.editor.actions.MemberClusteringAction;
import de.dortario.st.ispace.ui.editor.actions.MoveBackToOriginAction;
import de.dortario.st.ispace.ui.editor.actions.OpenSourceAction;
import de.dortario.st.ispace.ui.editor.actions.UnboxAction;
import de.dortario.st.ispace.ui.editor.actions.UnhideElementAction;
import de.dortario.st.ispace.ui.editor.actions.metrics.ShowMetricsAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.BoxIntoClassRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.BoxIntoPackageRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.DependencyInversionAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.EncapsulateFieldAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractInterfaceRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractPackageRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractSuperClassAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.MoveClassRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.MoveMemberRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ShowRefactoringPosAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectAllAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectByMarkerAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectIncomingConnectionsAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectInverseAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectOutgoingConnectionsAction;
import de.dortario.st.ispace.ui.parts.ShapesEditPartFactory;

import java.util.EventObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/**
 * The main editor for the iSPACE plug-in.
 */
public class ISpaceEditor extends GraphicalEditor {

	/**
	 * The model root of this editor.
	 * It contains the top-level model elements.
	 */
	JdtModelRoot modelRoot = new JdtModelRoot();

	/**
	 * Create a new instance of the main iSPACE editor. 
	 */
	public ISpaceEditor() {
		// The base class's getCommandStack comes from this edit domain, and both the dirty state
		// and doSave depend on that command stack.
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * Configure the graphical elements of this editor.
	 */
	@Override
	protected void configureGraphicalViewer() {
		// The base defaults are applied first, so the settings below override them rather than the
		// other way round.
		super.configureGraphicalViewer();

		// configure viewer and edit parts
		GraphicalViewer viewer = getGraphicalViewer();
		// The factory turns each model object into its edit part; it has to be in place before
		// initializeGraphicalViewer calls setContents, which creates those parts.
		viewer.setEditPartFactory(new ShapesEditPartFactory());
		// The scalable freeform root gives an unbounded canvas that can be zoomed, which the mouse
		// wheel zoom handler below needs.
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());

		// key and mouse handling
		viewer.setKeyHandler(new ISpaceKeyHandler(viewer, modelRoot.getDiagram(), getActionRegistry()));
		// The wheel zooms instead of scrolling only while the platform's primary modifier is held:
		// Ctrl on most platforms, Command on macOS.
		viewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);

		// configure the context menu provider
		ContextMenuProvider cmProvider = new ISpaceEditorContextMenuProvider(viewer, getActionRegistry());
		viewer.setContextMenu(cmProvider);
		// Registering with the site lets menu contributions from other plug-ins be added to this
		// menu, with the viewer as their selection provider.
		getSite().registerContextMenu(cmProvider, viewer);
	}

	/**
	 * Mark the editor as dirty whenever the command stack changes.
	 */
	@Override
	public void commandStackChanged(EventObject event) {
        // The property change makes the workbench ask isDirty again, and the base class answers
        // from the command stack, so undoing back to the save point clears the dirty mark again.
        firePropertyChange(IEditorPart.PROP_DIRTY);
        // The base class refreshes the stack-dependent actions, such as undo and redo, which the
        // context menu looks up by their workbench IDs.
        super.commandStackChanged(event);
	}

	/**
	 * Create and register all actions for this editor.
	 */
	@Override
	protected void createActions() {
		// The base class registers the standard undo, redo, delete, select-all, save and print
		// actions; the ones below are added to the same registry.
		super.createActions();

		ActionRegistry registry = getActionRegistry();
		IAction action;

		// create new box
		action = new CreateNewBoxAction(this);
		registry.registerAction(action);
		// Listing the ID as a selection action makes the base class update the action on every
		// selection change in the viewer, which refreshes the enabled state that the context menu
		// checks before showing most entries.
		getSelectionActions().add(action.getId());

		// box selected elements
		action = new BoxAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// unbox selected elements
		action = new UnboxAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());		

		// collapse box
		action = new CollapseAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// expand box
		action = new ExpandAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new MarkElementAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ClearAllMarkersAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new MarkTargetsAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new MarkSourcesAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new HideElementAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// unhide element
		action = new UnhideElementAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// cluster by package
		action = new ClusterAction(modelRoot.getDiagram(), ClusteringAlgorithmManager.INSTANCE.get("packageClustering"), this);
		// The "packageClustering" key picks the algorithm from the shared manager. The action
		// keeps the diagram that modelRoot holds at this point, so setInput must already have
		// replaced the field.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// create a member clustering action for each registered tag
		Iterable<IMemberTag> registeredValues = MemberTypes.INSTANCE.getRegisteredValues();
		// One action is made per registered tag, so the number of actions follows MemberTypes. The
		// context menu later fetches each one by tag.getID(), so it relies on that ID matching the
		// one this action registers under.
		for(IMemberTag tag : registeredValues) {
			action = new MemberClusteringAction(this, tag);
			registry.registerAction(action);
			getSelectionActions().add(action.getId());
		}

		// layout
		action = new LayoutAction(modelRoot.getDiagram(), this);
		// Layout is bound to the whole diagram; the context menu offers it whether or not anything
		// is selected.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SelectInverseAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SelectAllAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SelectByMarkerAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SelectIncomingConnectionsAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SelectOutgoingConnectionsAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// move refactorings
		action = new MoveClassRefactoringAction(modelRoot, this);
		// The move refactorings receive the whole model root instead of only this editor, and keep
		// the instance that is current when the actions are created.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// box into package
		action = new BoxIntoPackageRefactoringAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// box into class
		action = new BoxIntoClassRefactoringAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// show refactoring position
		action = new ShowRefactoringPosAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// extract interface
		action = new ExtractInterfaceRefactoringAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// extract package
		action = new ExtractPackageRefactoringAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// dependency inversion
		action = new DependencyInversionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// open source
		action = new OpenSourceAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new EncapsulateFieldAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ExtractSuperClassAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new MoveMemberRefactoringAction(modelRoot, this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		// This action also takes the model root and is listed as a selection action; the context
		// menu shows it only while it is enabled.
		action = new MoveBackToOriginAction(modelRoot, this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());	

		// handler of the contributor's metrics view action
		registry.registerAction(new ShowMetricsAction(getSite().getPage()));
		
	}

	/**
	 * Return a drop tool listener.
	 * Not used at the moment.
	 * 
	 * @return the new drop tool listener
	 */
	private TransferDropTargetListener createTransferDropTargetListener() {
		return new TemplateTransferDropTargetListener(getGraphicalViewer()) {
			protected CreationFactory getFactory(Object template) {
				// SimpleFactory creates each new object by instantiating the template, so a
				// template has to be a class with a public no-argument constructor.
				return new SimpleFactory((Class) template);
			}
		};
	}

	/**
	 * Save the model to the disk.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// The cast accepts only file-based input; any other kind of input fails here and ends
			// in the catch below.
			IFile file = ((IFileEditorInput) getEditorInput()).getFile();
			ISpacePlugin.getDefault().getModelManager().storeDiagram(modelRoot, file, monitor);
			// This is reached only after a successful store. Marking the save location notifies
			// the command stack listeners, so commandStackChanged clears the dirty mark. A failed
			// save leaves the editor dirty.
			getCommandStack().markSaveLocation();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("!!! can not save: " + e.getMessage());
			// The error is printed, logged to standard output and also shown in a dialog on the
			// editor's shell, and the exception is not passed on.
			MessageDialog.openError(getSite().getShell(), "iSpace", "can not save: " + e.getMessage());
		}
	}

	/**
	 * Not allowed to save as from an editor.
	 * 
	 * @return false
	 */
	@Override
	public boolean isSaveAsAllowed() {
		// Save As is refused, so the workbench does not offer it and doSaveAs is left empty.
		return false;
	}

	/**
	 * Empty because isSaveAsAllowed returns false.
	 */
	@Override
	public void doSaveAs() {
	}

	/**
	 * Configure viewer and drop listener.
	 */
	@Override
	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = getGraphicalViewer();
		// The diagram is read from modelRoot after setInput has replaced it. The edit part factory
		// installed in configureGraphicalViewer turns it and its children into edit parts.
		viewer.setContents(modelRoot.getDiagram());
		// The drop listener lets Java elements dragged from other views be dropped onto the
		// diagram as resource requests.
		viewer.addDropTargetListener(new DropTargetListener(viewer));
	}

	/**
	 * Setup the input for this editor.
	 * Load the model. 
	 */
	@Override
	protected void setInput(IEditorInput input) {
		// The base class stores the input first, so getEditorInput, which doSave uses, returns it.
		super.setInput(input);
		try {
			IFile file = ((IFileEditorInput) input).getFile();
			// The model is looked up by the file's project, not by the file itself, and it
			// replaces the empty root from the field initializer.
			this.modelRoot = ISpacePlugin.getDefault().getModelManager()
					.getModel(file.getProject());
			// The tab title shows the input's name; this happens only if the model was loaded.
			setPartName(input.getName());
		} catch (Exception e) {
			// On any failure the field keeps the empty root from its initializer and the part name
			// stays at its default; the error is only printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Return the model root of this editor
	 */
	public ModelRoot getModelRoot() {
		// Returns the current field value. Before setInput has run, this is the empty root created
		// at construction.
		return modelRoot;
	}
}
