// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridEditor), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Keeps a cell editor control over its cell while the grid scrolls or resizes; hides it while its
 * cell lies under the header or the row header.
 */
public class GridEditor extends ControlEditor {

	private final Grid grid;
	private GridItem item;
	private int column;
	private boolean hidden;

	public GridEditor(Grid grid) {
		super(grid);
		this.grid = grid;
		grid.editors.add(this);
	}

	public void setEditor(Control editor, GridItem item, int column) {
		this.item = item;
		this.column = column;
		hidden = false;
		setEditor(editor);
	}

	@Override
	public void layout() {
		Control editor = getEditor();
		if (editor == null || editor.isDisposed() || item == null || item.isDisposed()) {
			return;
		}
		// Fills the whole cell; Nebula's GridEditor honours ControlEditor's minimumWidth, grab and
		// alignment fields.
		Rectangle r = item.getBounds(column);
		editor.setBounds(r);
		boolean inView = r.y >= grid.getHeaderHeight() && r.x >= grid.getRowHeaderWidth();
		if (!inView) {
			hidden = true;
			editor.setVisible(false);
		} else if (hidden) {
			hidden = false;
			editor.setVisible(true);
		}
	}

	@Override
	public void dispose() {
		grid.editors.remove(this);
		super.dispose();
	}
}
