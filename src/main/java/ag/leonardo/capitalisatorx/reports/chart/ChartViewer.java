/*
 * Shows a BIRT chart in an SWT composite, or renders it to a PNG file for printing. A create
 * method builds the chart model and marks it for regeneration. paintControl then draws into an
 * off-screen image: it rebuilds the generated chart state only when marked or when the client area
 * has changed, and otherwise reuses the state. A tooltip action renderer is recreated after each
 * rebuild and formats data-point tooltips with the current axis titles and an age or date x value.
 * In print mode, the device writes to a fixed file in the temp directory instead of to the
 * control.
 */
package ag.leonardo.capitalisatorx.reports.chart;

import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.corex.util.LogUtil;

import java.io.File;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.chart.computation.DataPointHints;
import org.eclipse.birt.chart.device.ICallBackNotifier;
import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.device.IDisplayServer;
import org.eclipse.birt.chart.event.StructureSource;
import org.eclipse.birt.chart.event.StructureType;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.factory.GeneratedChartState;
import org.eclipse.birt.chart.factory.Generator;
import org.eclipse.birt.chart.factory.RunTimeContext;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.CallBackValue;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.data.Action;
import org.eclipse.birt.chart.render.IActionRenderer;
import org.eclipse.birt.chart.util.CDateTime;
import org.eclipse.birt.chart.util.PluginSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;

/**
 * Unified chart viewer with both OnScreen and Print functionality.
 */
public class ChartViewer extends Composite implements PaintListener, ICallBackNotifier {
	private static final String DEVICE_SWT = "dv.SWT";
	private static final String DEVICE_PNG = "dv.PNG";
	private static final String TEMP_DIR = System.getProperty("java.io.tmpdir");
	private static final String CHART_DIR = "capx";
	private static final String CHART_FILE = "chart.png";

	/**
	 * Resolution given to the PNG device in print mode.
	 */
	private static final int PRINT_DPI = 600;
	/**
	 * Print bounds in chart units; renderForPrint uses them without any dpi scaling.
	 */
	private static final int PRINT_WIDTH = 480;
	private static final int PRINT_HEIGHT = 270;
	private static final double DPI_CONVERSION = 72.0;
	/**
	 * Set as the JVM default locale only while generateChart builds the chart state.
	 */
	private static final Locale CHART_LOCALE = Locale.of("de", "CH");

	/**
	 * The two prefixes also choose the tooltip's x formatting: a date for PREFIX_DATE, a number
	 * for PREFIX_AGE. The prefix text itself never appears in a tooltip.
	 */
	private static final String PREFIX_AGE = "Alter ";
	private static final String PREFIX_DATE = "Datum ";

	private final IDeviceRenderer deviceRenderer;
	private final Map<Object, Object> contextMap;
	private final DateTimeFormatter dateFormatter;
	private final NumberFormat numberFormatter;
	private final boolean isPrintMode;

	private Chart chartModel;
	private GeneratedChartState generatedChartState;
	private IActionRenderer actionRenderer;
	/**
	 * Starts with the age prefix. createOverlayLineChart does not change it, so a line chart keeps
	 * the prefix of any earlier chart.
	 */
	private String xAxisPrefix = PREFIX_AGE;
	private String xAxisTitle = "";
	private String yAxisTitle = "";
	/**
	 * Starts true so that the first paint builds the chart state.
	 */
	private boolean needsRegeneration = true;
	/**
	 * Client area at the last build; any change in position or size forces a rebuild.
	 */
	private Rectangle lastClientArea;

	public ChartViewer(Composite parent, int style) {
		this(parent, style, false);
	}

	/**
	 * The device is chosen once here, so a viewer stays in screen or print mode for its whole
	 * lifetime.
	 */
	public ChartViewer(Composite parent, int style, boolean printMode) {
		super(parent, style);
		this.isPrintMode = printMode;
		this.contextMap = new HashMap<>();
		this.dateFormatter = Formatters.getDateTimeFormatter();
		this.numberFormatter = Formatters.getIntFormat();
		this.deviceRenderer = initializeRenderer(printMode);

		addPaintListener(this);

		// Sets a JVM-wide system property on every construction, not just for this viewer.
		disableSWTResourceTracking();
	}

	/**
	 * Only this chart type receives the print flag; the two area charts are built the same way in
	 * both modes.
	 */
	public void createOverlayLineChart(List<List<Number>> rows, String title, String series1Name, String series2Name,
			String xTitle, String yTitle) {
		this.xAxisTitle = xTitle;
		this.yAxisTitle = yTitle;
		this.chartModel = CapitalisatorxCharts.createOverlayLine(rows, title, series1Name, series2Name, xTitle, yTitle,
				isPrintMode);
		markForRegeneration();
	}

