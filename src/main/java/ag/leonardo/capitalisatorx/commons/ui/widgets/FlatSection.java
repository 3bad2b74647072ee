/*
 * A form section that, while flat painting is on and a colour is set, fills its whole area with
 * that colour on every paint. Calls to setTitleBarGradientBackground are redirected to the flat
 * colour while flat painting is on.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;

public class FlatSection extends Section {
	
	private Color flatTitleBarColor;
	private boolean paintFlat = true;
	
	public FlatSection(Composite parent, int style) {
		super(parent, style);
		setupFlatPainting();
	}
	
	public FlatSection(Composite parent, int style, Color titleBarColor) {
		super(parent, style);
		this.flatTitleBarColor = titleBarColor;
		// This constructor also gives the parent the same colour as the title bar.
		parent.setBackground(flatTitleBarColor);
		setupFlatPainting();
	}

	
	private void setupFlatPainting() {
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// With the first constructor the colour stays null, so nothing is painted until
				// setFlatTitleBarColor is called.
				if (paintFlat && flatTitleBarColor != null) {
					paintFlatTitleBar(e.gc);
				}
			}
		});
	}

	private void paintFlatTitleBar(GC gc) {
		Rectangle bounds = getBounds();
		gc.setBackground(flatTitleBarColor);
		// Drawing starts at 0,0 because GC coordinates are relative to this control.
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
	}

	public void setFlatTitleBarColor(Color color) {
		this.flatTitleBarColor = color;
		this.setBackground(color);
		this.setTitleBarBackground(color);
		redraw();
	}
	
	public void setFlatPainting(boolean flat) {
		this.paintFlat = flat;
		redraw();
	}
	
	@Override
	public void setTitleBarGradientBackground(Color color) {
		// When flat painting is off, the standard gradient is applied.
		if (paintFlat) {
			setFlatTitleBarColor(color);
		} else {
			super.setTitleBarGradientBackground(color);
		}
	}
}
