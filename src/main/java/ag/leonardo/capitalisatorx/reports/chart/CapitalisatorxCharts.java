/*
 * Builds Eclipse BIRT chart models for reports: an overlay line chart from tabular rows, and two
 * overlay area charts that share one x axis of numbers or of dates. Each public factory creates a
 * ChartWithAxes and gives it the shared background color, and the fonts and text color from
 * Resources. It then configures the base and orthogonal axes and attaches placeholder sample data.
 * Last, it adds one category series to the x axis and the value series to the y axis. Marker lines
 * pass through addDateMarker or addDoubleMarker into fillMarkerAttributes, which gives every
 * marker the same label and line style. The two color constants are computed once, when the class
 * loads, from the RGB parts of Design colors.
 */
package ag.leonardo.capitalisatorx.reports.chart;

import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.reports.utils.Resources;
import ag.leonardo.core.api.utils.DateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Anchor;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.IntersectionType;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.LineAttributes;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.MarkerType;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaDateFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.attribute.impl.TextImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.MarkerLine;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.LabelImpl;
import org.eclipse.birt.chart.model.component.impl.MarkerLineImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.BaseSampleData;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.DateTimeDataSet;
import org.eclipse.birt.chart.model.data.NumberDataSet;
import org.eclipse.birt.chart.model.data.OrthogonalSampleData;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.TextDataSet;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TextDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.type.AreaSeries;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.impl.AreaSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.util.CDateTime;

/**
 * Business class to create Charts
 */
class CapitalisatorxCharts {

    /**
     * Span threshold used by getDateFormatStr: 5 * 365 = 1825 days. Date axes spanning fewer days
     * get day-level labels instead of years only.
     */
    private static final int NUM_OF_YEARS = 5;

    /**
     * One ColorDefinition built from the RGB parts of Design.COMPOSITE_BACKGROUND. The same
     * instance is set as the block background of every chart built here.
     */
    private static final ColorDefinition CHART_BACKGROUND = ColorDefinitionImpl.create(
            Design.COMPOSITE_BACKGROUND.getRed(),
            Design.COMPOSITE_BACKGROUND.getGreen(),
            Design.COMPOSITE_BACKGROUND.getBlue());

    /**
     * Used beyond grid lines: it colors both lines of the overlay line chart, the major grids of
     * the area charts and the x axis line of the date chart. One instance is shared by all of
     * them.
     */
    private static ColorDefinition GRID_COLOR = ColorDefinitionImpl.create(
            Design.SECTION_TITLE.getRed(),
            Design.SECTION_TITLE.getGreen(), Design.SECTION_TITLE.getBlue());