	public void createStackedAreaChart(Double minX, Double[] xValues, List<SerieInfo> series, String xTitle,
			String yTitle, List<DoubleMarker> markers) {
		this.xAxisPrefix = PREFIX_AGE;
		this.xAxisTitle = xTitle;
		this.yAxisTitle = yTitle;
		this.chartModel = CapitalisatorxCharts.createDoubleMultiSeriesOverlayArea(minX, xValues, series, xTitle, yTitle,
				markers);
		markForRegeneration();
	}

	public void createDateStackedAreaChart(LocalDate minX, LocalDate[] xValues, List<SerieInfo> series, String xTitle,
			String yTitle, List<DateMarker> markers) {
		this.xAxisPrefix = PREFIX_DATE;
		this.xAxisTitle = xTitle;
		this.yAxisTitle = yTitle;
		this.chartModel = CapitalisatorxCharts.createDateMultiSeriesOverlayArea(minX, xValues, series, xTitle, yTitle,
				markers);
		markForRegeneration();
	}

	/**
	 * Same effect as regenerateChart: drops the cached state and tooltip renderer, then schedules
	 * a paint that rebuilds them.
	 */
	public void refresh() {
		markForRegeneration();
		redraw();
	}

	public void renderForPrint() {
		if (chartModel == null) {
			LogUtil.logWarning(this.getClass(), "Cannot render for print: no chart model", null);
			return;
		}

		// The build below does not replace the cached screen state, so these resets make the next
		// screen paint rebuild from scratch.
		needsRegeneration = true;
		actionRenderer = null;

		// Unlike on screen, the bounds are not scaled by dpi, and the build runs without the
		// locale switch used in generateChart.
		Bounds bounds = BoundsImpl.create(0, 0, PRINT_WIDTH, PRINT_HEIGHT);

		try {
			Generator generator = Generator.instance();
			GeneratedChartState state = generator.build(deviceRenderer.getDisplayServer(), chartModel, bounds, null);
			generator.render(deviceRenderer, state);
		} catch (ChartException e) {
			LogUtil.logError(this.getClass(), "Error rendering chart for print", e);
		}
	}

	@Override
	public void paintControl(PaintEvent event) {
		Rectangle clientArea = getClientArea();
		// A collapsed section paints its chart with no area, and an image needs one.
		if (chartModel == null || clientArea.isEmpty())
			return;

		// Declared outside the try so that the finally block can release whatever was created
		// before a failure.
		Image chartImage = null;
		GC imageGC = null;
		Transform transform = null;

		try {
			// A fresh image, sized to the client area, is used for each paint and disposed in
			// cleanupPaintResources.
			chartImage = new Image(getDisplay(), clientArea.width, clientArea.height);
			imageGC = new GC(chartImage);

			transform = new Transform(getDisplay());
			// Fills transform with the image GC's current transform; cleanup later clears the GC's
			// transform and disposes this object.
			imageGC.getTransform(transform);

			// The device draws into the image GC, and the finished image is copied onto the
			// control afterwards.
			deviceRenderer.setProperty("device.output.context", imageGC);

			Bounds bounds = createBounds(clientArea);

			// A rebuild happens after a model change, a refresh or a change of the client area.
			// Otherwise the cached state is re-rendered without being rebuilt.
			if (needsRegeneration || !clientArea.equals(lastClientArea)) {
				generateChart(bounds);
				needsRegeneration = false;
				lastClientArea = clientArea;
				actionRenderer = null;
			}

			// The renderer is attached to the current run-time context so that tooltips use the
			// present prefix and axis titles.
			if (actionRenderer == null) {
				actionRenderer = createActionRenderer();
				generatedChartState.getRunTimeContext().setActionRenderer(actionRenderer);
			}

			Generator.instance().render(deviceRenderer, generatedChartState);

			event.gc.drawImage(chartImage, clientArea.x, clientArea.y);

		} catch (ChartException e) {
			// Only ChartException is handled; the half-drawn image is discarded and an error text
			// is painted instead.
			LogUtil.logError(this.getClass(), "Error rendering chart", e);
			drawErrorMessage(event.gc, clientArea, "Chart rendering failed");
		} finally {
			cleanupPaintResources(imageGC, transform, chartImage);
		}
	}

