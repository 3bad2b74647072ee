package ag.leonardo.capitalisatorx.commons.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The title line of the editors: an empty title is shown without a style. */
class EditorTitleTest {

	@Test
	void leererTitel() {
		Shell shell = new Shell(Display.getDefault());
		try {
			StyledText title = new StyledText(shell, SWT.NONE);
			EditorTitle.fillComponent("", title, shell.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			assertEquals(0, title.getStyleRanges().length);
		} finally {
			shell.dispose();
		}
	}
}