    /**
     * Each row must hold at least three entries: index 0 is the category label, and indexes 1 and
     * 2 are the values of the first and second line. A shorter row makes List.get throw while the
     * value arrays are being built. An empty rows list yields empty data sets. The printing flag
     * only picks the marker size.
     */
    public static final Chart createOverlayLine(List<List<Number>> rows, String title, String serie1Name,
                                                String serie2Name, String xTitle, String yTitle, boolean printing) {

        ChartWithAxes cwaLine = ChartWithAxesImpl.create();

        // Specify chart type. Its a line chart.
        cwaLine.setType("Line Chart"); //$NON-NLS-1$

        // With the Overlay subtype, both lines are drawn against the same y scale on top of each
        // other, instead of being stacked.
        cwaLine.setSubType("Overlay"); //$NON-NLS-1$

        // Set chart background
        cwaLine.getBlock().setBackground(CHART_BACKGROUND);

        cwaLine.getTitle().getLabel().getCaption().setValue(title);

        // The legend lists one item per series, so it shows the identifiers assigned to the two
        // lines at the end of this method.
        cwaLine.getLegend().setVisible(true);
        cwaLine.getLegend().setItemType(LegendItemType.SERIES_LITERAL);

        cwaLine.getLegend().getClientArea().getOutline().setVisible(true);

        // The same font call with argument 90 is used below for the vertical y title; 0 is used
        // for horizontal text.
        cwaLine.getLegend().getText().setFont(Resources.getStandardFont(0));

        Axis xAxisPrimary = cwaLine.getPrimaryBaseAxes()[0];
        // On a text axis, categories are spaced evenly in row order and not scaled by value.
        xAxisPrimary.setType(AxisType.TEXT_LITERAL);
        xAxisPrimary.getMajorGrid().setTickStyle(TickStyle.BELOW_LITERAL);
        // The y axis crosses the x axis at its minimum end, which is the first category.
        xAxisPrimary.getOrigin().setType(IntersectionType.MIN_LITERAL);
        xAxisPrimary.getTitle().getCaption().setValue(xTitle);
        xAxisPrimary.setTitlePosition(Position.BELOW_LITERAL);
        xAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getTitle().setVisible(true);

        Axis yAxisPrimary = cwaLine.getPrimaryOrthogonalAxis(xAxisPrimary);
        yAxisPrimary.getMajorGrid().setTickStyle(TickStyle.LEFT_LITERAL);
        yAxisPrimary.getTitle().getCaption().setValue(yTitle);
        yAxisPrimary.setTitlePosition(Position.LEFT_LITERAL);
        yAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(90));
        yAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        // Y labels use "#,##0", so 1234567.8 is shown as 1,234,568.
        yAxisPrimary.setFormatSpecifier(JavaNumberFormatSpecifierImpl.create(getIntPattern()));
        yAxisPrimary.getTitle().setVisible(true);

