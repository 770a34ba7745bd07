package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * Class for representation of the refactorings dialog.
 */
class MyTitleAreaDialog extends TitleAreaDialog {

	/**
	 * identifier string for the moved classes tab
	 */
	private final String movedClassesTabName = "moved classes";

	/**
	 * identifier string for the moved members tab
	 */
	private final String movedMembersTabName = "moved members";

	/**
	 * identifier string for the renamed elements tab
	 */
	private final String renamedElementsTabName = "renamed elements";

	/**
	 * identifier string for the non refactorable elements tab
	 */
	private final String notRefactorable = "non-refactorable elements";

	/**
	 * identifier for the refactor selected button
	 */
	private final int refactorSelected = 1000;

	/**
	 * identifier for the refactor all button
	 */
	private final int refactorAll = 1001;

	/**
	 * reference to the model root to access the collector
	 */
	private JdtModelRoot root;

	/**
	 * reference to the collector containing the possible refactorings
	 */
	private RefactoringsCollector collector;

	/**
	 * list of model elements that represent the actually user selected elements
	 */
	private ArrayList<Node> selectedItems = new ArrayList<Node>();

	/**
	 * boolean flag if any refactorings are possible. used to decide if the refactor-all button shall be enabled
	 */
	private boolean refactoringsPossible = false;

	/**
	 * boolean flag indicating if a user selection is performed. used to decide if the refactor-selected button shall be enabled
	 */
	private boolean userDefinedSelection = false;

	/**
	 * string identifier of the actially selected tab
	 */
	private String actualTab;

	/**
	 * Returns the text of the selected tab item; buttonPressed compares it with the tab name
	 * constants to pick the refactoring.
	 */
	public String getActualTab() {
		return actualTab;
	}

	/**
	 * Called from the tab folder listener with the tab item's text, so the value matches one of
	 * the tab name fields.
	 */
	public void setActualTab(String name) {
		actualTab = name;
	}

