/*
 * Builds SWT layouts and layout data through chained calls. grid(), form() and row() each return a
 * fresh mutable builder whose setters record values and return the same builder, and build()
 * copies those values into a new layout object. applyTo(composite) is build() followed by
 * setLayout, so each call installs its own layout instance, and later setter calls leave layouts
 * already built untouched. The static gridData and formData helpers produce per-control layout
 * data for children of GridLayout and FormLayout parents.
 */
package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.util.CommonConstants;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Fluent builder for creating layouts with a consistent API.
 */
public class LayoutBuilder {

	/**
	 * Builder for GridLayout
	 */
	public static class GridLayoutBuilder {
		/**
		 * These defaults apply when no setter is called: one column, columns sized independently,
		 * no side margin, and 5 pixels of top/bottom margin and of spacing between cells.
		 */
		private int numColumns = 1;
		private boolean equalWidth = false;
		private int marginWidth = 0;
		private int marginHeight = 5;
		private int verticalSpacing = 5;
		private int horizontalSpacing = 5;

		public GridLayoutBuilder columns(int num) {
			this.numColumns = num;
			return this;
		}

		public GridLayoutBuilder equalWidth(boolean equal) {
			this.equalWidth = equal;
			return this;
		}

		public GridLayoutBuilder margins(int width, int height) {
			this.marginWidth = width;
			this.marginHeight = height;
			return this;
		}

		/**
		 * Arguments are vertical first, then horizontal, so spacing(2, 8) gives 2 pixels between
		 * rows and 8 between columns.
		 */
		public GridLayoutBuilder spacing(int vertical, int horizontal) {
			this.verticalSpacing = vertical;
			this.horizontalSpacing = horizontal;
			return this;
		}

		/**
		 * Only the six recorded values are set; every other GridLayout field keeps its SWT
		 * default.
		 */
		public GridLayout build() {
			GridLayout layout = new GridLayout(numColumns, equalWidth);
			layout.marginWidth = marginWidth;
			layout.marginHeight = marginHeight;
			layout.verticalSpacing = verticalSpacing;
			layout.horizontalSpacing = horizontalSpacing;
			return layout;
		}

		public void applyTo(Composite composite) {
			composite.setLayout(build());
		}
	}

	/**
	 * Builder for FormLayout
	 */
	public static class FormLayoutBuilder {
		/**
		 * All values are zero by default, so controls attached at offset 0 sit flush against the
		 * parent's edge and against each other.
		 */
		private int marginWidth = 0;
		private int marginHeight = 0;
		private int spacing = 0;

		public FormLayoutBuilder margins(int width, int height) {
			this.marginWidth = width;
			this.marginHeight = height;
			return this;
		}

		public FormLayoutBuilder spacing(int spacing) {
			this.spacing = spacing;
			return this;
		}

		public FormLayout build() {
			FormLayout layout = new FormLayout();
			layout.marginWidth = marginWidth;
			layout.marginHeight = marginHeight;
			layout.spacing = spacing;
			return layout;
		}

		public void applyTo(Composite composite) {
			composite.setLayout(build());
		}
	}

	/**
	 * Builder for RowLayout
	 */
	public static class RowLayoutBuilder {
		/**
		 * Controls stack top to bottom unless horizontal() is called, and the gap between them
		 * starts at the shared VERTICAL_SPACING constant.
		 */
		private int type = org.eclipse.swt.SWT.VERTICAL;
		private int spacing = CommonConstants.VERTICAL_SPACING;
		private boolean fill = false;
		private int marginLeft = 0;
		private int marginTop = 0;

		public RowLayoutBuilder vertical() {
			this.type = org.eclipse.swt.SWT.VERTICAL;
			return this;
		}

		public RowLayoutBuilder horizontal() {
			this.type = org.eclipse.swt.SWT.HORIZONTAL;
			return this;
		}

		public RowLayoutBuilder spacing(int spacing) {
			this.spacing = spacing;
			return this;
		}

		public RowLayoutBuilder fill(boolean fill) {
			this.fill = fill;
			return this;
		}

		/**
		 * Only the left and top margins are configurable; the right and bottom margins keep
		 * RowLayout's own defaults.
		 */
		public RowLayoutBuilder margins(int left, int top) {
			this.marginLeft = left;
			this.marginTop = top;
			return this;
		}

		public RowLayout build() {
			RowLayout layout = new RowLayout(type);
			layout.spacing = spacing;
			layout.fill = fill;
			layout.marginLeft = marginLeft;
			layout.marginTop = marginTop;
			return layout;
		}

		public void applyTo(Composite composite) {
			composite.setLayout(build());
		}
	}

	/**
	 * Creates a new GridLayout builder
	 */
	public static GridLayoutBuilder grid() {
		return new GridLayoutBuilder();
	}

	/**
	 * Creates a new FormLayout builder
	 */
	public static FormLayoutBuilder form() {
		return new FormLayoutBuilder();
	}

	/**
	 * Creates a new RowLayout builder
	 */
	public static RowLayoutBuilder row() {
		return new RowLayoutBuilder();
	}

	/**
	 * Creates a GridData that fills horizontally and is vertically centered.
	 */
	public static GridData gridData() {
		return new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.CENTER, true, false);
	}

	/**
	 * Creates a GridData with horizontal span.
	 */
	public static GridData gridData(int colspan) {
		// Starts from the fill/center data so that only the span differs; gridData(2) makes a
		// control cover two columns of the parent grid.
		GridData gd = gridData();
		gd.horizontalSpan = colspan;
		return gd;
	}

	/**
	 * Creates a GridData with horizontal span and vertical alignment.
	 */
	public static GridData gridData(int colspan, int valign) {
		// valign goes straight to GridData as the vertical alignment, such as SWT.TOP; horizontal
		// fill and horizontal grab stay as in gridData().
		GridData gd = new GridData(org.eclipse.swt.SWT.FILL, valign, true, false);
		gd.horizontalSpan = colspan;
		return gd;
	}

	/**
	 * Creates a FormData with standard settings.
	 */
	public static FormData formData() {
		return new FormData();
	}

	/**
	 * Creates a FormData that attaches to the left with an offset.
	 */
	public static FormData formDataLeft(int offset) {
		FormData fd = new FormData();
		// Numerator 0 pins the left edge at 0% of the parent's width plus the offset, so offset 12
		// places the control 12 pixels in from the parent's left edge.
		fd.left = new FormAttachment(0, offset);
		return fd;
	}

	/**
	 * Creates a FormData that is vertically centered on the reference control.
	 */
	public static FormData formDataCentered(Control referenceControl) {
		FormData fd = new FormData();
		// Attaching the top edge to the reference control with SWT.CENTER lines up the vertical
		// centres of the two controls; the left, right and bottom attachments stay unset.
		fd.top = new FormAttachment(referenceControl, 0, org.eclipse.swt.SWT.CENTER);
		return fd;
	}
}
