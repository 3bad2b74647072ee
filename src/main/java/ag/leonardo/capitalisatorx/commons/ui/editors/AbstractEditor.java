/*
 * Base for form-based editors. init creates the LeoToolkit and then runs the subclass's
 * internal_init, and createPartControl uses that toolkit to build a scrolled form with a title
 * area before the subclass fills it through updateContent. init must run before createPartControl,
 * because the toolkit is null until then. Saving is inert here: doSave and doSaveAs do nothing,
 * and isDirty and isSaveAsAllowed return false.
 */
package ag.leonardo.capitalisatorx.commons.ui.editors;

import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class AbstractEditor { 

	private LeoToolkit toolkit;
	protected ScrolledForm form;
	protected StyledText titleComponent;

	/**
	 * Creates the panel for the editor with a reflowing layout.
	 * @param parent The parent composite.
	 */
	public void createPartControl(Composite parent) {
		createPartControl(parent, false);
	}

	public void createPartControl(Composite parent, boolean ignoreReflow) {
        if (ignoreReflow)
            form = toolkit.createScrolledFormNoReflow(parent);
        else
            form = toolkit.createScrolledForm(parent);
		form.setBackground(Design.COMPOSITE_BACKGROUND);

		// The scrolled form's content is cast to Form to reach its head, where a read-only,
		// wrapping StyledText with HEADER_MARGIN on every side becomes the title component.
		Composite head = ((Form) form.getContent()).getHead();
		Composite headClient = new Composite(head, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = CommonConstants.HEADER_MARGIN;
		layout.marginHeight = CommonConstants.HEADER_MARGIN;
		headClient.setLayout(layout);
		titleComponent = new StyledText(headClient, SWT.READ_ONLY | SWT.WRAP);

		// Runs last, so subclass code can rely on form and titleComponent already existing.
		updateContent();
	}

	public void doSave(IProgressMonitor monitor) {
		// Not used.
	}

	public void doSaveAs() {
		// Not used.
	}

	public void init(IEditorInput input) throws PartInitException {
		toolkit  = new LeoToolkit(Display.getCurrent());
		internal_init();
	}
	
	protected abstract void internal_init();
	
	protected void handleCopyInGrid() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * form is null until createPartControl has run, so a focus request before that is ignored.
	 */
	public void setFocus() {
		if (form != null)
			form.setFocus();
	}

	public LeoToolkit getToolkit() {
		return toolkit;
	}

	public ScrolledForm getForm() {
		return form;
	}

    public abstract void updateContent();
}
