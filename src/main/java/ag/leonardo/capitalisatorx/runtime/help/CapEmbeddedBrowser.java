package ag.leonardo.capitalisatorx.runtime.help;

import ag.leonardo.capitalisatorx.commons.ui.images.Images;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A window of its own with a browser for the help pages; its title follows the page shown. Closing
 * the window disposes it.
 */
public class CapEmbeddedBrowser {

	private final Shell shell;

	private final Browser browser;

	public CapEmbeddedBrowser() {
		shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
		shell.setImage(Images.get("capx20.png")); //$NON-NLS-1$
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 750);
		browser = new Browser(shell, SWT.NONE);
		// There is no title until the first page reports one.
		browser.addTitleListener(event -> shell.setText(event.title));
	}

	/**
	 * Loads the URL and brings the window to the front, opening it on the first call.
	 */
	public void displayUrl(String url) {
		browser.setUrl(url);
		// It opens only once; later calls reuse the shell, reload and raise it.
		if (!shell.isVisible()) {
			shell.open();
		}
		// This also applies when it is already open but minimized or behind.
		shell.setMinimized(false);
		shell.forceActive();
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}
}
