package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in, not the Eclipse class: GEF 3.2's palette calls <code>DragCursors.getCursor(int)</code> while the user
 * drags the palette to a side of the editor; Eclipse 4.26 no longer has the class. This fragment of
 * <code>org.eclipse.ui.workbench</code> answers with the system cursor for the side (1 left, 2 right, 3 top, 4 bottom)
 * and the "not allowed" cursor otherwise.
 */
public final class DragCursors {

	private DragCursors() {
	}

	public static Cursor getCursor(int side) {
		// The workbench class built its own arrow cursors and one for 5 (centre); here 5 and other
		// sides get the system not-allowed cursor.
		int cursor = side == 1 || side == 2 ? SWT.CURSOR_SIZEWE : side == 3 || side == 4 ? SWT.CURSOR_SIZENS : SWT.CURSOR_NO;
		return Display.getCurrent().getSystemCursor(cursor);
	}
}
