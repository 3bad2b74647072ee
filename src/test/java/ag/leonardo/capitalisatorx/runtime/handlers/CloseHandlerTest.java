/*
 * Runs CloseHandler.execute with an EPartService proxy that answers savePart with true and records
 * each part passed to hidePart. It checks that the worksheet ends up hidden. The shell passed in
 * is new and never opened, so it is not the active shell.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.capitalisatorx.TestPlatform;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Schliessen after the save prompt: right after a dialog no shell is active, and the worksheet is
 * closed all the same.
 */
class CloseHandlerTest {

	@Test
	void schliessenNachDerSpeicherabfrage() {
		TestPlatform.init();
		List<MPart> hidden = new ArrayList<>();
		EPartService partService = (EPartService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EPartService.class }, (p, m, a) -> switch (m.getName()) {
				case "savePart" -> true;
				case "hidePart" -> hidden.add((MPart) a[0]);
				default -> null;
				});
		MPart blatt = MBasicFactory.INSTANCE.createPart();
		blatt.setObject(new HandlerEnablementTest.Blatt());
		Shell shell = new Shell(Display.getDefault());
		try {
			new CloseHandler().execute(partService, blatt, shell);
			// List equality also fails if hidePart ran twice or was given another part.
			assertEquals(List.of(blatt), hidden);
		} finally {
			shell.dispose();
		}
	}
}
