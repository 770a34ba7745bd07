package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.policies.DropResourceRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * A drop target listener based on the {@link LocalSelectionTransfer}.
 * Dropped Java elements are passed on as a {@link DropResourceRequest}.
 */
public class DropTargetListener extends AbstractTransferDropTargetListener {

	/**
	 * Create a new instance of a DropTargetListener.
	 * 
	 * @param viewer not <b>null</b>
	 */
	public DropTargetListener(EditPartViewer viewer) {
		super(viewer, LocalSelectionTransfer.getInstance());
	}
	
	@Override
	public void drop(DropTargetEvent event) {
		// Reported to the drag source as a copy, so the source does not treat the dragged elements
		// as moved away.
		event.detail = DND.DROP_COPY;
		super.drop(event);
		// lay out what the drop added, as opening the editor does
		if (event.detail != DND.DROP_NONE) {
			((Node) getViewer().getContents().getModel()).doLayout();
		}
	}

	@Override
	protected Request createTargetRequest() {
		DropResourceRequest request = new DropResourceRequest();
		return request;
	}

	@Override
	protected void updateTargetRequest() {
		DropResourceRequest request = (DropResourceRequest) getTargetRequest();
		try {
			DropTargetEvent e = getCurrentEvent();
			ISelection selection = LocalSelectionTransfer.getInstance().getSelection();
			IStructuredSelection strSel = (IStructuredSelection)selection; 
			// A selection item that is not an IJavaElement makes toArray throw
			// ArrayStoreException, which the catch below handles.
			IJavaElement[] elements = (IJavaElement[]) strSel.toList().toArray(new IJavaElement[strSel.size()]);
			request.setJavaElements(elements);
			request.setDropLocation(new Point(e.x, e.y));
		} catch (Exception e) {
			// Any failure, such as a missing or unstructured selection or a non-Java item, leaves
			// the request without elements and skips updating the drop location.
			request.setJavaElements(null);
		}
	}
}
