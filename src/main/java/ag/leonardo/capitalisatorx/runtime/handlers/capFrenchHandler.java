/*
 * Switches the application to French by storing the fr_CH locale and restarting the workbench.
 * execute returns at once if French is already active, saves all dirty parts, writes the locale
 * through ConfigFileChanger, hides open content parts and then asks the workbench to restart. If
 * the restart is refused, it writes de_CH instead. canExecute keeps the menu item's check mark
 * matching the current default language.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;

import jakarta.inject.Inject;

import java.util.Collection;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class capFrenchHandler {
	
	/**
	 * Injected field used only by hideParts; execute works with its own injected parameter of the
	 * same type.
	 */
	@Inject
	private EPartService partService;
	
	@Execute
	public Object execute(IWorkbench workbench, EPartService partService) throws ExecutionException {
		
		// French is already active, so nothing is written and no restart happens.
		if(Locale.getDefault().getLanguage().equals("fr")) return null;
		// saveAll(true) asks the user before saving; a cancel or a failed save stops here, before
		// the config file is changed.
		if(!partService.saveAll(true)) return null;
		ConfigFileChanger.setLocale("fr_CH");
		hideParts();
		// restart returns false when the restart is vetoed; in that case the locale is set to
		// de_CH and false is returned instead of null.
		final boolean ret = workbench.restart();
		if(!ret) {
			ConfigFileChanger.setLocale("de_CH");
			return false;
		}			
		return null;
	}	
	
	@CanExecute
	public boolean canExecute(MItem item) {
		// The item is always enabled; only its selected state changes, and it is checked when the
		// default locale's language is "fr".
		item.setSelected(Locale.getDefault().getLanguage().equals("fr"));
		return true;
	}
	
	private void hideParts() {
		Collection<MPart> parts = partService.getParts();
		for (MPart p :parts) {
			Object obj = p.getObject();
			// Parts with no created object and the two navigation part types stay visible; every
			// other part is hidden, and the wait cursor is set on the active shell while the
			// restart runs.
			if (!(obj instanceof NavigationComposite) &&
					!(obj instanceof NavigationPart) &&
					obj != null) {
				partService.hidePart(p,true);
				Shell activeShell = ( Display.getDefault().getActiveShell());
				if (activeShell != null ) {
					activeShell.setCursor(Display.getDefault().getSystemCursor ( (SWT.CURSOR_WAIT)));
				}				
			}
		}		
	}

}