        // String concatenation turns each first-column Number into its label; a null entry becomes
        // the text "null".
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < rows.size(); i++) {
            xValues.add("" + rows.get(i).get(0)); //$NON-NLS-1$
        }

        String[] sa = xValues.toArray(new String[0]);
        TextDataSet categoryValues = TextDataSetImpl.create(sa);

        ArrayList<Number> serie1Values = new ArrayList<Number>();
        for (int i = 0; i < rows.size(); i++) {
            serie1Values.add(rows.get(i).get(1));
        }

        Number[] na = serie1Values.toArray(new Number[0]);
        NumberDataSet orthoValues1 = NumberDataSetImpl.create(na);

        ArrayList<Number> serie2Values = new ArrayList<Number>();
        for (int i = 0; i < rows.size(); i++) {
            serie2Values.add(rows.get(i).get(2));
        }

        na = serie2Values.toArray(new Number[0]);
        NumberDataSet orthoValues2 = NumberDataSetImpl.create(na);

        // Setting sample data
        SampleData sd = DataFactory.eINSTANCE.createSampleData();
        // Sample data with empty representations: one base entry, and orthogonal entries for
        // series definition indexes 0 and 1.
        BaseSampleData sdBase = DataFactory.eINSTANCE.createBaseSampleData();
        sdBase.setDataSetRepresentation("");
        sd.getBaseSampleData().add(sdBase);
        OrthogonalSampleData sdOrthogonal1 = DataFactory.eINSTANCE.createOrthogonalSampleData();
        sdOrthogonal1.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal1.setSeriesDefinitionIndex(0);
        sd.getOrthogonalSampleData().add(sdOrthogonal1);

        OrthogonalSampleData sdOrthogonal2 = DataFactory.eINSTANCE.createOrthogonalSampleData();
        sdOrthogonal2.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal2.setSeriesDefinitionIndex(1);
        sd.getOrthogonalSampleData().add(sdOrthogonal2);

        // The sample data must be attached before the series are built; the order of base and
        // orthogonal entries matches the axes built below.
        cwaLine.setSampleData(sd);

        Series seCategory = SeriesImpl.create();
        seCategory.setDataSet(categoryValues);

        // The category series goes into a definition on the x axis; the value series go on the y
        // axis below.
        SeriesDefinition sdX = SeriesDefinitionImpl.create();
        xAxisPrimary.getSeriesDefinitions().add(sdX);
        sdX.getSeries().add(seCategory);

        // Both lines get GRID_COLOR explicitly, so that line color does not come from the palette.
        LineSeries ls1 = (LineSeries) LineSeriesImpl.create();
        ls1.setDataSet(orthoValues1);
        ls1.getLineAttributes().setColor(GRID_COLOR);

        // Touches only the markers the new series already holds. Size 1 when printing, 2 on
        // screen.
        for (int i = 0; i < ls1.getMarkers().size(); i++) {
            ls1.getMarkers().get(i).setType(MarkerType.CIRCLE_LITERAL);
            ls1.getMarkers().get(i).setSize(printing ? 1 : 2);
        }

        // Hides the value labels at each point; values are shown only through the mouse-over
        // tooltip added next.
        ls1.getLabel().setVisible(false);

        // Mouse-over shows a tooltip, created with a 500 delay value and no fixed text.
        ls1.getTriggers().add(
                TriggerImpl.create(
                        TriggerCondition.ONMOUSEOVER_LITERAL,
                        ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL,
                                TooltipValueImpl.create(500, null))));

        LineSeries ls2 = (LineSeries) LineSeriesImpl.create();
        ls2.setDataSet(orthoValues2);
        ls2.getLineAttributes().setColor(GRID_COLOR);

        for (int i = 0; i < ls2.getMarkers().size(); i++) {
            ls2.getMarkers().get(i).setType(MarkerType.CIRCLE_LITERAL);
            ls2.getMarkers().get(i).setSize(printing ? 1 : 2);
        }

        ls2.getLabel().setVisible(false);

        ls2.getTriggers().add(
                TriggerImpl.create(
                        TriggerCondition.ONMOUSEOVER_LITERAL,
                        ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL,
                                TooltipValueImpl.create(500, null))));

        SeriesDefinition sdY = SeriesDefinitionImpl.create();
        // Shifts this definition's default palette by -2 positions, so colors drawn from the
        // palette start at a different entry.
        sdY.getSeriesPalette().shift(-2);
        yAxisPrimary.getSeriesDefinitions().add(sdY);
        sdY.getSeries().add(ls1);
        sdY.getSeries().add(ls2);
        // Identifiers are set by position after both adds: index 0 is ls1 (serie1Name) and index 1
        // is ls2 (serie2Name). The legend shows them.
        sdY.getSeries().get(0).setSeriesIdentifier(serie1Name);
        sdY.getSeries().get(1).setSeriesIdentifier(serie2Name);

        return cwaLine;
    }

    /**
     * Numeric-x area chart. Each SerieInfo's y values line up with xValues by position. minX sets
     * the lower scale bound. The upper bound is set only when the last x is greater than the
     * first, which assumes ascending xValues. markers may be null.
     */
    public static final Chart createDoubleMultiSeriesOverlayArea(Double minX, Double[] xValues,
                                                                 List<SerieInfo> series, String xTitle, String yTitle, List<DoubleMarker> markers) {
        ChartWithAxes cwaArea = ChartWithAxesImpl.create();
        // Specify chart type. Its a area chart.
        cwaArea.setType("Area Chart"); //$NON-NLS-1$

        cwaArea.setSubType("Overlay"); //$NON-NLS-1$

        // Set chart background
        cwaArea.getBlock().setBackground(CHART_BACKGROUND);

        // The title is cleared and hidden, so the chart starts directly with the plot.
        cwaArea.getTitle().getLabel().getCaption().setValue("");
        cwaArea.getTitle().setVisible(false);

        // Legend
        Legend lg = cwaArea.getLegend();
        // The legend is fully styled but left invisible. These settings only take effect if
        // setVisible(true) is used later.
        LineAttributes lia = lg.getOutline();
        lg.getText().setFont(Resources.getStandardFont(0));
        lia.setStyle(LineStyle.SOLID_LITERAL);
        lg.getInsets().set(10, 5, 0, 0);
        lg.getOutline().setVisible(false);
        lg.setAnchor(Anchor.NORTH_LITERAL);
        lg.setVisible(false);

        Axis xAxisPrimary = cwaArea.getPrimaryBaseAxes()[0];
        // A linear axis with setCategoryAxis(false) places each point by its numeric value, not at
        // evenly spaced slots.
        xAxisPrimary.setType(AxisType.LINEAR_LITERAL);
        xAxisPrimary.setCategoryAxis(false);
        xAxisPrimary.getMajorGrid().setTickStyle(TickStyle.BELOW_LITERAL);
        xAxisPrimary.getMajorGrid().setLineAttributes(
                LineAttributesImpl.create(GRID_COLOR, LineStyle.SOLID_LITERAL, 1));

        xAxisPrimary.getOrigin().setType(IntersectionType.MIN_LITERAL);
        xAxisPrimary.setFormatSpecifier(JavaDateFormatSpecifierImpl
                .create("MM/dd/yyyy")); //$NON-NLS-1$
        xAxisPrimary.getTitle().getCaption().setValue(xTitle);
        xAxisPrimary.setTitlePosition(Position.BELOW_LITERAL);
        xAxisPrimary.getTitle().setVisible(true);

        // For example, minX 25 with xValues {30, 40, 65} sets min 25 and max 65. With {30} only
        // min is set, because 30 is not greater than 30, and the maximum is left to auto-scaling.
        // Null or empty xValues skip both bounds.
        if ((xValues != null) && (xValues.length > 0)) {
            xAxisPrimary.getScale().setMin(NumberDataElementImpl.create(minX));
            if (xValues[xValues.length - 1] > xValues[0]) {
                xAxisPrimary.getScale().setMax(NumberDataElementImpl.create(xValues[xValues.length - 1]));
            }
        }

        xAxisPrimary.getLineAttributes().setColor(Resources.getTextColor());
        xAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getTitle().getCaption().setColor(Resources.getTextColor());

        xAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getLabel().getCaption().setColor(Resources.getTextColor());

        // Each DoubleMarker becomes a vertical line at its numeric x position, with its label; a
        // null list adds none.
        if (markers != null) {
            for (DoubleMarker marker : markers) {
                addDoubleMarker(xAxisPrimary, marker.getD(), marker.getLabel());
            }
        }

        // The orthogonal axis is fetched after the markers so all x-axis setup is done first; the
        // y setup matches the other area chart.
        Axis yAxisPrimary = cwaArea.getPrimaryOrthogonalAxis(xAxisPrimary);
        yAxisPrimary.getMajorGrid().setTickStyle(TickStyle.LEFT_LITERAL);
        yAxisPrimary.getMajorGrid().setLineAttributes(
                LineAttributesImpl.create(GRID_COLOR, LineStyle.SOLID_LITERAL, 1));
        yAxisPrimary.getTitle().getCaption().setValue(yTitle);
        yAxisPrimary.getTitle().setVisible(true);
        yAxisPrimary.getLineAttributes().setColor(Resources.getTextColor());
        yAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(90));
        yAxisPrimary.getTitle().getCaption().setColor(Resources.getTextColor());
        yAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        yAxisPrimary.getLabel().getCaption().setColor(Resources.getTextColor());
        yAxisPrimary.setFormatSpecifier(JavaNumberFormatSpecifierImpl
                .create(getIntPattern()));

        /* define one DataSet for the x values */
        NumberDataSet xAxisValues = NumberDataSetImpl.create(xValues);

        // Setting Sample Data
        SampleData sd = DataFactory.eINSTANCE.createSampleData();
        // Same placeholder sample data layout as in the line chart: one base entry, and orthogonal
        // entries for indexes 0 and 1.
        BaseSampleData sdBase = DataFactory.eINSTANCE.createBaseSampleData();
        sdBase.setDataSetRepresentation("");
        sd.getBaseSampleData().add(sdBase);
        OrthogonalSampleData sdOrthogonal1 = DataFactory.eINSTANCE.createOrthogonalSampleData();
        sdOrthogonal1.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal1.setSeriesDefinitionIndex(0);
        sd.getOrthogonalSampleData().add(sdOrthogonal1);

        OrthogonalSampleData sdOrthogonal2 = DataFactory.eINSTANCE
                .createOrthogonalSampleData();
        sdOrthogonal2.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal2.setSeriesDefinitionIndex(1);
        sd.getOrthogonalSampleData().add(sdOrthogonal2);

        cwaArea.setSampleData(sd);

        Series seCategory = SeriesImpl.create();
        seCategory.setDataSet(xAxisValues);

        SeriesDefinition sdX = SeriesDefinitionImpl.create();
        // A shift of 0 leaves the palette of the category definition unchanged.
        sdX.getSeriesPalette().shift(0);
        xAxisPrimary.getSeriesDefinitions().add(sdX);
        sdX.getSeries().add(seCategory);

        NumberDataSet orthoValues;
        AreaSeries as;
        SeriesDefinition sdY;
        // Identifiers are numbered in list order from 1: "Series 1", "Series 2" and so on.
        int i = 1;
        for (SerieInfo serie : series) {
            orthoValues = NumberDataSetImpl.create(serie.getyValues());
            as = (AreaSeries) AreaSeriesImpl.create();
            as.setSeriesIdentifier("Series " + (i++));
            as.setDataSet(orthoValues);
            // Translucent fill keeps overlapping areas visible through each other; the outline
            // line is hidden so only fills show.
            as.setTranslucent(true);
            as.getLineAttributes().setVisible(false);
            // Tooltips are attached only to series with fewer than 243 y values. A series with 242
            // points gets one; a series with 243 or more gets none.
            if (serie.getyValues().length < 243) {
                as.getTriggers()
                        .add(TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL,
                                ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL,
                                        TooltipValueImpl.create(500, null))));
            }

            sdY = SeriesDefinitionImpl.create();
            // Each series has its own definition, and the SerieInfo color updates its palette, so
            // each area fills with its own color.
            sdY.getSeriesPalette().update(ColorDefinitionImpl.create(serie.getColor().getRed(),
                    serie.getColor().getGreen(), serie.getColor().getBlue()));
            yAxisPrimary.getSeriesDefinitions().add(sdY);
            sdY.getSeries().add(as);
        }

        return cwaArea;
    }

    /**
     * Date-x area chart. xValues and minX must be non-null, because their length and fields are
     * read unguarded. Only the lower scale bound is set. Tooltips are always attached, and the
     * label pattern is chosen from the span of the dates.
     */
    public static final Chart createDateMultiSeriesOverlayArea(LocalDate minX, LocalDate[] xValues, List<SerieInfo> series,
                                                               String xTitle, String yTitle, List<DateMarker> markers) {
        ChartWithAxes cwaArea = ChartWithAxesImpl.create();
        // Specify chart type. Its a area chart.
        cwaArea.setType("Area Chart"); //$NON-NLS-1$

        cwaArea.setSubType("Overlay"); //$NON-NLS-1$

        // Set chart background
        cwaArea.getBlock().setBackground(CHART_BACKGROUND);

        cwaArea.getTitle().getLabel().getCaption().setValue("");
        cwaArea.getTitle().setVisible(false);

        // Legend
        Legend lg = cwaArea.getLegend();
        LineAttributes lia = lg.getOutline();
        lia.setStyle(LineStyle.SOLID_LITERAL);
        lg.getInsets().set(10, 5, 0, 0);
        lg.getOutline().setVisible(false);
        lg.setAnchor(Anchor.NORTH_LITERAL);
        lg.setVisible(false);

        Axis xAxisPrimary = cwaArea.getPrimaryBaseAxes()[0];
        // A date-time axis with setCategoryAxis(false) positions the areas by actual date, so
        // uneven gaps between dates stay uneven.
        xAxisPrimary.setType(AxisType.DATE_TIME_LITERAL);
        xAxisPrimary.setCategoryAxis(false);
        xAxisPrimary.getMajorGrid().setTickStyle(TickStyle.BELOW_LITERAL);
        xAxisPrimary.getMajorGrid().setLineAttributes(
                LineAttributesImpl.create(GRID_COLOR, LineStyle.SOLID_LITERAL, 1));

        xAxisPrimary.getOrigin().setType(IntersectionType.MIN_LITERAL);
        // The label pattern depends only on the first and last dates, as computed in
        // getDateFormatStr.
        String dateFormatStr = getDateFormatStr(xValues);
        xAxisPrimary.setFormatSpecifier(JavaDateFormatSpecifierImpl
                .create(dateFormatStr));

        // Sets only the minimum; the maximum comes from BIRT's auto-scaling of the data.
        xAxisPrimary.getScale().setMin(DateTimeDataElementImpl.create(createCDateTime(minX)));
        if (markers != null) {
            for (DateMarker dm : markers) {
                LocalDate date = dm.getDate();
                String label = dm.getLabel();
                // Each DateMarker becomes a vertical marker line at its date; a null list adds
                // none.
                addDateMarker(xAxisPrimary, date, label);
            }
        }

        xAxisPrimary.getTitle().getCaption().setValue(xTitle);
        xAxisPrimary.setTitlePosition(Position.BELOW_LITERAL);
        xAxisPrimary.getTitle().setVisible(true);
        // The axis line uses GRID_COLOR here, while the numeric variant uses the text color.
        xAxisPrimary.getLineAttributes().setColor(GRID_COLOR);
        xAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getTitle().getCaption().setColor(Resources.getTextColor());

        xAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        xAxisPrimary.getLabel().getCaption().setColor(Resources.getTextColor());

        Axis yAxisPrimary = cwaArea.getPrimaryOrthogonalAxis(xAxisPrimary);
        yAxisPrimary.getMajorGrid().setTickStyle(TickStyle.LEFT_LITERAL);
        yAxisPrimary.getMajorGrid().setLineAttributes(
                LineAttributesImpl.create(GRID_COLOR, LineStyle.SOLID_LITERAL, 1));
        yAxisPrimary.getTitle().getCaption().setValue(yTitle);
        yAxisPrimary.getLineAttributes().setColor(Resources.getTextColor());
        yAxisPrimary.getTitle().getCaption().setFont(Resources.getStandardFont(90));
        yAxisPrimary.getTitle().getCaption().setColor(Resources.getTextColor());
        yAxisPrimary.getLabel().getCaption().setFont(Resources.getStandardFont(0));
        yAxisPrimary.getLabel().getCaption().setColor(Resources.getTextColor());
        yAxisPrimary.getTitle().setVisible(true);
        yAxisPrimary.setFormatSpecifier(JavaNumberFormatSpecifierImpl
                .create(getIntPattern()));

        /* define one DateTimeDataSet for date values */
        int i = 0;
        // Converts the LocalDate values to CDateTime in order, so the index of each date still
        // matches the position of the y values in every SerieInfo.
        CDateTime[] dateValues = new CDateTime[xValues.length];
        for (LocalDate cal : xValues) {
            dateValues[i++] = createCDateTime(cal);
        }
        DateTimeDataSet xAxisValues = DateTimeDataSetImpl.create(dateValues);

        // Setting Sample Data
        SampleData sd = DataFactory.eINSTANCE.createSampleData();
        BaseSampleData sdBase = DataFactory.eINSTANCE.createBaseSampleData();
        sdBase.setDataSetRepresentation("");
        sd.getBaseSampleData().add(sdBase);
        OrthogonalSampleData sdOrthogonal1 = DataFactory.eINSTANCE.createOrthogonalSampleData();
        sdOrthogonal1.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal1.setSeriesDefinitionIndex(0);
        sd.getOrthogonalSampleData().add(sdOrthogonal1);

        OrthogonalSampleData sdOrthogonal2 = DataFactory.eINSTANCE
                .createOrthogonalSampleData();
        sdOrthogonal2.setDataSetRepresentation(""); //$NON-NLS-1$
        sdOrthogonal2.setSeriesDefinitionIndex(1);
        sd.getOrthogonalSampleData().add(sdOrthogonal2);

        cwaArea.setSampleData(sd);

        Series seCategory = SeriesImpl.create();
        seCategory.setDataSet(xAxisValues);

        SeriesDefinition sdX = SeriesDefinitionImpl.create();
        sdX.getSeriesPalette().shift(0);
        xAxisPrimary.getSeriesDefinitions().add(sdX);
        sdX.getSeries().add(seCategory);

        NumberDataSet orthoValues;
        AreaSeries as;
        SeriesDefinition sdY;
        // The counter i is reused after the date loop and reset to 1 for the series identifiers.
        i = 1;
        for (SerieInfo serie : series) {
            orthoValues = NumberDataSetImpl.create(serie.getyValues());
            as = (AreaSeries) AreaSeriesImpl.create();
            as.setSeriesIdentifier("Series " + (i++));
            as.setDataSet(orthoValues);
            as.setTranslucent(true);
            as.getLineAttributes().setVisible(false);
            // Unlike the numeric variant, tooltips are added no matter how many points a series
            // has.
            as.getTriggers()
                    .add(TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL,
                            ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL,
                                    TooltipValueImpl.create(500, null))));
            sdY = SeriesDefinitionImpl.create();
            sdY.getSeriesPalette().update(ColorDefinitionImpl.create(serie.getColor().getRed(),
                    serie.getColor().getGreen(), serie.getColor().getBlue()));
            yAxisPrimary.getSeriesDefinitions().add(sdY);
            sdY.getSeries().add(as);
        }

        return cwaArea;
    }

    /**
     * Reads only the first and last element, so it assumes ascending dates. It returns "d.M.yyyy"
     * when the day count is between 1 and 1824, for example a span of 1096 days. It returns "yyyy"
     * for an empty array, for a count of 0 or less, or for 1825 days and more.
     */
    private static String getDateFormatStr(LocalDate[] xValues) {
        String dateStr = "yyyy";
        if (xValues.length > 0) {
            LocalDate firstCal = xValues[0];
            LocalDate lastCal = xValues[xValues.length - 1];
            int days = DateUtils.getDaysBetween(firstCal, lastCal);
            if ((days > 0) && (days < NUM_OF_YEARS * 365)) {
                dateStr = "d.M.yyyy";
            }
        }
        return dateStr;
    }

    /**
     * Grouped integer pattern with no decimals, shared by the y axes of all three charts.
     */
    private static String getIntPattern() {
        return "#,##0";
    }

    /**
     * Converts the date to a CDateTime, creates a marker line on the given axis at that value and
     * applies the shared styling.
     */
    private static void addDateMarker(Axis axis, LocalDate date, String txt) {
        MarkerLine markerLine = MarkerLineImpl.create(axis, DateTimeDataElementImpl.create(createCDateTime(date)));
        fillMarkerAttributes(markerLine, txt);
    }

    /**
     * Builds the CDateTime from the year, the 1-based month from getMonthValue and the day of
     * month. A null date throws here.
     */
    private static CDateTime createCDateTime(LocalDate date) {
        return new CDateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /**
     * The numeric counterpart of addDateMarker: the marker sits at the value passed as age on a
     * linear axis.
     */
    private static void addDoubleMarker(Axis axis, Double age, String txt) {
        MarkerLine markerLine = MarkerLineImpl.create(axis, NumberDataElementImpl.create(age));
        fillMarkerAttributes(markerLine, txt);

    }

    /**
     * Every marker gets the same look: its label is anchored north-east of the line and uses the
     * 90 font and the text color, and the line itself is solid, width 1, in the text color.
     */
    private static void fillMarkerAttributes(MarkerLine markerLine, String txt) {
        markerLine.setLabelAnchor(Anchor.NORTH_EAST_LITERAL);

        Label label = LabelImpl.create();
        Text text = TextImpl.create(txt);
        label.setCaption(text);
        label.getCaption().setFont(Resources.getStandardFont(90));
        label.getCaption().setColor(Resources.getTextColor());
        markerLine.setLabel(label);
        LineAttributes lineAttributes = LineAttributesImpl.create(Resources.getTextColor(), LineStyle.SOLID_LITERAL, 1);
        markerLine.setLineAttributes(lineAttributes);
    }

}
