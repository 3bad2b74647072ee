package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Fonts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Factory class for creating SWT widgets with consistent styling.
 * Wraps LeoToolkit and applies standard fonts, colors, and behavior.
 */
public class WidgetFactory {
	
	private final LeoToolkit toolkit;

	/**
	 * Creates a new WidgetFactory with the given toolkit.
	 * 
	 * @param toolkit The LeoToolkit to use for widget creation
	 */
	public WidgetFactory(LeoToolkit toolkit) {
		this.toolkit = toolkit;
	}

	/**
	 * Creates a label with standard styling.
	 * 
	 * @param composite The parent composite
	 * @param title The label text
	 * @return The created label
	 */
	public Label createLabel(Composite composite, String title) {
		// The background is copied from the parent so the label blends into forms with a custom
		// colour.
		Label label = new Label(composite, SWT.NONE);
		label.setFont(Fonts.get("regular"));
		label.setForeground(Colors.get("text.color"));
		label.setBackground(composite.getBackground());
		label.setText(title);
		return label;
	}

	/**
	 * Creates a text field with standard behavior.
	 * Includes automatic text selection on focus and clearing on focus-out.
	 * 
	 * @param composite The parent composite
	 * @param style The SWT style flags
	 * @return The created text field
	 */
	public Text createTextField(Composite composite, int style) {
		Text text = toolkit.createText(composite, "", style);
		// Selecting everything on focus lets typing replace the whole value; clearing on focus-out
		// stops the highlight remaining on an inactive field.
		text.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				text.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (text.getSelectionCount() > 0)
					text.clearSelection();
			}

		});
		return text;
	}

	/**
	 * Creates a button with standard styling.
	 * 
	 * @param composite The parent composite
	 * @param title The button text
	 * @param style The SWT style flags
	 * @return The created button
	 */
	public Button createButton(Composite composite, String title, int style) {
		// Only the background is adjusted; font and colour come from the toolkit.
		Button button = toolkit.createButton(composite, title, style);
		button.setBackground(composite.getBackground());
		return button;
	}

	/**
	 * Creates a radio button with standard styling.
	 * 
	 * @param composite The parent composite
	 * @param title The button text
	 * @return The created radio button
	 */
	public Button createRadioButton(Composite composite, String title) {
		// Radio buttons also get the label font and colour so their text matches nearby labels.
		Button button = toolkit.createButton(composite, title, SWT.RADIO);
		button.setFont(Fonts.get("regular"));
		button.setForeground(Colors.get("text.color"));
		button.setBackground(composite.getBackground());
		return button;
	}

	/**
	 * Creates a composite with standard styling.
	 * 
	 * @param parent The parent composite
	 * @return The created composite
	 */
	public Composite createComposite(Composite parent) {
		// Styling is left entirely to the toolkit.
		return toolkit.createComposite(parent);
	}

}
