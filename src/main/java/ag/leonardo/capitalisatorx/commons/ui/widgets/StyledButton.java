/*
 * Combines a text-less SWT button with a styled label placed to its right, and makes the label act
 * as part of the button. A mouse-down on the label sets the button's selection, moves focus to the
 * button and fires a Selection event to the button's listeners. While the button holds focus, the
 * label paints a dotted frame; focus changes on the button redraw the label so that this frame
 * appears or disappears. setEnabled passes the state to the button and shows it on the label
 * through its foreground colour.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class StyledButton extends Composite {

	private Button button;
	private Label styledLabel;

	/**
	 * Passes a null width, so the label keeps its natural width.
	 */
	public StyledButton(Composite parent, int style, String text, int buttonStyle, CommonUtils commonUtils) {
		this(parent, style, text, buttonStyle, null, commonUtils);
	}

	public StyledButton(Composite parent, int style, String text, int buttonStyle, Integer styledButtonWidth,
			CommonUtils commonUtils) {
		super(parent, style);

		styledLabel = commonUtils.createStyledLabel(this, text);

		button = commonUtils.createButton(this, "", buttonStyle);

		MouseListener mouseListener = new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// A disabled button ignores clicks on its label.
				if (!button.isEnabled()) {
					return;
				}
				// For a check box the selection flips (checked becomes unchecked); for any other
				// style it is always set to true.
				boolean selection = (SWT.CHECK == buttonStyle ? !button.getSelection() : true);
				button.setSelection(selection);
				button.setFocus();
				// Fires Selection on the button itself, so its listeners run as if the button had
				// been clicked.
				button.notifyListeners(SWT.Selection, null);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		};
		styledLabel.addMouseListener(mouseListener);

		PaintListener paintListener = new PaintListener() {
			// This listener draw dashed rectangle if styled button is focused.
			@Override
			public void paintControl(PaintEvent e) {
				if (button.isFocusControl()) {
					int labelWidth = ((Control) e.widget).getSize().x;
					int labelHeight = ((Control) e.widget).getSize().y;
					int[] dashes = new int[] { 1, 1 };
					e.gc.setLineDash(dashes);
					// The width and height are reduced by one so the frame stays inside the label:
					// on an 80×20 label the rectangle covers pixels 0–79 and 0–19.
					e.gc.drawRectangle(0, 0, labelWidth - 1, labelHeight - 1);
				}
			}
		};
		styledLabel.addPaintListener(paintListener);

		FocusListener focusListener = new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Redraw triggers the paint listener, which adds or drops the dotted frame
				// according to the new focus state.
				styledLabel.redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {
				styledLabel.redraw();
			}
		};
		button.addFocusListener(focusListener);

		FormLayout layout = new FormLayout();
		this.setLayout(layout);

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		button.setLayoutData(formData);

		formData = new FormData();
		// The label sits 5 pixels right of the button; both are attached to the top edge.
		formData.left = new FormAttachment(button, 5);
		formData.top = new FormAttachment(0);
		if (styledButtonWidth != null) {
			formData.width = styledButtonWidth;
		}
		styledLabel.setLayoutData(formData);
	}

	public void setText(String text) {
		styledLabel.setText(text);
	}

	public Button getButton() {
		return this.button;
	}

	@Override
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
		// A disabled label is drawn in Design.NAVIGATION_BACKGROUND instead of the text colour.
		styledLabel.setForeground(enabled
				? Colors.get("text.color")
				: Design.NAVIGATION_BACKGROUND);
	}

	public boolean getSelection() {
		return button.getSelection();
	}

	public void setSelection(boolean selected) {
		// SWT's setSelection fires no Selection event, so the listeners stay silent here, unlike a
		// label click.
		button.setSelection(selected);
		setFocus();
	}
}
