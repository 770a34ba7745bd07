package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.core.tags.IMemberTag;
import de.dortario.st.ispace.core.tags.MemberTypes;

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
			throw new IllegalArgumentException();
		}

		actionRegistry = registry;
	}

	/**
	 * Add new default menus and actions to the context menu.
	 */
	@Override
	public void buildContextMenu(IMenuManager menu) {

		final String EDIT_MENU_GROUP = "org.eclipse.gef.group.edit";
		final String UNDO_MENU_GROUP = "org.eclipse.gef.group.undo";

		final String MARKING_MENU_GROUP = "marking";

		final String MEMBER_CLUSTERING_MENU_GROUP = "Member Clustering";

		final String SELECTION_MENU_GROUP = "selection";

		menu.add(new Separator(UNDO_MENU_GROUP));
		menu.add(new Separator(EDIT_MENU_GROUP));
		menu.add(new Separator(GEFActionConstants.MB_ADDITIONS));

		menu.add(new Separator(SELECTION_MENU_GROUP));

		menu.add(new Separator(MARKING_MENU_GROUP));

		menu.add(new Separator(MEMBER_CLUSTERING_MENU_GROUP));

		menu.appendToGroup(UNDO_MENU_GROUP, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(UNDO_MENU_GROUP, getAction(ActionFactory.REDO.getId()));

		menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.box.create"));

		if(getAction("action.boxelements").isEnabled()){
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.boxelements"));
		}

		if(getAction("action.unboxelements").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.unboxelements"));
		}

		if(getAction("action.box.collapse").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.box.collapse"));
		}

		if(getAction("action.box.expand").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.box.expand"));
		}

		if(getAction("action.hide").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.hide"));
		}

		if(getAction("action.unhide").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.unhide"));
		}

		menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.cluster"));
		menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.layout"));


		if(getAction("action.opensource").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.opensource"));
		}
		
		if (getAction("action.movebacktoorigin").isEnabled()) {
			menu.appendToGroup(EDIT_MENU_GROUP, getAction("action.movebacktoorigin"));
		}

		MenuManager memberClusteringMenu = new MenuManager("Member Clustering");

		Iterable<IMemberTag> registeredValues = MemberTypes.INSTANCE.getRegisteredValues();
		for (IMemberTag tag : registeredValues) {
			memberClusteringMenu.add(getAction(tag.getID()));
		}

		menu.appendToGroup(MEMBER_CLUSTERING_MENU_GROUP, memberClusteringMenu);

		MenuManager markingMenu = new MenuManager("Marking");
		if(getAction("action.mark").isEnabled()) {
			markingMenu.add(getAction("action.mark"));
		}
		markingMenu.add(getAction("action.clearallmarkers"));
		if(getAction("action.mark-targets").isEnabled()) {
			markingMenu.add(getAction("action.mark-targets"));
		}
		if(getAction("action.mark-sources").isEnabled()) {
			markingMenu.add(getAction("action.mark-sources"));
		}

		menu.appendToGroup(MARKING_MENU_GROUP, markingMenu);

		MenuManager selectionMenu = new MenuManager("Selection");

		if(getAction("action.selection.inverse").isEnabled()) {
			selectionMenu.add(getAction("action.selection.inverse"));
		}
		selectionMenu.add(getAction("action.selection.all"));
		selectionMenu.add(getAction("action.selection.bymarker"));

		if(getAction("action.selection.incoming connections").isEnabled()) {
			selectionMenu.add(getAction("action.selection.incoming connections"));
		}

		if(getAction("action.selection.outgoing connections").isEnabled()) {
			selectionMenu.add(getAction("action.selection.outgoing connections"));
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
		return actionRegistry.getAction(id);
	}
}
