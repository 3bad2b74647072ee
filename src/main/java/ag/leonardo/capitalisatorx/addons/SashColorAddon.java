package ag.leonardo.capitalisatorx.addons;

import ag.leonardo.capitalisatorx.commons.util.Design;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import org.eclipse.e4.ui.workbench.renderers.swt.SashLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 *
 * sets the Sash background color.
 *
 */
public class SashColorAddon
{
	@Inject
	private Display display;

	@PostConstruct
	public void init()
	{
		// A display-wide filter sees every Paint event, so each sash composite is recolored just
		// before it paints, including ones created after this addon starts.
		display.addFilter(SWT.Paint, event -> {
			if (event.widget instanceof final Composite compo)
			{
				// Only composites laid out by SashLayout are touched; other composites keep their
				// own background. Only a different colour is set: on GTK every setBackground
				// repaints, and a repaint here would loop and starve Display.asyncExec.
				if (compo.getLayout() instanceof SashLayout && !Design.NAVIGATION_BACKGROUND.equals(compo.getBackground()))
				{
					compo.setBackground(Design.NAVIGATION_BACKGROUND);
				}
			}
		});
	}
}
