package ag.leonardo.capitalisatorx.essentials.ui.renderer;

import org.eclipse.e4.ui.workbench.renderers.swt.StackRenderer;

/**
 * Stack-Renderer für die Editor-Container. MyRendererFactory hands it only to the editor part
 * stack "ag.leonardo.capitalisatorx.runtime.partstack.editors"; the tab folder is coloured by the
 * part factories once the stack is rendered.
 */
public class MyStackRenderer extends StackRenderer {
	
}
