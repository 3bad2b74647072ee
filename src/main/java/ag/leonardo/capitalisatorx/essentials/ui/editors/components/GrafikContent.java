/*
 * Draws a capitalisation model's sub-period amounts as a stacked area chart inside an expandable
 * Section, over age or, for day-exact (Taggenau) models, over calendar dates. Each model property
 * change runs updateChart, which collects the sub-periods, turns each into a flat step of two
 * points, hands the points to a ChartViewer, and then enables or disables the section. print fills
 * a separate temporary ChartViewer the same way, renders it for print and disposes it. The model,
 * both viewers and the canShowGrafik flag are shared by all these paths.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.CapitalisatorErgebnisPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.reports.chart.ChartViewer;
import ag.leonardo.capitalisatorx.reports.chart.DateMarker;
import ag.leonardo.capitalisatorx.reports.chart.DoubleMarker;
import ag.leonardo.capitalisatorx.reports.chart.SerieInfo;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.ErgebnisSubPeriodeKapitalisieren;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.corex.util.LogUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;

public class GrafikContent extends Composite implements PropertyChangeListener {

	// small gap so that adjacent periods get distinct x values
	private static final Double AUFSCHUB_OFFSET = 1e-12;
	/**
	 * When a sub-period's Dauer is infinite, its end x is set to this value directly rather than
	 * to start plus duration.
	 */
	private static final Double MAX_DAUER_IF_INFINITE = 100.0;
	
	private Kapitalisierung model;
	private CommonUtils commonUtils;
	private Composite editComposite;
	private ChartViewer chartViewer;
	/**
	 * Exists only while print runs; the fill methods compare their viewer argument with this field
	 * to choose renderForPrint over refresh.
	 */
	private ChartViewer printSiv;
	/**
	 * Refreshes the on-screen chart whenever editComposite is resized.
	 */
	private Listener listener;
	private Section section;
	/**
	 * Starts from the preference and becomes true after any user expand or collapse; it decides
	 * whether a re-enabled section is expanded again.
	 */
	private boolean canShowGrafik;
	
	public GrafikContent(Section parent, CommonUtils commonUtils, Kapitalisierung model) {
		super(parent, SWT.NONE);
		setBackground(Design.COMPOSITE_BACKGROUND);
		this.model = model;
		this.model.addPropertyChangeListener(this);
		this.commonUtils = commonUtils;
		this.section = parent;
		
		// listener must be assigned before createEditComposite, which registers it on the new
		// composite.
		listener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				chartViewer.refresh();
			}
		};
		
		canShowGrafik = PlatformUI.getPreferenceStore().getBoolean("essentials.grafik");
		
		FormLayout layout = new FormLayout();
		this.setLayout(layout);
		
		createEditComposite();
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		editComposite.setLayoutData(formData);
		
		listenToExpansions();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (chartViewer != null) {
			chartViewer.dispose();
		}
		if (printSiv != null) {
			printSiv.dispose();
		}
	}
	/**
	 * The chart is filled right after the viewer is created; if nothing can be drawn, the section
	 * is collapsed and disabled so an empty chart is not offered.
	 */
	private void createEditComposite() {
		editComposite = commonUtils.createComposite(this);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 25;
		editComposite.setLayout(layout);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 300;
		gd.widthHint = 625;
		chartViewer = new ChartViewer(editComposite, SWT.NO_BACKGROUND);
		boolean canUpdateChart = updateChart();
		chartViewer.setLayoutData(gd);
		if (!canUpdateChart) {
			if (section.isExpanded()) {
				section.setExpanded(false);
			}
			section.setEnabled(false);
		}
		editComposite.addListener(SWT.Resize, listener);
		
		commonUtils.paintBordersFor(editComposite);
		// Lays out the ancestors three and two levels up so that the newly created chart's size
		// hints take effect in the surrounding form.
		editComposite.getParent().getParent().getParent().layout();
		editComposite.getParent().getParent().layout();
		// An empty tab list keeps keyboard traversal from entering the chart area.
		editComposite.setTabList(new Control[]{});
	}
	

	/**
	 * Returns false without touching the chart when the age is missing, the model is invalid, the
	 * Uebergangsrente checkbox is selected, any period has an infinite Dauer or there are no
	 * sub-periods. Zeitrente models use age 0, so their x axis counts years from the Rechnungstag.
	 */
	public boolean updateChart() {
		Double ageAmRt = (model instanceof KapitalisierungZeitrente) ?
				Double.valueOf(0.0) : getAlterAmRt();
		if (ageAmRt == null) {
			return false;
		}
		if (!model.isValid()) {
			return false;
		}
		if (model.isUebergangsrenteCheckboxSelected()) {
			return false;
		}
		List<CapitalisatorErgebnisPeriodeKapitalisieren> perioden =
				model.getErgebnisPerioden();
		List<ErgebnisSubPeriodeKapitalisieren> subPerioden = new ArrayList<ErgebnisSubPeriodeKapitalisieren>();
		for (CapitalisatorErgebnisPeriodeKapitalisieren period : perioden) {
			// Infinite main periods stop the chart here, while infinite sub-period durations are
			// capped later by the fill methods.
			if (period.getDauer().doubleValue() == Double.POSITIVE_INFINITY) {
				return false;
			}
			if (period.getSubPerioden() != null) {
				subPerioden.addAll(period.getSubPerioden());
			}
		}
		
		if (subPerioden.size() == 0) {
			return false;
		}
		
		if (!model.isTaggenau()) {
			this.fillChartViewerForAge(ageAmRt, subPerioden, chartViewer);
		} else {
			this.fillChartViewerForDate(subPerioden, chartViewer);
		}
		return true;
	}

	/**
	 * Builds two stacked series over the same dates: amounts of kapitalisiert sub-periods in full
	 * colour and amounts of the others in the pale colour, each zero where the other applies.
	 */
	private void fillChartViewerForDate(List<ErgebnisSubPeriodeKapitalisieren> subPerioden, ChartViewer chartViewer) {
		ArrayList<LocalDate> xValuesList = new ArrayList<LocalDate>();
		ArrayList<Double> yValuesListKapitalisiert = new ArrayList<Double>();
		fillDatePeriodsChartValues(subPerioden, xValuesList, yValuesListKapitalisiert, true);
		LocalDate[] xValues = xValuesList.toArray(new LocalDate[0]);
		Double[] yValues = yValuesListKapitalisiert.toArray(new Double[0]);
		List<SerieInfo> series = new ArrayList<SerieInfo>();
		SerieInfo si = new SerieInfo();
		si.setyValues(yValues);
		si.setColor(getRentenColor(model.getRentenart(), false));
		series.add(si);
		
		// The second pass recomputes identical dates, because x values depend only on Aufschub and
		// Dauer; xValues was already copied from the first pass.
		xValuesList.clear();
		ArrayList<Double> yValuesListNotKapitalisiert = new ArrayList<Double>();
		fillDatePeriodsChartValues(subPerioden, xValuesList, yValuesListNotKapitalisiert, false);
		yValues = yValuesListNotKapitalisiert.toArray(new Double[0]);
		si = new SerieInfo();
		si.setyValues(yValues);
		si.setColor(getRentenColor(model.getRentenart(), true));
		series.add(si);

		// The date axis starts on 1 January of the Rechnungstag's year.
		LocalDate startCal = model.getRechnungstag().withMonth(1).withDayOfMonth(1);
		List<DateMarker> markers = new ArrayList<DateMarker>();
		markers.add(new DateMarker(model.getRechnungstag(), Messages.RT));
		if (model.getKapitalisierungsaufschub() != null && model.getKapitalisierungsaufschub() > 0.0) {
			markers.add(new DateMarker(DateUtils.getLocalDateForAufschub(
					model.getRechnungstag(), model.getKapitalisierungsaufschub()), Messages.Aufschub));
		}

		chartViewer.createDateStackedAreaChart(startCal, xValues, series,
				getXTitle(), Messages.Betrag, markers);
		if (chartViewer == printSiv) {
			chartViewer.renderForPrint();
		} else {
			chartViewer.refresh();
		}
	}
	
	
	/**
	 * A null or unlisted Rentenart falls through to pink and system red, because equals is called
	 * on the constants.
	 */
	private Color getRentenColor(Rentenart rentenart, boolean pale) {
		if (Rentenart.ZEITRENTE.equals(rentenart)) {
			return pale ? ag.leonardo.capitalisatorx.commons.util.Colors.get("zeitrente.pale") : ag.leonardo.capitalisatorx.commons.util.Colors.get("zeitrente");
		} else if (Rentenart.MORTALITAETSRENTE.equals(rentenart)) {
			return pale ? ag.leonardo.capitalisatorx.commons.util.Colors.get("mortalitaet.pale") : ag.leonardo.capitalisatorx.commons.util.Colors.get("mortalitaet");
		} else if (Rentenart.AKTIVITAETSRENTE.equals(rentenart)) {
			return pale ? ag.leonardo.capitalisatorx.commons.util.Colors.get("activitaet.pale") : ag.leonardo.capitalisatorx.commons.util.Colors.get("activitaet");
		} else {
			return pale ? ag.leonardo.capitalisatorx.commons.util.Colors.get("pink") : ag.leonardo.capitalisatorx.commons.util.Colors.systemRed();
		}
	}

	/**
	 * Unlike the date chart, draws a single series with no kapitalisiert split. With age 45.5 and
	 * a Kapitalisierungsaufschub of 2, the markers sit at 45.5 and 47.5.
	 */
	private void fillChartViewerForAge(Double ageAmRt, List<ErgebnisSubPeriodeKapitalisieren> subPerioden,
			ChartViewer chartViewer) {
		ArrayList<Double> xValuesList = new ArrayList<Double>();
		ArrayList<Double> yValuesList = new ArrayList<Double>();
		fillPeriodsChartValues(ageAmRt, subPerioden, xValuesList, yValuesList);
		
		Double[] yValues = yValuesList.toArray(new Double[0]);
		List<SerieInfo> series = new ArrayList<SerieInfo>();
		SerieInfo si = new SerieInfo();
		si.setyValues(yValues);
		si.setColor(getRentenColor(model.getRentenart(), false));
		series.add(si);
		
		Double[] xValues = xValuesList.toArray(new Double[0]);
		List<DoubleMarker> markers = new ArrayList<DoubleMarker>();
		markers.add(new DoubleMarker(ageAmRt, Messages.RT));
		if (model.getKapitalisierungsaufschub() != null && model.getKapitalisierungsaufschub() > 0.0) {
			markers.add(new DoubleMarker(model.getKapitalisierungsaufschub() + ageAmRt, Messages.Aufschub));
		}
		chartViewer.createStackedAreaChart(ageAmRt, xValues, series,
				getXTitle(), Messages.Betrag, markers);
		
		if (chartViewer == printSiv) {
			chartViewer.renderForPrint();
		} else {
			chartViewer.refresh();
		}
	}

	/**
	 * Unlike updateChart, skips the validity, Uebergangsrente and infinite-period checks and uses
	 * age 0 when no age is known, so printing draws whatever sub-periods exist.
	 */
	private boolean updateChartForPrint() {
		Double ageAmRt = (model instanceof KapitalisierungZeitrente) ?
				Double.valueOf(0.0) : getAlterAmRt();
		if (ageAmRt == null) {
			ageAmRt = 0.0;
		}
		List<CapitalisatorErgebnisPeriodeKapitalisieren> perioden =
				model.getErgebnisPerioden();
		List<ErgebnisSubPeriodeKapitalisieren> subPerioden = new ArrayList<ErgebnisSubPeriodeKapitalisieren>();
		for (CapitalisatorErgebnisPeriodeKapitalisieren period : perioden) {
			if (period.getSubPerioden() != null) {
				subPerioden.addAll(period.getSubPerioden());
			}
		}
		if (subPerioden.size() == 0) {
			return false;
		}
		
		if (!model.isTaggenau()) {
			this.fillChartViewerForAge(ageAmRt, subPerioden, printSiv);
		} else {
			this.fillChartViewerForDate(subPerioden, printSiv);
			printSiv.renderForPrint();
		}
		
		return true;
	}

	/**
	 * Zeitrente is checked first, so its title stays "years" even for day-exact models.
	 */
	private String getXTitle() {
		if (model instanceof KapitalisierungZeitrente) {
			return Messages.Jahre;
		}
		if (model.isTaggenau()) {
			return Messages.Datum;
		} else if (model instanceof KapitalisierungZweiLeben) {
			return Messages.Alter_1;
		} else {
			return Messages.Alter;
		}
	}

	/**
	 * For two-life models the axis uses the first person's age.
	 */
	private Double getAlterAmRt() {
		Person person = null;
		if (model instanceof KapitalisierungEinLeben) {
			person = ((KapitalisierungEinLeben) model).getPerson();
		} else if (model instanceof KapitalisierungZweiLeben) {
			person = ((KapitalisierungZweiLeben) model).getPerson1();
		}
		return person.getAlterAmRechnungstag();
	}

	/**
	 * Each sub-period adds a start point and an end point at the same amount. With age 40 and
	 * sub-periods (Aufschub 0, Dauer 5, 100) and (Aufschub 5, Dauer 10, 50), the points are
	 * (40,100), (45,100), (45+1e-12,50), (55,50).
	 */
	private void fillPeriodsChartValues(Double ageAmRt, 
			List<ErgebnisSubPeriodeKapitalisieren> subPerioden,
			List<Double> xValues, List<Double> yValues) {
		
		if (subPerioden != null) {
			for (ErgebnisSubPeriodeKapitalisieren period : subPerioden) {
				// One incomplete sub-period discards all points already added, leaving a single
				// (0,0).
				if (period.getAufschub() == null || period.getDauer() == null) {
					// incomplete period: show an empty chart
					xValues.clear();
					xValues.add(0.0);
					yValues.clear();
					yValues.add(0.0);
					return;
				}
				Double aufschub = ageAmRt + period.getAufschub();
				Double betrag = period.getBetrag();
				if (betrag == null) {
					betrag = 0.0;
				}
				Double dauer = period.getDauer();
				if (Double.isInfinite(dauer)) {
					dauer = MAX_DAUER_IF_INFINITE;
				} else {
					dauer += aufschub;
				}
				// If the first start is not 0, two zero points are added first, so the area begins
				// at x 0. With a start of 42 this gives (0,0), (42-1e-12,0), then (42,betrag).
				if (xValues.size() == 0) {
					if (aufschub.doubleValue() != 0.0) {
						xValues.add(0.0);
						yValues.add(0.0);
						xValues.add(aufschub - AUFSCHUB_OFFSET);
						yValues.add(0.0);
					}
					xValues.add(aufschub);
					yValues.add(betrag);
					xValues.add(dauer);
					yValues.add(betrag);
				} else {
					xValues.add(aufschub + AUFSCHUB_OFFSET);
					yValues.add(betrag);
					xValues.add(dauer);
					yValues.add(betrag);
				}
			}
		}
	}
	
	/**
	 * Aufschub and end values are converted to dates from the Rechnungstag through DateUtils.
	 * Unlike the age variant, no leading zero points are added, so the series begins at the first
	 * sub-period's start date.
	 */
	private void fillDatePeriodsChartValues(
			List<ErgebnisSubPeriodeKapitalisieren> subPerioden, List<LocalDate> xValues,
			List<Double> yValues, boolean considerKapitalisiertSubperiods) {
		
		if (subPerioden != null) {
			LocalDate rt = model.getRechnungstag();
			for (ErgebnisSubPeriodeKapitalisieren period : subPerioden) {
				if (period.getAufschub() == null || period.getDauer() == null) {
					// incomplete period: show an empty chart
					xValues.clear();
					xValues.add(rt);
					yValues.clear();
					yValues.add(0.0);
					return;
				}
				
				Double aufschub = period.getAufschub();
				Double betrag = period.getBetrag();
				boolean isKapitalisiert = period.getKapitalisiert();
				// Keeps the amount only when the sub-period's kapitalisiert flag matches the
				// requested series, which is the same as isKapitalisiert differing from
				// considerKapitalisiertSubperiods being false.
				if ((!isKapitalisiert && considerKapitalisiertSubperiods) ||
						(isKapitalisiert && !considerKapitalisiertSubperiods)) {
					betrag = null;
				}
				
				if (betrag == null) {
					betrag = 0.0;
				}
				Double dauer = period.getDauer();
				if (Double.isInfinite(dauer)) {
					// As in the age variant, an infinite duration ends at Aufschub 100 from the
					// Rechnungstag, not 100 after the start.
					dauer = MAX_DAUER_IF_INFINITE;
				} else {
					dauer += aufschub;
				}
				if (xValues.size() == 0) {
					LocalDate cal = DateUtils.getLocalDateForAufschub(rt, aufschub);
					xValues.add(cal);
					yValues.add(betrag);
					cal = DateUtils.getLocalDateForAufschub(rt, dauer);
					xValues.add(cal);
					yValues.add(betrag);
				} else {
					LocalDate cal = DateUtils.getLocalDateForAufschub(rt, aufschub + AUFSCHUB_OFFSET);
					xValues.add(cal);
					yValues.add(betrag);
					cal = DateUtils.getLocalDateForAufschub(rt, dauer);
					xValues.add(cal);
					yValues.add(betrag);
				}
			}
		}
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (section != null && !section.isDisposed() && section.getTextClient() != null && !isFormHeadDisposed(section)) {
			try {
				boolean canUpdateChart = updateChart();
				if (!canUpdateChart) {
					section.setEnabled(false);
					if (section.isExpanded()) {
						section.setExpanded(false);
						section.getTextClient().setVisible(false);
					}
				} else {
					if (!section.isEnabled()) {
						section.setEnabled(true);
						section.setExpanded(canShowGrafik);
						section.getTextClient().setVisible(true);
					}
				}
			} catch (SWTException e) {
				LogUtil.logError(GrafikContent.class, "property change in grafik content " + e.getMessage(), e);
			}
			
		}
		
	}

	/**
	 * Expects the Form two levels above the section and reports false when that ancestor is not a
	 * Form.
	 */
	private boolean isFormHeadDisposed(Section section) {
		Composite form = section.getParent().getParent();
		if (form instanceof Form) {
			Composite head = ((Form) form).getHead();
			return head.isDisposed();
		}
		return false;
	}
	
	private void listenToExpansions() {
		section.addExpansionListener(new IExpansionListener() {

			@Override
			public void expansionStateChanging(ExpansionEvent e) {
			}

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// Set on every change in either direction, so after any user toggle a re-enabled
				// section is always expanded, regardless of the preference.
				canShowGrafik = true;
			}
			
		});
	}
	
	/**
	 * The result of updateChartForPrint is ignored, so rendering runs even when there were no
	 * sub-periods; the viewer is disposed right after rendering.
	 */
	public final void print() {
		printSiv = new ChartViewer(this, SWT.NO_BACKGROUND, true);
		updateChartForPrint();
		printSiv.renderForPrint();
		printSiv.dispose();
	}
}
