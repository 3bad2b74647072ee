package ag.leonardo.capitalisatorx.reports.chart;

import ag.leonardo.capitalisatorx.TestPlatform;

import java.time.LocalDate;
import java.util.List;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The worksheet chart over dates (a day-exact worksheet) is drawn, and nothing is drawn while its
 * collapsed section leaves it no area.
 */
class ChartViewerTest {

	@Test
	void datumsgrafikUndZugeklappterAbschnitt() {
		TestPlatform.init();
		// The program's SWT chart device is found by its class name while BIRT's platform is not started.
		Platform.shutdown();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// Painting goes into an offscreen 400×300 image, so no window has to be opened.
		Image image = new Image(display, 400, 300);
		GC gc = new GC(image);
		try {
			ChartViewer viewer = new ChartViewer(shell, SWT.NONE);
			SerieInfo serie = new SerieInfo();
			serie.setyValues(new Double[] { 12000d, 12000d });
			serie.setColor(display.getSystemColor(SWT.COLOR_BLUE));
			LocalDate rt = LocalDate.of(2026, 12, 13);
			viewer.createDateStackedAreaChart(rt, new LocalDate[] { rt, rt.plusYears(10) }, List.of(serie), "Datum",
					"Betrag", List.of(new DateMarker(rt, "RT")));
			Event event = new Event();
			event.widget = viewer;
			event.gc = gc;
			// A new control has size 0×0, which is the collapsed-section case; this paint must
			// pass without an exception.
			viewer.paintControl(new PaintEvent(event));
			viewer.setSize(400, 300);
			viewer.paintControl(new PaintEvent(event));
		} finally {
			gc.dispose();
			image.dispose();
			shell.dispose();
		}
	}
}
