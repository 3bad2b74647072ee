/*
 * Builds Nebula grids through WidgetUtils in a shell, shows them so layout and painting take
 * place, and then drives them with synthetic SWT events. One test checks item contents, row
 * headers and header placement; one selects cells by mouse and shift-arrow keys and reads what
 * GridCopyHandler puts on the clipboard; one expands a tree row by clicking. JUnit creates a new
 * instance for each test, so each gets its own shell, disposed afterwards together with all its
 * widgets.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.commons.ui.actions.handlers.GridCopyHandler;
import ag.leonardo.capitalisatorx.tables.model.RowHeaderLabelProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModelLabelProvider;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Grids built by WidgetUtils: rows, headers, cell selection by mouse and keys, copying, tree rows.
 */
class GridTablesTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/** A table grid as the table editors build it: a column group, header labels and a row header. */
	private GridTableViewer table() {
		GridTableViewer viewer = WidgetUtils.createViewer(shell, "Alter", null, null);
		Grid grid = viewer.getGrid();
		GridColumnGroup group = WidgetUtils.createGridColumnGroup(grid, "Faktoren");
		// Two columns in one group, each with a header composite holding a label; later tests find
		// that label through the column's header control.
		for (int i = 0; i < 2; i++) {
			GridColumn column = WidgetUtils.createColumn(group, 0, 80, SWT.RIGHT);
			Composite header = new Composite(grid, SWT.NONE);
			WidgetUtils.createHeaderLabel(header, "Spalte " + i, 80, i, grid, null);
			column.setHeaderControl(header);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new TableModelLabelProvider());
		viewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider("Alter"));
		// Each array holds the two cell texts followed by the row header value, so row 1 shows c
		// and d with 61 as its header.
		viewer.setInput(List.of(new String[] { "a", "b", "60" }, new String[] { "c", "d", "61" },
				new String[] { "e", "f", "62" }));
		return viewer;
	}

	private void show() {
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
		shell.open();
		shell.layout();
		// Drains the event queue until it is empty, so bounds are final before the tests measure
		// them.
		while (Display.getDefault().readAndDispatch()) {
			// let the grid paint and lay out its header controls
		}
	}

	private static void send(Control control, int type, int x, int y, int stateMask, int keyCode) {
		Event e = new Event();
		// Button is always 1, so mouse events act as left clicks; key events use keyCode with
		// stateMask, e.g. SHIFT to extend a selection.
		e.button = 1;
		e.x = x;
		e.y = y;
		e.stateMask = stateMask;
		e.keyCode = keyCode;
		// notifyListeners calls the control's listeners directly instead of going through the OS
		// event queue.
		control.notifyListeners(type, e);
	}

	@Test
	void rowsExistAtOnceWithRowHeadersAndHeaderControlsBelowTheGroupRow() {
		GridTableViewer viewer = table();
		Grid grid = viewer.getGrid();
		assertEquals(3, grid.getItemCount());
		assertEquals("c", ((String[]) grid.getItem(1).getData())[0]);
		assertEquals("d", grid.getItem(1).getText(1));
		assertEquals("61", grid.getItem(1).getHeaderText().trim());
		// Selecting an index beyond the three rows must not throw before the grid is shown.
		grid.select(99);
		show();
		Rectangle header = grid.getColumn(1).getHeaderControl().getBounds();
		Rectangle cell = grid.getItem(0).getBounds(1);
		// Header controls sit below the group row (y > 0) and end no lower than the top of the
		// first cell.
		assertTrue(header.y > 0 && header.y + header.height <= cell.y, header + " above " + cell);
		assertEquals(cell.x + 1, header.x);
		// A cell x of 180 means a row header 100 wide plus column 0 of 80; the header control is
		// inset by one pixel.
		assertEquals(100 + 80, cell.x, "row header and column 0 lie left of column 1");
	}

	@Test
	void cellsSelectedByMouseAndKeysAreCopiedRowByRow() throws Exception {
		GridTableViewer viewer = table();
		Grid grid = viewer.getGrid();
		show();
		Rectangle b = grid.getItem(0).getBounds(0);
		// A press and release inside cell (0,0) anchors the selection; shift-right then shift-down
		// extend it to the 2×2 block a, b / c, d.
		send(grid, SWT.MouseDown, b.x + 5, b.y + 5, 0, 0);
		send(grid, SWT.MouseUp, b.x + 5, b.y + 5, 0, 0);
		send(grid, SWT.KeyDown, 0, 0, SWT.SHIFT, SWT.ARROW_RIGHT);
		send(grid, SWT.KeyDown, 0, 0, SWT.SHIFT, SWT.ARROW_DOWN);
		// The copy handler is given no grid, so the test first makes sure the grid is the focused
		// control.
		assertSame(grid, Display.getDefault().getFocusControl());
		new GridCopyHandler().execute();
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// Cells are tab-separated within a row and rows newline-separated, with no trailing
		// newline.
		assertEquals("a\tb\nc\td", clipboard.getContents(TextTransfer.getInstance()));

		Control label = ((Composite) grid.getColumn(1).getHeaderControl()).getChildren()[0];
		// Pressing the header label of column 1 selects that whole column, so the copy yields b, d
		// and f, one per line.
		send(label, SWT.MouseDown, 1, 1, 0, 0);
		new GridCopyHandler().execute();
		assertEquals("b\nd\nf", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	void treeRowsAreFilledWhenTheUserExpandsThem() {
		GridTreeViewer viewer = WidgetUtils.createTreeViewer(shell, null, null);
		Grid grid = viewer.getGrid();
		// Marking this column as the tree column makes it carry the expand toggles.
		WidgetUtils.createColumn(grid, 0, 120, SWT.LEFT).setTree(true);
		Map<String, List<String>> children = Map.of("2020", List.of("Jan", "Feb"));
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return children.keySet().toArray();
			}

			@Override
			public Object[] getChildren(Object parent) {
				return children.getOrDefault(parent, List.of()).toArray();
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return children.containsKey(element);
			}
		});
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(children);
		show();
		Rectangle b = grid.getItem(0).getBounds(0);
		// Clicking the only top row, 2020, expands it: its two children are added, giving three
		// items.
		send(grid, SWT.MouseDown, b.x + 5, b.y + 5, 0, 0);
		assertEquals(3, grid.getItemCount());
		assertEquals("Feb", grid.getItem(2).getText(0));
		// The child rows are laid out below the clicked row, so the new items got their own
		// bounds.
		assertTrue(grid.getItem(2).getBounds(0).y > b.y);
	}
}
