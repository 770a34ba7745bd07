/*
 * Registers the editor's metrics and refactoring actions with the workbench and then places them.
 * buildActions creates a retarget action for the metrics view and for each entry of REFACTORINGS.
 * contributeToToolBar and contributeToMenu then fetch those actions again by id with getAction.
 * The table is shared by registration and by the menu, so one entry added there yields both a
 * registered action and a menu item. The undo and redo keys are declared global so that the
 * editor's own handlers answer them.
 */
package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.ui.editor.actions.metrics.ShowMetricsAction;
import de.dortario.st.ispace.ui.editor.actions.metrics.ShowMetricsRetargetAction;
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

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Contributes to the workbench the editor's registered actions that its context menu does not show:
 * the metrics view to the tool bar, the refactorings to the menu "iSpace".
 */
public class ISpaceEditorActionBarContributor extends ActionBarContributor {

	/**
	 * The ids and labels of the registered refactoring actions.
	 */
	private static final String[][] REFACTORINGS = {
			{ MoveClassRefactoringAction.ID, "refactoring moved classes" },
			{ BoxIntoPackageRefactoringAction.ID, "refactoring box into package" },
			{ BoxIntoClassRefactoringAction.ID, "refactoring box into class" },
			{ ShowRefactoringPosAction.ID, "show refactoring possibilities" },
			{ ExtractInterfaceRefactoringAction.ID, "extract interface" },
			{ ExtractPackageRefactoringAction.ID, "extract package" },
			{ DependencyInversionAction.ID, "dependency inversion" },
			{ EncapsulateFieldAction.ID, "encapsulate field" },
			{ ExtractSuperClassAction.ID, "extract superclass" },
			{ MoveMemberRefactoringAction.ID, "refactoring moved members" } };

	/**
	 * Each retarget action takes its id and label from a row of REFACTORINGS, so the menu built
	 * later can look it up by the same id; an action that is never registered here is not found by
	 * getAction.
	 */
	@Override
	protected void buildActions() {
		addRetargetAction(new ShowMetricsRetargetAction());
		// Row element 0 is the action id and element 1 the label shown in the menu.
		for (String[] refactoring : REFACTORINGS) {
			addRetargetAction(new RetargetAction(refactoring[0], refactoring[1]));
		}
	}

	@Override
	protected void declareGlobalActionKeys() {
		// the editor's undo and redo handle Edit > Undo / Redo and their keys
		addGlobalActionKey(ActionFactory.UNDO.getId());
		addGlobalActionKey(ActionFactory.REDO.getId());
	}

	/**
	 * getAction finds the metrics action only if an action registered in buildActions carries the
	 * id ShowMetricsAction.ID.
	 */
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(ShowMetricsAction.ID));
	}

	/**
	 * Builds one "iSpace" submenu holding every refactoring, in the order of REFACTORINGS.
	 */
	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		MenuManager menu = new MenuManager("iSpace");
		for (String[] refactoring : REFACTORINGS) {
			menu.add(getAction(refactoring[0]));
		}
		// The submenu goes after the standard additions group of the workbench menu bar, not at
		// its end.
		menuManager.insertAfter(IWorkbenchActionConstants.MB_ADDITIONS, menu);
	}
}
