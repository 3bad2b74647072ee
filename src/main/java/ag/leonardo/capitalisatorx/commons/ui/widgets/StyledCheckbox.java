/*
 * A StyledButton fixed to SWT.CHECK, so a click on its label toggles the check box; it takes the
 * parent's background so the composite blends in.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.CommonUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class StyledCheckbox extends StyledButton {

	public StyledCheckbox(Composite parent, int style, String text, CommonUtils commonUtils) {
		this(parent, style, text, null, commonUtils);
	}

	public StyledCheckbox(Composite parent, int style, String text, Integer buttonWidth, CommonUtils commonUtils) {
		super(parent, style, text, SWT.CHECK, buttonWidth, commonUtils);
		// The background is set after super has built the children.
		setBackground(parent.getBackground());
	}

}
