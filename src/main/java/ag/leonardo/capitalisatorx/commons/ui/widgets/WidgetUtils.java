/*
 * Static helpers that build and style Nebula Grid viewers and their parts: table viewers, tree
 * viewers, column groups, columns, header labels, and the setup for cell-editor activation. The
 * createViewer overloads fill in defaults and all end in the nine-argument form, which uses a
 * vertical scrollbar and a height offset of 22. Both kinds of viewer get a context menu from a new
 * MenuManager, and the menu is registered with the E4 menu service only when both the service and
 * the ID are given. Every builder sets GridData on its control, so the parent composite needs a
 * GridLayout.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.internal.DefaultColumnGroupHeaderRenderer;
import org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public class WidgetUtils {

	public static GridTableViewer createViewer(Composite parent, String rowLabel, EMenuService menuService,
			String menuID) {
		return createViewer(parent, rowLabel, false, menuService, menuID);
	}

	public static GridTableViewer createViewer(Composite parent, String rowLabel, boolean center,
			EMenuService menuService, String menuID) {
		return createViewer(parent, rowLabel, center, null, menuService, menuID);
	}

	public static GridTableViewer createViewer(Composite parent, String rowLabel, boolean center, Integer yCoor,
			EMenuService menuService, String menuID) {
		return createViewer(parent, rowLabel, center, yCoor, null, menuService, menuID);
	}

	public static GridTableViewer createViewer(Composite parent, String rowLabel, boolean center, Integer yCoor,
			Integer style, EMenuService menuService, String menuID) {
		// The defaults here are a vertical scrollbar and 22 extra pixels of preferred height.
		return createViewer(parent, rowLabel, center, yCoor, style, true, menuService, menuID, 22);
	}

	public static GridTableViewer createViewer(Composite parent, String rowLabel, boolean center, Integer yCoor,
			Integer style, boolean verticalScrollbar, EMenuService menuService, String menuID, final int offset) {
		// Horizontal scrolling is always on, vertical scrolling only on request, and any caller
		// style bits are ORed into the style.
		Grid grid = new Grid(parent, SWT.SINGLE | SWT.H_SCROLL | (verticalScrollbar ? SWT.V_SCROLL : 0)
				| SWT.MULTI | (style != null ? style : 0)) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				Point pt = super.computeSize(wHint, hHint, changed);
				// Adds offset to the preferred height; for example, a grid that prefers 200 pixels
				// with the default offset reports 222.
				return new Point(pt.x, pt.y + offset);
			}

			@Override
			public boolean getColumnScrolling() {
				// Returning false means horizontal scrolling is done by pixel, not column by
				// column.
				return false;
			}
		};

		GridTableViewer gridTableViewer = new GridTableViewer(grid);
		MenuManager manager = new MenuManager();
		// The context menu is attached even without registration, so the control always has one.
		gridTableViewer.getControl().setMenu(manager.createContextMenu(gridTableViewer.getControl()));
		if (menuService != null && menuID != null) {
			menuService.registerContextMenu(gridTableViewer.getControl(), menuID);
		}

		Grid table = gridTableViewer.getGrid();
		table.setHeaderVisible(true);
		table.setItemHeaderWidth(100);
		// The row header, 100 pixels wide, is shown only when a row label is given.
		table.setRowHeaderVisible(rowLabel != null);

		table.setTopLeftRenderer(new DefaultTopLeftRenderer() {
			@Override
			public void paint(GC gc, Object value) {
				// The top-left corner is always filled with the composite background, whether or
				// not a label is drawn.
				gc.setBackground(Design.COMPOSITE_BACKGROUND);
				gc.fillRectangle(getBounds());
				if (rowLabel != null) {
					gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
					// draw text horizontally centered near the bottom.
					Rectangle bounds = getBounds();
					Point textSize = gc.textExtent(rowLabel);
					// Example: with bounds 100 wide and text 40 wide, x = bounds.x + 30; y puts
					// the bottom of the text 3 pixels above the bottom edge.
					int x = bounds.x + (bounds.width - textSize.x) / 2;
					int y = bounds.y + (bounds.height - textSize.y) - 3;
					gc.drawText(rowLabel, x, y, true);
				}
			}
		});

		table.setLinesVisible(true);
		table.setLineColor(Colors.get("table.lines"));
		table.setCellSelectionEnabled(true);
		table.setSelectionEnabled(true);

		table.setBackground(Design.WIDGET_BACKGROUND);
		// This second call replaces the colour set just above, so SECTION_TITLE_BACKGROUND is the
		// line colour in effect.
		table.setLineColor(Design.SECTION_TITLE_BACKGROUND);

		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = false;
		// The grid grabs spare vertical space but not horizontal space; GridData works only inside
		// a GridLayout parent.
		gd.grabExcessVerticalSpace = true;
		gridTableViewer.getControl().setLayoutData(gd);
		return gridTableViewer;
	}

	public static GridColumnGroup createGridColumnGroup(Grid grid, final String columnGroupLabel) {
		GridColumnGroup columnGroup = new GridColumnGroup(grid, SWT.NONE);
		columnGroup.setText(columnGroupLabel);
		columnGroup.setHeaderRenderer(new DefaultColumnGroupHeaderRenderer() {
			@Override
			public void paint(GC gc, Object value) {
				((GridColumnGroup) value).setText("");
				super.paint(gc, value);
				Rectangle r = getBounds();
				gc.setBackground(Design.COMPOSITE_BACKGROUND);
				gc.fillRectangle(r.x, r.y, r.width, r.height);
				gc.setForeground(Colors.get("text.color"));
				// Example: a 24-pixel header with a 14-pixel font gives a margin of 5, so the
				// label is drawn at x = row header width + 5, y = 5.
				int margin = (r.height - gc.getFontMetrics().getHeight()) / 2;
				gc.drawString(columnGroupLabel, grid.getRowHeaderWidth() + margin, margin, true);
			}
		});
		return columnGroup;
	}

	public static GridColumn createColumn(Grid grid, int reduceHeight, int width, int alignment) {
		return createColumn(grid, reduceHeight, width, alignment, false, false);
	}

	public static GridColumn createColumn(Grid grid, int reduceHeight, int width, int alignment, boolean inputTable,
			boolean hideLowerBorderLine) {
		GridColumn column = new GridColumn(grid, SWT.NONE);
		// Only this grid-level overload passes the inputTable and hideLowerBorderLine flags to the
		// header renderer; the group overloads use its no-argument form.
		column.setHeaderRenderer(new ColumnHeaderRenderer(inputTable, hideLowerBorderLine));
		column.setWidth(width);
		column.setAlignment(alignment);
		// Columns cannot be dragged to another position.
		column.setMoveable(false);
		return column;
	}

	public static GridColumn createColumn(GridColumnGroup gridColumnGroup, int reduceHeight, int width, int alignment) {
		GridColumn column = new GridColumn(gridColumnGroup, SWT.NONE);
		column.setHeaderRenderer(new ColumnHeaderRenderer());
		column.setWidth(width);
		column.setAlignment(alignment);
		column.setMoveable(false);
		return column;
	}

	/**
	 * No width or alignment is set here, so the column keeps the Grid defaults.
	 */
	public static GridColumn createColumn(GridColumnGroup gridColumnGroup, int reduceHeight) {
		GridColumn column = new GridColumn(gridColumnGroup, SWT.NONE);
		column.setHeaderRenderer(new ColumnHeaderRenderer());
		return column;
	}

	public static GridTreeViewer createTreeViewer(Composite parent, EMenuService menuService, String menuID) {
		final GridTreeViewer gridTreeViewer = new GridTreeViewer(parent,
				SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE | SWT.BORDER);
		MenuManager manager = new MenuManager();
		Menu menu = manager.createContextMenu(gridTreeViewer.getControl());
		gridTreeViewer.getControl().setMenu(menu);
		if (menuService != null && menuID != null) {
			menuService.registerContextMenu(gridTreeViewer.getControl(), menuID);
		}

		Grid table = gridTreeViewer.getGrid();
		table.setHeaderVisible(true);
		table.setRowHeaderVisible(false);
		// Column scrolling is switched off through the setter, whereas the table viewer overrides
		// getColumnScrolling.
		table.setColumnScrolling(false);

		table.setLinesVisible(true);
		table.setCellSelectionEnabled(true);

		table.setBackground(Design.WIDGET_BACKGROUND);
		table.setLineColor(Design.SECTION_TITLE_BACKGROUND);

		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = false;
		gd.grabExcessVerticalSpace = true;
		gridTreeViewer.getControl().setLayoutData(gd);

		// remove selection when the grid loses focus
		table.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				gridTreeViewer.setSelection(null);
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Ignore
			}

		});

		return gridTreeViewer;
	}

	/**
	 * Replaces the layout of c with a margin-free GridLayout and fills it with a centred label; a
	 * mouse-down on the label clears the grid's selection and then selects the whole column at
	 * columnIndex.
	 */
	public static void createHeaderLabel(Composite c, final String headerText, int width, final int columnIndex,
			final Grid grid, Integer heightHint) {
		final CLabel label = new CLabel(c, SWT.CENTER);
		label.setForeground(Colors.get("text.color"));

		label.setText(headerText);
		label.setAlignment(SWT.CENTER);

		MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				grid.deselectAll();
				grid.selectColumn(columnIndex);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		};
		label.addMouseListener(mouseListener);

		label.addListener(SWT.MouseEnter, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Forces the arrow cursor whenever the pointer enters the label.
				label.setCursor(label.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
			}
		});

		label.setBackground(Design.COMPOSITE_BACKGROUND);
		GridLayout layout = new GridLayout();
		// The margins are changed after setLayout on the same object, so they still take effect.
		c.setLayout(layout);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// no extra margin
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		if (heightHint != null) {
			gd.heightHint = heightHint;
		}
		label.setLayoutData(gd);
	}

	/**
	 * Editors open only for the events named in the existing comment. For example, a right click
	 * (button 3) or any key other than Enter returns false.
	 */
	public static void configureEditorActivation(final GridTableViewer tv) {
		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(tv) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// The checks on MOUSE_CLICK_SELECTION cast sourceEvent to MouseEvent; any other
				// source type for that event type throws.
				boolean isLeftMouseSelect = event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
						&& ((MouseEvent) event.sourceEvent).button == 1;
				// Opens an editor for TRAVERSAL or PROGRAMMATIC, a left mouse button with
				// MOUSE_CLICK_SELECTION, or Enter with KEY_PRESSED.
				if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| isLeftMouseSelect && event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
						|| event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.CR
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
					return true;
				}
				return false;
			}
		};

		// Tab moves editing sideways and wraps to the neighbouring row; vertical tabbing and
		// keyboard activation are also enabled.
		GridViewerEditor.create(tv, actSupport,
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
						| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);

		tv.getColumnViewerEditor().addEditorActivationListener(new ColumnViewerEditorActivationListener() {
			@Override
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
			}

			@Override
			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
			}

			@Override
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				ViewerCell cell = (ViewerCell) event.getSource();
				// Before an editor opens, the grid scrolls so that the column of the cell being
				// edited is visible.
				tv.getGrid().showColumn(tv.getGrid().getColumn(cell.getColumnIndex()));
			}

			@Override
			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
			}
		});
	}

}
