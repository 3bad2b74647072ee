/*
 * A FormToolkit whose text fields get the design's widget background and whose composites, forms
 * and scrolled forms copy their parent's background. It adds helpers for a scrolled form whose
 * reflow does nothing and for a table viewer over a toolkit table. It also creates sections that
 * default to title bar, twistie and expanded, and a separator composite painted in the navigation
 * colour.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Customised Toolkit
 *
 */
public class LeoToolkit extends FormToolkit {

	/**
	 * Overload with SWT.NONE as the style, giving the same background as the three-argument
	 * version.
	 */
	public Text createText(Composite parent, String value) {
		Text text = super.createText(parent, value, SWT.NONE);
		text.setBackground(Design.WIDGET_BACKGROUND);
		return text;
	}
	
	@Override
	public Text createText(Composite parent, String value, int style) {
		Text text = super.createText(parent, value, style);
		text.setBackground(Design.WIDGET_BACKGROUND);
		return text;
	}

    public LeoToolkit(Display display) {
        super(display);
    }
    
    
    /**
     * Creates a scrolled form whose reflow does nothing.
     */
    public ScrolledForm createScrolledFormNoReflow(Composite parent) {
    	// Because reflow is overridden to do nothing, calls that ask this form to recompute its
    	// content layout have no effect.
    	final ScrolledForm form = new ScrolledForm(parent, SWT.V_SCROLL
                | SWT.H_SCROLL | Window.getDefaultOrientation()) {
    		@Override
    		public void reflow(boolean flushCache) {
    			// reflow is disabled
    		}
    	};
        form.setExpandHorizontal(true);
        form.setExpandVertical(true);
        // Uses the JFace header font for the form.
        form.setFont(JFaceResources.getHeaderFont());
        return form;
    }

	public TableViewer createTableViewer(Composite parent, int style) {
		Table table = createTable(parent, style);
		return new TableViewer(table);
	}
	
	private static final int SECTION_STYLE = Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE;
	
	/**
	 * Add 'Border' decoration.
	 * 
	 * @param control
	 * @noreference
	 */
	private void addBorderDecoration(Control control) {
		assert control != null;
		// This key and value are the FormToolkit convention that makes its border painter draw a
		// text-style border around the control.
		control.setData("FormWidgetFactory.drawBorder", "textBorder");
	}

	public Section createSection(Composite parent) {
		// Uses the default style: title bar, expanded, twistie.
		return createSection(parent, SECTION_STYLE);
	}


	@Override
	public Composite createComposite(Composite parent) {
		Composite composite = super.createComposite(parent);
		// The parent's colour replaces the toolkit default, so nested composites blend into
		// backgrounds that differ from the toolkit's.
		composite.setBackground(parent.getBackground());
		return composite;
	}
	
	@Override
	public Composite createComposite(Composite parent, int style) {
		Composite composite = super.createComposite(parent, style);
		composite.setBackground(parent.getBackground());
		return composite;
	}
	@Override
	public ScrolledForm createScrolledForm(Composite parent) {
		ScrolledForm scrolledForm = super.createScrolledForm(parent);
		scrolledForm.setBackground(parent.getBackground());
		return scrolledForm;
	}
	
	@Override
	public Form createForm(Composite parent) {
		Form form = super.createForm(parent);
		form.setBackground(parent.getBackground());
		return form;
	}
	
	public Composite createCompositeSeparator(Composite parent) {

		final Composite separator = new Composite(parent, SWT.LEFT_TO_RIGHT);

 		// On each paint the separator's full bounds are filled with the navigation colour; paints
 		// after disposal are ignored.
 		separator.addListener(SWT.Paint, e -> {
			if (separator.isDisposed()) {
				return;
			}

			Rectangle bounds = separator.getBounds();

			GC gc = e.gc;
			gc.setBackground(Design.NAVIGATION_BACKGROUND);
			gc.fillRectangle(0, 0, bounds.width, bounds.height);
		});

		// When the parent is a Section, the separator is registered as its separator control;
		// otherwise it is just a child composite.
		if (parent instanceof Section) {
			Section section = (Section) parent;
			section.setSeparatorControl(separator);
		}

		return separator;
	}
	
}