	/**
	 * creates the dialog and initializes its dependencies
	 * @param shell the shell to fit into
	 * @param root the model root containing the values to evaluate
	 */
	public MyTitleAreaDialog(Shell shell, JdtModelRoot root) {
		super(shell);
		this.root = root;
		// The collector is read once here; the tabs, their selection listeners and refactor-all
		// all use this same reference.
		this.collector = root.getCollector();
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * sets the base layout to an own size except the user changes it
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The initial size is applied to the parent before the dialog contents are built inside
		// it.
		parent.setSize(700, 450);
		Control contents = super.createContents(parent);
		// Title and message can only be set after super.createContents has built the title area.
		setTitle("Possible Refactorings");
		setMessage("Choose from the possible Refactorings based on the changes in the iSpace model", IMessageProvider.INFORMATION);
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// create divider line for optical effects
		Label titleBarSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL));

		// create base composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 3;
		layout.marginWidth = 8;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		// create tab folder to embed the several tabs
		final TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
		// The same GridLayout instance is shared with the base composite, so changing its margins
		// or spacing affects both.
		tabFolder.setLayout(layout);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// open tab for moved classes if necessary:
		if (collector.classesAreMoved()) {
			// JFace builds the dialog area before the button bar, so this flag is already set when
			// createButtonsForButtonBar enables refactor-all.
			refactoringsPossible = true;

			TabItem movedClassesTab = new TabItem(tabFolder, SWT.NONE);
			movedClassesTab.setText(movedClassesTabName);
			movedClassesTab.setToolTipText("refactor moved classes to the position in the iSpace model");
			movedClassesTab.setControl(getMovedClassesTabControl(tabFolder));
		}

		// open tab for moved members if necessary:
		if (collector.membersAreMoved()) {
			refactoringsPossible = true;

			TabItem movedMembersTab = new TabItem(tabFolder, SWT.NONE);
			movedMembersTab.setText(movedMembersTabName);
			movedMembersTab.setToolTipText("refactor moved members to the position in the iSpace model");
			movedMembersTab.setControl(getMovedMembersTabControl(tabFolder));
		}

		// open tab for renamed elements if necessary:
		if (collector.elementsAreRenamed()) {
			refactoringsPossible = true;

			TabItem renamedElementsTab = new TabItem(tabFolder, SWT.NONE);
			renamedElementsTab.setText(renamedElementsTabName);
			renamedElementsTab.setToolTipText("refactor elements to the names given in the iSpace model");
			renamedElementsTab.setControl(getRenamedElementsTabControl(tabFolder));
		}

		// open tab for elements that can not be refactored if necessary:
		if (collector.elementsAreNotRefactorable()) {
			// This tab leaves refactoringsPossible unchanged, so when it is the only tab the
			// refactor-all button stays disabled.
			TabItem renamedElementsTab = new TabItem(tabFolder, SWT.NONE);
			renamedElementsTab.setText(notRefactorable);
			renamedElementsTab.setToolTipText("no refactorings are available to reflect the movements in the sourcecode");
			renamedElementsTab.setControl(getNonRefactorableTabControl(tabFolder));
		}

		// set a listener to react on tab changes
		tabFolder.addSelectionListener(new NewSelectionAdapter(this) {
			public void widgetSelected(SelectionEvent e) {
				// Switching tabs disables refactor-selected, because selectedItems was filled from
				// the table of the previous tab.
				String tab = tabFolder.getItems()[tabFolder.getSelectionIndex()].getText();
				dialog.setActualTab(tab);
				// getButton returns null until the button bar exists, hence the check.
				Button button = dialog.getButton(refactorSelected);
				if (button != null) {
					button.setEnabled(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// define the actuall tab - if none initially - show the no refactoring message label
		if (tabFolder.getItems().length != 0) {
			// The first tab is selected by default, so actualTab starts as that tab's name.
			actualTab = tabFolder.getItems()[tabFolder.getSelectionIndex()].getText();
		} else {
			// With no tabs, actualTab stays null and no table exists to enable refactor-selected.
			tabFolder.dispose();
			Label label = new Label(composite, SWT.RIGHT);
			label.setText("No Refactorings where found corresponding to the changes made in the iSpace model.");
		}

		return composite;
	}

	/**
	 * creates the page for a tabitem for the refactoring tab showing all moved classes
	 * @param tabFolder the boundary for the embedded composite to fit into
	 * @return a composite that fills exactly into the tab
	 */
	private Control getMovedClassesTabControl(TabFolder tabFolder) {
		// create base composite to add the layoutdata to
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create table
		final Table table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		FillLayout fillLayout = new FillLayout();
		table.setLayout(fillLayout);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Initial size only; the resize listener below sets the real size once the composite is
		// laid out.
		table.setSize(400, 250);

		// create available columns
		TableColumn col1 = new TableColumn(table, SWT.LEAD);
		col1.setText("class name");
		col1.setWidth(200);

		TableColumn col2 = new TableColumn(table, SWT.LEAD);
		col2.setText("original java parent");
		col2.setWidth(200);

		TableColumn col3 = new TableColumn(table, SWT.LEAD);
		col3.setText("new java parent in model");
		col3.setWidth(200);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// add table items
		for (Node node : collector.getMovedClasses()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, root.getJavaElement(node).getElementName());
			// Columns: the class name, the name of its current package, and the name of the
			// package it has in the model.
			item.setText(1, root.getJavaElement(node).getAncestor(IJavaElement.PACKAGE_FRAGMENT).getElementName());
			item.setText(2, root.getPackageInModel(node).getElementName());
		}

		// pack table items
		col1.pack();
		col2.pack();
		col3.pack();

		// add table selection listener
		table.addSelectionListener(new NewSelectionAdapter(this) {
			public void widgetSelected(SelectionEvent e) {
				// read out selection indices and build list of node items for later refactoring
				int[] selections = table.getSelectionIndices();
				selectedItems.clear();

				for (int i : selections) {
					// Row index i matches the list index because rows were added in the order of
					// getMovedClasses(); this relies on that list not changing while the dialog is
					// open.
					selectedItems.add(collector.getMovedClasses().get(i));
					userDefinedSelection = true;
				}

				// An empty selection, for example after the user deselects all rows, disables
				// refactor-selected again.
				if (selections.length == 0) {
					userDefinedSelection = false;
				}

				Button button = dialog.getButton(refactorSelected);
				if (button != null) {
					button.setEnabled(userDefinedSelection);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// resize position of the controls if user modifies dialog size
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = composite.getClientArea();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Example: a client area 600 wide with a 1 pixel border gives 600 - 2 - 4 = 594,
				// so each of the 3 columns gets 198.
				int width = area.width - 2 * table.getBorderWidth() - 4;
				// The preferred height is compared with the visible height to decide whether a
				// vertical scrollbar will take up width.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					// Example: a 17 pixel scrollbar turns 594 into 577, and integer division gives
					// 192 per column.
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table was getting smaller...so make the columns
					// smaller first and then make the table smaller
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
				}
			}
		});

		return composite;
	}

	/**
	 * creates the page for a tabitem for the refactoring tab showing all renamed elements
	 * @param tabFolder the boundary for the embedded composite to fit into
	 * @return a composite that fills exactly into the tab
	 */
	private Control getRenamedElementsTabControl(TabFolder tabFolder) {
		// create base composite to add the layoutdata to
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create table
		final Table table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create available columns
		TableColumn col1 = new TableColumn(table, SWT.LEAD);
		col1.setText("old element name");
		col1.setWidth(200);
		TableColumn col2 = new TableColumn(table, SWT.LEAD);
		col2.setText("java type");
		col2.setWidth(200);
		TableColumn col3 = new TableColumn(table, SWT.LEAD);
		col3.setText("new element name");
		col3.setWidth(200);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// add table items
		for (Node node : collector.getRenamedElements()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, root.getJavaElement(node).getElementName());
			// Element types other than these four leave the java type column empty.
			if (root.getJavaElement(node).getElementType() == IJavaElement.COMPILATION_UNIT) {
				item.setText(1, "compilation unit");
			}
			if (root.getJavaElement(node).getElementType() == IJavaElement.FIELD) {
				item.setText(1, "field");
			}
			if (root.getJavaElement(node).getElementType() == IJavaElement.METHOD) {
				item.setText(1, "method");
			}
			if (root.getJavaElement(node).getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
				item.setText(1, "package");
			}
			// The new name comes from the model node, while column 0 shows the current name of the
			// Java element.
			item.setText(2, node.getName());
		}

		// pack table items
		col1.pack();
		col2.pack();
		col3.pack();

		// add table selection listener
		table.addSelectionListener(new NewSelectionAdapter(this) {
			public void widgetSelected(SelectionEvent e) {
				// read out selection indices and build list of node items for later refactoring
				int[] selections = table.getSelectionIndices();
				selectedItems.clear();

				for (int i : selections) {
					// As in the other tabs, row indices map directly to positions in
					// getRenamedElements().
					selectedItems.add(collector.getRenamedElements().get(i));
					userDefinedSelection = true;
				}

				if (selections.length == 0) {
					userDefinedSelection = false;
				}

				// update refactor-selected button status
				Button button = dialog.getButton(refactorSelected);
				if (button != null) {
					button.setEnabled(userDefinedSelection);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// add resize action to the composite to react on modification of dialog size
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = composite.getClientArea();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * table.getBorderWidth() - 4;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table was getting smaller...so make the columns
					// smaller first and then make the table smaller
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
				}
			}
		});

		return composite;
	}

	/**
	 * creates the page for a tabitem for the refactoring tab showing all moved members
	 * @param tabFolder the boundary for the embedded composite to fit into
	 * @return a composite that fills exactly into the tab
	 */
	private Control getMovedMembersTabControl(TabFolder tabFolder) {
		// create base composite to add the layoutdata to
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create table
		final Table table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		FillLayout fillLayout = new FillLayout();
		table.setLayout(fillLayout);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setSize(400, 250);

		// create available columns
		TableColumn col1 = new TableColumn(table, SWT.LEAD);
		col1.setText("member name");
		col1.setWidth(200);

		TableColumn col2 = new TableColumn(table, SWT.LEAD);
		col2.setText("original java class");
		col2.setWidth(200);

		TableColumn col3 = new TableColumn(table, SWT.LEAD);
		col3.setText("new java class in model");
		col3.setWidth(200);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// add table items
		for (Node node : collector.getMovedMembers()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, root.getJavaElement(node).getElementName());
			// The original class is shown as the name of the compilation unit that contains the
			// member.
			item.setText(1, root.getJavaElement(node).getAncestor(IJavaElement.COMPILATION_UNIT).getElementName());
			// The target is the class that holds the member in the model.
			item.setText(2, root.getClassInModel(node).getElementName());
		}

		// pack table items
		col1.pack();
		col2.pack();
		col3.pack();

		// add table selection listener
		table.addSelectionListener(new NewSelectionAdapter(this) {
			public void widgetSelected(SelectionEvent e) {
				// read out selection indices and build list of node items for later refactoring
				int[] selections = table.getSelectionIndices();
				selectedItems.clear();

				for (int i : selections) {
					// Row indices map directly to positions in getMovedMembers().
					selectedItems.add(collector.getMovedMembers().get(i));
					userDefinedSelection = true;
				}

				if (selections.length == 0) {
					userDefinedSelection = false;
				}

				Button button = dialog.getButton(refactorSelected);
				if (button != null) {
					button.setEnabled(userDefinedSelection);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// add resize action to the composite to react on modification of dialog size
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = composite.getClientArea();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * table.getBorderWidth() - 4;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table was getting smaller...so make the columns
					// smaller first and then make the table smaller
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
				}
			}
		});

		return composite;
	}

	/**
	 * creates the page for a tabitem for the refactoring tab showing all non refactorable elements
	 * @param tabFolder the boundary for the embedded composite to fit into
	 * @return a composite that fills exactly into the tab
	 */
	private Control getNonRefactorableTabControl(TabFolder tabFolder) {
		// create base composite to add the layoutdata to
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create table
		final Table table = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		FillLayout fillLayout = new FillLayout();
		table.setLayout(fillLayout);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setSize(400, 250);

		// create available columns
		TableColumn col1 = new TableColumn(table, SWT.LEAD);
		col1.setText("element name");
		col1.setWidth(200);

		TableColumn col2 = new TableColumn(table, SWT.LEAD);
		col2.setText("original java parent");
		col2.setWidth(200);

		TableColumn col3 = new TableColumn(table, SWT.LEAD);
		col3.setText("parent in model");
		col3.setWidth(200);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// add table items
		for (Node node : collector.getNonRefactorableElements()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, root.getJavaElement(node).getElementName());

			// Classes show their package, fields and methods their compilation unit; nodes with
			// other tags leave this column empty.
			if (node.hasAdapter(ClassTag.class)) {
				item.setText(1, root.getJavaElement(node).getAncestor(IJavaElement.PACKAGE_FRAGMENT).getElementName());
			}

			if (node.hasAdapter(FieldTag.class) || node.hasAdapter(MethodTag.class)) {
				item.setText(1, root.getJavaElement(node).getAncestor(IJavaElement.COMPILATION_UNIT).getElementName());
			}

			// Assumes every non-refactorable node has a parent in the model.
			item.setText(2, node.getParent().getName());
			// The node is attached to the row so a double click can find it without mapping
			// indices.
			item.setData(node);
		}

		// pack table items
		col1.pack();
		col2.pack();
		col3.pack();

		// add table selection listener
		table.addSelectionListener(new NewSelectionAdapter(this) {
			public void widgetSelected(SelectionEvent e) {
				// Nothing on this tab can be refactored, so a selection here only empties
				// selectedItems.
				selectedItems.clear();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// add a mouse listener which changes to the model when a item is double clicked
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {

			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (table.getSelection().length != 0) {
					Node node = (Node) table.getSelection()[0].getData();
					// The dialog is closed first, then the node's ancestors are expanded and the
					// node is selected in the model.
					okPressed();
					show(node.getParent());
					node.setSelected(true);
				}
			}

			// expands all ancestors of the given node up to the root
			private void show(CompositeNode parentNode) {
				// Recursion stops at a node without a parent, so the root itself is never
				// expanded.
				if (parentNode.getParent() != null) {
					parentNode.setCollapsed(false);
					show(parentNode.getParent());
				}
			}
		});

		// add resize action to the composite to react on modification of dialog size
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = composite.getClientArea();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * table.getBorderWidth() - 4;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table was getting smaller...so make the columns
					// smaller first and then make the table smaller
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					for (TableColumn col : table.getColumns()) {
						col.setWidth(width / table.getColumns().length);
					}
				}
			}
		});

		return composite;
	}

	/**
	 * creates the button bar for the bottom of the dialog and enables/disables a refactorings based button
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		Button refactorSelectedButton = createButton(parent, refactorSelected, "refactor selection", false);
		// Refactor-selected starts disabled because no row is selected yet; it is enabled later by
		// the table listeners.
		refactorSelectedButton.setEnabled(userDefinedSelection);
		Button refactorAllButton = createButton(parent, refactorAll, "refactor all", false);
		refactorAllButton.setEnabled(refactoringsPossible);
		// Close uses OK_ID, so super.buttonPressed handles it through okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * creates the correct refactoring command depending on the currently selected tab if the refactor-selected button was pressed
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// For the custom ids 1000 and 1001 the base implementation does nothing, so the branches
		// below do all the work.
		super.buttonPressed(buttonId);
		try {
			if (buttonId == refactorSelected) {
				// The non-refactorable tab matches none of these names, so refactor-selected would
				// only close the dialog.
				if (actualTab.equals(movedClassesTabName)) {
					MoveClassAdapter.execute(root, selectedItems);
				}
				if (actualTab.equals(renamedElementsTabName)) {
					RenameElementAdapter.execute(selectedItems);
				}
				if (actualTab.equals(movedMembersTabName)) {
					MoveMemberAdapter.execute(root, selectedItems);
				}
				// The dialog closes after a refactor-selected press even if no branch ran.
				okPressed();
			} else if (buttonId == refactorAll) {
				// Runs moved classes, then renames, then moved members, skipping empty lists;
				// non-refactorable elements are never included.
				if (!collector.getMovedClasses().isEmpty()) {
					MoveClassAdapter.execute(root, collector.getMovedClasses());
				}
				if (!collector.getRenamedElements().isEmpty()) {
					RenameElementAdapter.execute(collector.getRenamedElements());
				}
				if (!collector.getMovedMembers().isEmpty()) {
					MoveMemberAdapter.execute(root, collector.getMovedMembers());
				}
				okPressed();

			}
		} catch (Exception e) {
			// Refactorings that ran before the exception are not undone here, and the dialog is
			// closed anyway.
			System.out.println("!! Fehler beim Ausführen der Refactorings:");
			e.printStackTrace();
			okPressed();
		}
	}

}
