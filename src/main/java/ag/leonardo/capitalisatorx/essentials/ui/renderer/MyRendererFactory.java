package ag.leonardo.capitalisatorx.essentials.ui.renderer;

import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.renderers.swt.WorkbenchRendererFactory;

/**
 * Zentrale Factory für benutzerdefinierte Renderer.
 * 
 * Erstellt und verwaltet die Renderer-Instanzen des Essentials-Moduls:
 * - Toolbar-Renderer für Symbolleisten
 * - Stack-Renderer für die Editor-Container
 * 
 * Delegiert nicht behandelte Element-Typen an die Standard-Renderer-Factory.
 * 
 * Features:
 * - Lazy Initialization der Renderer-Instanzen
 */
public class MyRendererFactory extends WorkbenchRendererFactory {
	/**
	 * One toolbar renderer instance is shared by every MToolBar, so its fields hold only the most
	 * recently created toolbar.
	 */
	private MyToolbarRenderer toolbarRenderer;
	private MyStackRenderer stackRenderer;

	@Override
	public AbstractPartRenderer getRenderer(MUIElement uiElement, Object parent) {
		if (uiElement instanceof MToolBar) {
			if (toolbarRenderer == null) {
				toolbarRenderer = new MyToolbarRenderer();
				// initRenderer must run before the renderer is returned so that it receives its
				// context and injected services.
				initRenderer(toolbarRenderer);
			}
			return toolbarRenderer;
		}
		// Only the part stack with this exact element id gets the custom stack renderer; every
		// other stack falls through to the default factory.
		if ("ag.leonardo.capitalisatorx.runtime.partstack.editors".equals(uiElement.getElementId())) {
			if (stackRenderer == null) {
				stackRenderer = new MyStackRenderer();
				initRenderer(stackRenderer);
			}
			return stackRenderer;
		}
		return super.getRenderer(uiElement, parent);
	}
}
