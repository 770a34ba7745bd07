/*
 * Builds the editor's right-click menu each time it is about to be shown, from actions looked up
 * by ID in the registry passed in. It first lays out named separator groups (undo, edit,
 * additions, selection, marking and member clustering). It then appends actions, adding most
 * selection-dependent ones only while they are enabled, so the menu lists what applies to the
 * current selection. The member clustering, marking and selection actions go into submenus. The
 * enabled state is read as the registry holds it, so it reflects the editor's last update of those
 * actions.
 */
package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.core.tags.IMemberTag;
import de.dortario.st.ispace.core.tags.MemberTypes;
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
import de.dortario.st.ispace.ui.editor.actions.MoveBackToOriginAction;
import de.dortario.st.ispace.ui.editor.actions.OpenSourceAction;
import de.dortario.st.ispace.ui.editor.actions.UnboxAction;
import de.dortario.st.ispace.ui.editor.actions.UnhideElementAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectAllAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectByMarkerAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectIncomingConnectionsAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectInverseAction;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectOutgoingConnectionsAction;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Create a context menu for the iSPace editor.
 * When an action is created and registered automatically it is not assigned to
 * the default groups in the context menu by default.
 * This class creates a menu with groups and assigns actions to their default 
 * groups.
 */
public class ISpaceEditorContextMenuProvider extends ContextMenuProvider {

	/**
	 * The action registry used for istantiation of {@link IAction}.
	 */
	private ActionRegistry actionRegistry;

	/**
	 * Constructor for the ISpaceEditorProvider.
	 * 
	 * @param viewer
	 * @param registry
	 */
	public ISpaceEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		if (registry == null) {
			// A null registry is rejected here, so getAction cannot fail on a null field when the
			// menu is first built.
			throw new IllegalArgumentException();
		}

		actionRegistry = registry;
	}

	/**
	 * Add new default menus and actions to the context menu.
	 */
	@Override
	public void buildContextMenu(IMenuManager menu) {

		final String EDIT_MENU_GROUP = GEFActionConstants.GROUP_EDIT;
		final String UNDO_MENU_GROUP = GEFActionConstants.GROUP_UNDO;

		// The custom group IDs are plain local strings; they only need to match between the
		// separators and the appendToGroup calls below.
		final String MARKING_MENU_GROUP = "marking";

		final String MEMBER_CLUSTERING_MENU_GROUP = "Member Clustering";

		final String SELECTION_MENU_GROUP = "selection";

		// Separators act as named groups. appendToGroup throws if its group is not already in the
		// menu, and the order of these calls is the order in which the groups appear.
		menu.add(new Separator(UNDO_MENU_GROUP));
		menu.add(new Separator(EDIT_MENU_GROUP));
		// The standard additions group is where contributions from other plug-ins, registered
		// through the site by the editor, are placed.
		menu.add(new Separator(GEFActionConstants.MB_ADDITIONS));

		menu.add(new Separator(SELECTION_MENU_GROUP));

		menu.add(new Separator(MARKING_MENU_GROUP));

		menu.add(new Separator(MEMBER_CLUSTERING_MENU_GROUP));

		// Undo and redo are the base editor's standard actions, found under the workbench's action
		// IDs.
		menu.appendToGroup(UNDO_MENU_GROUP, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(UNDO_MENU_GROUP, getAction(ActionFactory.REDO.getId()));

		// Creating a box, clustering and layout are always listed, so they may appear greyed out;
		// the checked entries below are left out when disabled.
		menu.appendToGroup(EDIT_MENU_GROUP, getAction(CreateNewBoxAction.ID));

		// isEnabled reflects the editor's last update of the action after a selection change, not
		// a fresh check against the current selection.
		if(getAction(BoxAction.ID).isEnabled()){
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(BoxAction.ID));
		}

		if(getAction(UnboxAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(UnboxAction.ID));
		}

		if(getAction(CollapseAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(CollapseAction.ID));
		}

		if(getAction(ExpandAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(ExpandAction.ID));
		}

		if(getAction(HideElementAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(HideElementAction.ID));
		}

		if(getAction(UnhideElementAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(UnhideElementAction.ID));
		}

		menu.appendToGroup(EDIT_MENU_GROUP, getAction(ClusterAction.ID));
		menu.appendToGroup(EDIT_MENU_GROUP, getAction(LayoutAction.ID));


		if(getAction(OpenSourceAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(OpenSourceAction.ID));
		}
		
		if (getAction(MoveBackToOriginAction.ID).isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction(MoveBackToOriginAction.ID));
		}

		// The submenu label is the same text as the group ID used for it.
		MenuManager memberClusteringMenu = new MenuManager("Member Clustering");

		Iterable<IMemberTag> registeredValues = MemberTypes.INSTANCE.getRegisteredValues();
		for (IMemberTag tag : registeredValues) {
			// Each tag's ID is used as the action ID, matching the one action per tag that the
			// editor registers; the entries follow the order of MemberTypes.
			memberClusteringMenu.add(getAction(tag.getID()));
		}

		menu.appendToGroup(MEMBER_CLUSTERING_MENU_GROUP, memberClusteringMenu);

		MenuManager markingMenu = new MenuManager("Marking");
		if(getAction(MarkElementAction.ID).isEnabled()) {
			markingMenu.add(getAction(MarkElementAction.ID));
		}
		// Clearing all markers is always offered in the Marking submenu, whatever is selected; the
		// other marking actions appear only when enabled.
		markingMenu.add(getAction(ClearAllMarkersAction.ID));
		if(getAction(MarkTargetsAction.ID).isEnabled()) {
			markingMenu.add(getAction(MarkTargetsAction.ID));
		}
		if(getAction(MarkSourcesAction.ID).isEnabled()) {
			markingMenu.add(getAction(MarkSourcesAction.ID));
		}

		menu.appendToGroup(MARKING_MENU_GROUP, markingMenu);

		MenuManager selectionMenu = new MenuManager("Selection");

		if(getAction(SelectInverseAction.ID).isEnabled()) {
			selectionMenu.add(getAction(SelectInverseAction.ID));
		}
		// Select All and Select By Marker are always listed; inverse, incoming and outgoing
		// selection appear only while they apply.
		selectionMenu.add(getAction(SelectAllAction.ID));
		selectionMenu.add(getAction(SelectByMarkerAction.ID));

		if(getAction(SelectIncomingConnectionsAction.ID).isEnabled()) {
			selectionMenu.add(getAction(SelectIncomingConnectionsAction.ID));
		}

		if(getAction(SelectOutgoingConnectionsAction.ID).isEnabled()) {
			selectionMenu.add(getAction(SelectOutgoingConnectionsAction.ID));
		}

		menu.appendToGroup(SELECTION_MENU_GROUP, selectionMenu);

	}

	/**
	 * Return the Action with ActionID-id from the registry.
	 * 
	 * @param id
	 *            of Action
	 * @return Action
	 */
	private IAction getAction(String id) {
		// The registry maps IDs to actions, so an ID with no registered action gives null.
		return actionRegistry.getAction(id);
	}
}