	/**
	 * The renderer is released first, and its errors are only logged so that the fields are
	 * cleared and super.dispose is still reached.
	 */
	@Override
	public void dispose() {
		if (deviceRenderer != null) {
			try {
				deviceRenderer.dispose();
			} catch (Exception e) {
				LogUtil.logWarning(this.getClass(), "Error disposing device renderer: " + e.getMessage(), e);
			}
		}

		contextMap.clear();
		chartModel = null;
		generatedChartState = null;
		actionRenderer = null;

		super.dispose();
	}

	// ===== PRIVATE HELPER METHODS =====

	private void cleanupPaintResources(GC gc, Transform transform, Image image) {
		// The GC's transform is cleared before the transform and the GC are disposed. Each step
		// checks for null and prior disposal, so resources left half-created by a failed paint are
		// handled too.
		if (gc != null && !gc.isDisposed()) {
			try {
				gc.setTransform(null);
			} catch (Exception e) {
				// Ignore transform clearing errors
			}
		}

		if (transform != null && !transform.isDisposed()) {
			try {
				transform.dispose();
			} catch (Exception e) {
				LogUtil.logWarning(this.getClass(), "Error disposing transform: " + e.getMessage(), e);
			}
		}

		if (gc != null && !gc.isDisposed()) {
			try {
				gc.dispose();
			} catch (Exception e) {
				LogUtil.logWarning(this.getClass(), "Error disposing GC: " + e.getMessage(), e);
			}
		}

		if (image != null && !image.isDisposed()) {
			try {
				image.dispose();
			} catch (Exception e) {
				LogUtil.logWarning(this.getClass(), "Error disposing image: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * A ChartException is logged and rethrown unchecked, so the constructor fails and no viewer
	 * exists without a device.
	 */
	private IDeviceRenderer initializeRenderer(boolean printMode) {
		try {
			PluginSettings pluginSettings = PluginSettings.instance();
			IDeviceRenderer renderer;

			if (printMode) {
				renderer = pluginSettings.getDevice(DEVICE_PNG);
				configurePrintRenderer(renderer);
			} else {
				renderer = pluginSettings.getDevice(DEVICE_SWT);
				// The SWT device gets this composite as its component.
				renderer.setProperty("device.component", this);
			}

			return renderer;
		} catch (ChartException e) {
			LogUtil.logError(this.getClass(), "Error initializing chart renderer", e);
			throw new RuntimeException("Failed to initialize chart renderer", e);
		}
	}

	/**
	 * Every print-mode viewer writes to the same file, capx/chart.png in the temp directory. A
	 * failed mkdirs is only logged, and the path is set anyway.
	 */
	private void configurePrintRenderer(IDeviceRenderer renderer) throws ChartException {
		File tempDir = new File(TEMP_DIR);
		File chartDir = new File(tempDir, CHART_DIR);

		if (!chartDir.exists() && !chartDir.mkdirs()) {
			LogUtil.logWarning(this.getClass(), "Failed to create chart directory: " + chartDir, null);
		}

		String chartPath = new File(chartDir, CHART_FILE).getAbsolutePath();
		renderer.setProperty("device.file.identifier", chartPath);
		renderer.setProperty("device.resolution", PRINT_DPI);
	}

	private void disableSWTResourceTracking() {
		System.setProperty("org.eclipse.swt.graphics.Resource.reportNonDisposed", "false");
	}

	private void generateChart(Bounds bounds) throws ChartException {
		IDisplayServer displayServer = deviceRenderer.getDisplayServer();
		Generator generator = Generator.instance();

		// Locale.setDefault is JVM-wide, so other threads see de-CH during the build; the finally
		// block restores the previous default even when build throws.
		Locale originalLocale = Locale.getDefault();
		try {
			Locale.setDefault(CHART_LOCALE);
			generatedChartState = generator.build(displayServer, chartModel, bounds, null, null, null);
		} finally {
			Locale.setDefault(originalLocale);
		}
	}

	/**
	 * Converts pixels to points with 72 / dpi; for example, a 960 by 540 pixel area at 96 dpi
	 * becomes 720 by 405.
	 */
	private Bounds createBounds(Rectangle area) {
		Bounds bounds = BoundsImpl.create(0, 0, area.width, area.height);
		double dpi = deviceRenderer.getDisplayServer().getDpiResolution();
		bounds.scale(DPI_CONVERSION / dpi);
		return bounds;
	}

	/**
	 * Takes the current prefix and titles, so it must be called after the create method that set
	 * them.
	 */
	private IActionRenderer createActionRenderer() {
		return new TooltipActionRenderer(xAxisPrefix, xAxisTitle, yAxisTitle, dateFormatter, numberFormatter);
	}

	/**
	 * Strategy for formatting tooltip data based on chart type.
	 */
	private static class TooltipActionRenderer implements IActionRenderer {
		/**
		 * The fields are copied when the renderer is built, so a later create call takes effect
		 * only through a new renderer.
		 */
		private final String xPrefix;
		private final String xTitle;
		private final String yTitle;
		private final DateTimeFormatter dateFormatter;
		private final NumberFormat numberFormatter;

		TooltipActionRenderer(String xPrefix, String xTitle, String yTitle, DateTimeFormatter dateFormatter,
				NumberFormat numberFormatter) {
			this.xPrefix = xPrefix;
			this.xTitle = xTitle;
			this.yTitle = yTitle;
			this.dateFormatter = dateFormatter;
			this.numberFormatter = numberFormatter;
		}

		/**
		 * Acts only on tooltip actions for series data points. With titles "Age" and "Amount", x
		 * 45 and display value "1000", the text becomes "Age 45, Amount 1000".
		 */
		@Override
		public void processAction(Action action, StructureSource source) {
			if (!ActionType.SHOW_TOOLTIP_LITERAL.equals(action.getType()))
				return;
			if (!StructureType.SERIES_DATA_POINT.equals(source.getType()))
				return;

			DataPointHints hints = (DataPointHints) source.getSource();
			TooltipValue tooltip = (TooltipValue) action.getValue();

			String baseValue = formatBaseValue(hints);
			String tooltipText = String.format("%s %s, %s %s", xTitle, baseValue, yTitle, hints.getDisplayValue());

			tooltip.setText(tooltipText);
		}

		@Override
		public void processAction(Action action, StructureSource source, RunTimeContext rtc) {
			// Not implemented
		}

		/**
		 * Chooses the formatting by the prefix the viewer passed in; any other prefix uses BIRT's
		 * own base display text.
		 */
		private String formatBaseValue(DataPointHints hints) {
			if (PREFIX_DATE.equals(xPrefix)) {
				return formatDateValue(hints);
			} else if (PREFIX_AGE.equals(xPrefix)) {
				return formatAgeValue(hints);
			} else {
				return hints.getBaseDisplayValue();
			}
		}

		/**
		 * Expects the base value to be a CDateTime. A failed cast or any other exception falls
		 * back to BIRT's display text, and the date is taken in the system time zone.
		 */
		private String formatDateValue(DataPointHints hints) {
			try {
				CDateTime cDateTime = (CDateTime) hints.getBaseValue();
				Instant instant = cDateTime.getTime().toInstant();
				LocalDate localDate = instant.atZone(ZoneId.systemDefault()).toLocalDate();
				return dateFormatter.format(localDate);
			} catch (Exception e) {
				return hints.getBaseDisplayValue();
			}
		}

		/**
		 * Non-numeric base values and any exception fall back to BIRT's display text.
		 */
		private String formatAgeValue(DataPointHints hints) {
			try {
				Object value = hints.getBaseValue();
				if (value instanceof Number) {
					return numberFormatter.format((Number) value);
				} else {
					return hints.getBaseDisplayValue();
				}
			} catch (Exception e) {
				return hints.getBaseDisplayValue();
			}
		}
	}

	// ===== INTERFACE IMPLEMENTATIONS =====

	@Override
	public void callback(Object event, Object source, CallBackValue value) {
		// Not implemented
	}

	/**
	 * Returns the model from the last create call, or null before any create call or after
	 * dispose.
	 */
	@Override
	public Chart getDesignTimeModel() {
		return chartModel;
	}

	/**
	 * Comes from the last build, so it is null until the first paint has built the chart state.
	 */
	@Override
	public Chart getRunTimeModel() {
		return generatedChartState != null ? generatedChartState.getChartModel() : null;
	}

	@Override
	public Object peerInstance() {
		return this;
	}

	/**
	 * Same effect as refresh.
	 */
	public void regenerateChart() {
		markForRegeneration();
		redraw();
	}

	/**
	 * Repaints from the cached state; a rebuild happens only if the client area has changed or a
	 * regeneration is already pending.
	 */
	public void repaintChart() {
		redraw();
	}

	/**
	 * Dropping the action renderer as well makes the next paint attach a new one built from the
	 * current prefix and titles.
	 */
	private void markForRegeneration() {
		needsRegeneration = true;
		actionRenderer = null;
	}

	/**
	 * Fills the area white and writes the message in red at 10,10 on the control's GC.
	 */
	private void drawErrorMessage(GC gc, Rectangle area, String message) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		gc.drawString(message, 10, 10);
	}
}
