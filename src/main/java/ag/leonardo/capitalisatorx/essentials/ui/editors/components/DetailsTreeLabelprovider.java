/*
 * Supplies the column headers, widths, alignments, cell texts and bold fonts for a details tree
 * that lists the result periods and their sub-periods of one capitalisation model. The layout is
 * chosen from the model each time it is asked for. Day-exact mode (isTaggenau) is checked first,
 * then the model's subclass. For two-life models, the Uebergangsrente checkbox also counts,
 * because it swaps the amount and trend columns for factor and present-value pairs. getColumnText
 * sends each column index to a small text helper, and every helper reads its numbers through the
 * overloaded getProperty, which maps a property key onto period or sub-period getters. The header,
 * width and alignment arrays must stay aligned index by index with the case branches of
 * getColumnText.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.CapitalisatorErgebnisPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.ErgebnisSubPeriodeKapitalisieren;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DetailsTreeLabelprovider
		implements ITableLabelProvider, ITableFontProvider {

	/**
	 * Width of one of the four factor and present-value columns in the two-life Uebergangsrente
	 * layout; the other three use the same value as literals.
	 */
	private static final int UEBERGANGSRENTE_COLUMN_WIDTH = 95;
	private String[] zeitrenteColumns = new String[]{Messages.ab_Jahren,
			Messages.Dauer, Messages.Betrag, Messages.Verlauf,
			Messages.Faktor,
			Messages.Barwert};
	private int[] zeitrenteColumnWidths = new int[]{120, 90, 120, 110, 90, 110};
	private int[] zeitrenteColumnAlignments = new int[]{SWT.RIGHT, SWT.RIGHT,
			SWT.RIGHT, SWT.LEFT, SWT.RIGHT,
			SWT.RIGHT};
	private String[] einLebenColumns = new String[]{Messages.Jahr,
			Messages.Alter, Messages.Betrag,
			Messages.Verlauf, Messages.Faktor,
			Messages.Barwert};
	private int[] einLebenColumnWidths = new int[]{90, 90, 120, 110, 90, 110};
	private int[] einLebenColumnAlignments = new int[]{SWT.RIGHT, SWT.RIGHT,
			SWT.RIGHT, SWT.LEFT, SWT.RIGHT,
			SWT.RIGHT};
	private String[] zweiLebenColumns = new String[]{Messages.Jahr,
			Messages.Alter_1,
			Messages.Alter_2,
			Messages.Betrag, Messages.Verlauf, Messages.Faktor,
			Messages.Barwert};
	private int[] zweiLebenColumnWidths = new int[]{60, 75, 75, 120, 110, 90,
			110};
	private int[] zweiLebenColumnAlignments = new int[]{SWT.RIGHT, SWT.RIGHT,
			SWT.RIGHT, SWT.RIGHT, SWT.LEFT,
			SWT.RIGHT, SWT.RIGHT};
	/**
	 * The appended line break gives these short headers a second line, so they stand beside the
	 * factor and present-value headers that follow.
	 */
	private String[] uebergangsrenteZweiLebenColumns = new String[]{
			Messages.Jahr + "\n", Messages.Alter_1 + "\n",
			Messages.Alter_2 + "\n",
			Messages.Faktor_Verbindungsrente,
			Messages.Barwert_Verbindungsrente,
			Messages.Faktor_Uebergangsrente,
			Messages.Barwert_Uebergangsrente};

	private int[] uebergangsrenteZweiLebenColumnWidths = new int[]{60, 75, 75, 95, UEBERGANGSRENTE_COLUMN_WIDTH, 95, 95};
	private int[] uebergangsrenteZweiLebenColumnAlignments = new int[]{SWT.RIGHT, SWT.RIGHT,
			SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT};

	private String[] taggenauColumns = new String[]{Messages.Von, Messages.Bis,
			Messages.Betrag,
			Messages.Verlauf, Messages.Faktor,
			Messages.Barwert};
	private int[] taggenauColumnWidths = new int[]{130, 100, 120, 110, 90, 110};
	private int[] taggenauColumnAlignments = new int[]{SWT.LEFT,
			SWT.LEFT, SWT.RIGHT, SWT.LEFT,
			SWT.RIGHT, SWT.RIGHT};
	private String[] uebergangsrenteTaggenauColumns = new String[]{
			Messages.Von + "\n",
			Messages.Bis + "\n",
			Messages.Faktor_Verbindungsrente,
			Messages.Barwert_Verbindungsrente,
			Messages.Faktor_Uebergangsrente,
			Messages.Barwert_Uebergangsrente};
	private int[] uebergangsrenteTaggenauColumnWidths = new int[]{130, 100, 95, 95, 95, 95};
	private int[] uebergangsrenteTaggenauColumnAlignments = new int[]{SWT.LEFT,
			SWT.LEFT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT};

	/**
	 * Keys understood by the getProperty overloads; any other key yields null, which every text
	 * helper renders as an empty cell.
	 */
	private static final String DAUER_PROPERTY = "dauer";
	private static final String AUFSCHUB_PROPERTY = "kapitalisierungsaufschub";
	private static final String BETRAG_PROPERTY = "betrag";
	private static final String FAKTOR_PROPERTY = "faktor";
	private static final String BARWERT_PROPERTY = "barwert";

	/**
	 * Used for every non-factor number (amounts, ages, years, durations, present values); factors
	 * get their own format from getFactorFormat.
	 */
	private NumberFormat intFormat = Formatters.getIntFormat();
	private static DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

	private Kapitalisierung model;

	/**
	 * Source of the bold font that getFont hands out for top-level period rows.
	 */
	private FontRegistry registry;

	public DetailsTreeLabelprovider(Kapitalisierung model) {
		registry = new FontRegistry();
		this.model = model;
	}

	/**
	 * No column shows an image.
	 */
	@Override
	public final Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Picks the text per column from the same model checks as getColumnHeaders, so the
	 * seven-column two-life layout uses case 6 and every six-column layout leaves it empty. In
	 * Uebergangsrente mode the Verbindungsrente values come from the element itself, and the
	 * Uebergangsrente values come from the matching element of the parallel result list.
	 */
	@Override
	public final String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			if (model.isTaggenau()) {
				return getVonText(element);
			} else if (model instanceof KapitalisierungEinLeben) {
				return getJahrText(element);
			} else if (model instanceof KapitalisierungZweiLeben) {
				return getJahrText(element);
			} else {
				return getAufschubText(element);
			}
		case 1:
			if (model.isTaggenau()) {
				return getBisText(element);
			} else if (model instanceof KapitalisierungEinLeben) {
				return getAlterText(element, ((KapitalisierungEinLeben) model).getPerson());
			} else if (model instanceof KapitalisierungZweiLeben) {
				return getAlterText(element, ((KapitalisierungZweiLeben) model).getPerson1());
			} else {
				return getDauerText(element);
			}
		case 2:
			if (!model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return getAlterText(element, ((KapitalisierungZweiLeben) model).getPerson2());
			} else if (model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getFaktorText(element) : getBetragText(element);
			} else {
				return getBetragText(element);
			}
		case 3:
			if (!model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getFaktorText(element) : getBetragText(element);
			} else if (model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getBarwertText(element) : getVerlaufText(element);
			} else {
				return getVerlaufText(element);
			}
		case 4:
			if (!model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getBarwertText(element) : getVerlaufText(element);
			} else if (model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getFaktorUebergangsrenteText(element) : getFaktorText(element);
			} else {
				return getFaktorText(element);
			}
		case 5:
			if (!model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getFaktorUebergangsrenteText(element) : getFaktorText(element);
			} else if (model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getBarwertUebergangsrenteText(element) : getBarwertText(element);
			} else {
				return getBarwertText(element);
			}
		case 6:
			if (!model.isTaggenau() && model instanceof KapitalisierungZweiLeben) {
				return isUebergangsrente() ? getBarwertUebergangsrenteText(element) : getBarwertText(element);
			} else {
				return "";
			}
		default:
			return "";
		}
	}

	/**
	 * No listeners are kept, so this provider never signals label changes to the viewer.
	 */
	@Override
	public final void addListener(ILabelProviderListener listener) {
	}

	@Override
	public final void dispose() {
	}

	/**
	 * Returning false tells the viewer that no property change requires a label to be redrawn.
	 */
	@Override
	public final boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public final void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * Returns the field arrays themselves rather than copies, so callers must not modify them. The
	 * branch order matches getColumnWidths and getColumnAlignments, so all three always describe
	 * the same layout with the same column count (six or seven).
	 */
	final String[] getColumnHeaders() {
		if (model.isTaggenau()) {
			return isUebergangsrente() ? uebergangsrenteTaggenauColumns : taggenauColumns;
		} else if (model instanceof KapitalisierungZeitrente) {
			return zeitrenteColumns;
		} else if (model instanceof KapitalisierungEinLeben) {
			return einLebenColumns;
		} else {
			return isUebergangsrente() ? uebergangsrenteZweiLebenColumns : zweiLebenColumns;
		}
	}

	/**
	 * Only a two-life model can be in Uebergangsrente mode; for every other model the checkbox
	 * state is ignored.
	 */
	private boolean isUebergangsrente() {
		if (model instanceof KapitalisierungZweiLeben) {
			return (model).isUebergangsrenteCheckboxSelected();
		} else {
			return false;
		}
	}

	final int[] getColumnWidths() {
		if (model.isTaggenau()) {
			return isUebergangsrente() ? uebergangsrenteTaggenauColumnWidths : taggenauColumnWidths;
		} else if (model instanceof KapitalisierungZeitrente) {
			return zeitrenteColumnWidths;
		} else if (model instanceof KapitalisierungEinLeben) {
			return einLebenColumnWidths;
		} else {
			return isUebergangsrente() ? uebergangsrenteZweiLebenColumnWidths : zweiLebenColumnWidths;
		}
	}

	final int[] getColumnAlignments() {
		if (model.isTaggenau()) {
			return isUebergangsrente() ? uebergangsrenteTaggenauColumnAlignments : taggenauColumnAlignments;
		} else if (model instanceof KapitalisierungZeitrente) {
			return zeitrenteColumnAlignments;
		} else if (model instanceof KapitalisierungEinLeben) {
			return einLebenColumnAlignments;
		} else {
			return isUebergangsrente() ? uebergangsrenteZweiLebenColumnAlignments : zweiLebenColumnAlignments;
		}
	}

	/**
	 * Top-level periods are drawn in a bold version of the system font. Sub-periods get null,
	 * which leaves the viewer's default font.
	 */
	@Override
	public final Font getFont(Object element, int columnIndex) {
		if (element instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
			return registry.getBold(Display.getCurrent().getSystemFont().getFontData()[0].getName());
		}
		return null;
	}

	/**
	 * Turns the element's deferral offset into a calendar date relative to the model's calculation
	 * date through DateUtils; an element without an offset gets an empty cell.
	 */
	private String getVonText(Object element) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		if (aufschub != null) {
			LocalDate cal =
					DateUtils.getLocalDateForAufschub(model.getRechnungstag(), aufschub);
			return dateFormat.format(cal);
		} else {
			return "";
		}
	}

	/**
	 * The end date is the date at offset aufschub plus dauer. An infinite duration (a perpetual
	 * payment) has no end and shows an empty cell.
	 */
	private String getBisText(Object element) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		Double dauer = getProperty(DAUER_PROPERTY, element);
		if (aufschub != null && dauer != null
				&& !Double.isInfinite(dauer)) {
			LocalDate cal =
					DateUtils.getLocalDateForAufschub(model.getRechnungstag(), aufschub + dauer);
			// For a sub-period the end is moved back one day, so it is inclusive. A sub-period
			// with aufschub 0 and dauer 1 shows the day before the date at offset 1, which is the
			// date the next sub-period starting at offset 1 shows as its start.
			if (element instanceof ErgebnisSubPeriodeKapitalisieren) {
				cal = cal.minusDays(1);
			}
			return dateFormat.format(cal);
		} else {
			return "";
		}
	}

	/**
	 * Age in that row is the person's age on the calculation date plus the deferral, e.g. 45 plus
	 * aufschub 3 gives 48. It is empty if either value is missing.
	 */
	private String getAlterText(Object element, Person person) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		Double alterAmRechnungstag = person.getAlterAmRechnungstag();
		if (aufschub != null && alterAmRechnungstag != null) {
			return intFormat.format(alterAmRechnungstag + aufschub);
		} else {
			return "";
		}
	}

	private String getAufschubText(Object element) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		if (aufschub != null) {
			return intFormat.format(aufschub);
		} else {
			return "";
		}
	}

	/**
	 * Only sub-periods show a year; top-level period rows leave this column blank.
	 */
	private String getJahrText(Object element) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		if (aufschub != null && element instanceof ErgebnisSubPeriodeKapitalisieren) {
			return intFormat.format(aufschub);
		} else {
			return "";
		}
	}

	/**
	 * An infinite duration is shown with the Messages.ewig text instead of a number.
	 */
	private String getDauerText(Object element) {
		Double dauer = getProperty(DAUER_PROPERTY, element);
		if (dauer != null && !dauer.isInfinite()) {
			return intFormat.format(dauer);
		} else if (dauer != null && dauer.isInfinite()) {
			return Messages.ewig;
		}
		return "";
	}

	private String getBetragText(Object element) {
		Double betrag = getProperty(BETRAG_PROPERTY, element);
		if (betrag != null) {
			return intFormat.format(betrag);
		} else {
			return "";
		}
	}

	/**
	 * The trend text exists only on top-level periods, and only when deferral, duration and amount
	 * are all set. Unlike the other helpers this one is protected, so a subclass can override it.
	 */
	protected String getVerlaufText(Object element) {
		Double aufschub = getProperty(AUFSCHUB_PROPERTY, element);
		Double dauer = getProperty(DAUER_PROPERTY, element);
		Double betrag = getProperty(BETRAG_PROPERTY, element);
		if (element instanceof CapitalisatorErgebnisPeriodeKapitalisieren
				&& aufschub != null && dauer != null
				&& betrag != null) {
			return ((CapitalisatorErgebnisPeriodeKapitalisieren) element).getVerlaufDescription();
		} else {
			return "";
		}
	}

	private String getFaktorText(Object element) {
		Double faktor = getProperty(FAKTOR_PROPERTY, element);
		if (faktor != null) {
			return getFactorFormat().format(faktor);
		} else {
			return "";
		}
	}

	/**
	 * Reads the factor not from the displayed element but from its counterpart in the
	 * Uebergangsrente results.
	 */
	private String getFaktorUebergangsrenteText(Object element) {
		Object uebergangsrenteElement = getUebergangsrenteElement(element);
		Double faktor = getProperty(FAKTOR_PROPERTY, uebergangsrenteElement);
		if (faktor != null) {
			return getFactorFormat().format(faktor);
		} else {
			return "";
		}
	}

	// Finds the element at the same position in the Uebergangsrente results
	private Object getUebergangsrenteElement(Object element) {
		Object uebergangsrenteElement = null;
		if (element instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
			int periodIndex = model.getErgebnisPerioden().indexOf(element);
			uebergangsrenteElement = ((KapitalisierungZweiLeben) model).getErgebnisPeriodenUebergangsrente().get(periodIndex);
		} else if (element instanceof ErgebnisSubPeriodeKapitalisieren) {
			CapitalisatorErgebnisPeriodeKapitalisieren parent = (CapitalisatorErgebnisPeriodeKapitalisieren) ((ErgebnisSubPeriodeKapitalisieren) element).getParent();
			int subPeriodIndex = parent.getSubPerioden().indexOf(element);
			int parentIndex = model.getErgebnisPerioden().indexOf(parent);
			CapitalisatorErgebnisPeriodeKapitalisieren uebergangsrentePeriode = (CapitalisatorErgebnisPeriodeKapitalisieren) ((KapitalisierungZweiLeben) model).getErgebnisPeriodenUebergangsrente().get(parentIndex);
			uebergangsrenteElement = uebergangsrentePeriode.getSubPerioden().get(subPeriodIndex);
		}
		return uebergangsrenteElement;
	}

	/**
	 * Built anew on each call, so a change of the "essentials.anzahlStellen" preference applies at
	 * the next redraw. Setting the minimum and maximum fraction digits to the same value fixes the
	 * decimals, e.g. 4 shows 12.3 as 12.3000.
	 */
	private DecimalFormat getFactorFormat() {
		DecimalFormat factorFormat = new DecimalFormat();
		int anzahlStellen = PlatformUI.getPreferenceStore()
				.getInt("essentials.anzahlStellen");
		factorFormat.setMaximumFractionDigits(anzahlStellen);
		factorFormat.setMinimumFractionDigits(anzahlStellen);
		return factorFormat;
	}

	private String getBarwertText(Object element) {
		Double barwert = getProperty(BARWERT_PROPERTY, element);
		if (barwert != null) {
			return intFormat.format(barwert);
		} else {
			return "";
		}
	}

	private String getBarwertUebergangsrenteText(Object element) {
		Object uebergangsrenteElement = getUebergangsrenteElement(element);
		Double barwert = getProperty(BARWERT_PROPERTY, uebergangsrenteElement);
		if (barwert != null) {
			return intFormat.format(barwert);
		} else {
			return "";
		}
	}

	/**
	 * Dispatches on the runtime type to the matching overload; any other element yields null.
	 */
	private Double getProperty(String property, Object element) {
		if (element instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
			return getProperty(property, (CapitalisatorErgebnisPeriodeKapitalisieren) element);
		} else if (element instanceof ErgebnisSubPeriodeKapitalisieren) {
			return getProperty(property, (ErgebnisSubPeriodeKapitalisieren) element);
		}
		return null;
	}

	private Double getProperty(String property, ErgebnisSubPeriodeKapitalisieren periode) {
		if (DAUER_PROPERTY.equals(property)) {
			return periode.getDauer();
		} else if (AUFSCHUB_PROPERTY.equals(property)) {
			return periode.getAufschub();
		} else if (BETRAG_PROPERTY.equals(property)) {
			return periode.getBetrag();
		} else if (FAKTOR_PROPERTY.equals(property)) {
			return periode.getFaktor();
		} else if (BARWERT_PROPERTY.equals(property)) {
			// A sub-period's present value is computed here rather than read. It is the amount
			// times the factor rounded HALF_UP to the preferred number of decimals, so it agrees
			// with the factor shown beside it. For example, betrag 1000 and faktor 12.34567 with 2
			// decimals gives 12.35, hence 12350.
			Double betrag = periode.getBetrag();
			Double dauer = periode.getDauer();
			Double f = periode.getFaktor();
			// Without a factor there is no present value, so the cell stays empty.
			if (f == null) {
				return null;
			}
			BigDecimal faktor = new BigDecimal(f)
					.setScale(PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen"), RoundingMode.HALF_UP);
			// A missing amount counts as zero, so the present value shows as 0 instead of being
			// empty.
			if (betrag == null) {
				betrag = 0D;
			}
			if (dauer == null) {
				dauer = 0D;
			}
			return betrag * (faktor.doubleValue());
		} else {
			return null;
		}
	}

	private Double getProperty(String property, CapitalisatorErgebnisPeriodeKapitalisieren periode) {
		if (DAUER_PROPERTY.equals(property)) {
			return periode.getDauer();
		} else if (AUFSCHUB_PROPERTY.equals(property)) {
			return periode.getAufschub();
		} else if (BETRAG_PROPERTY.equals(property)) {
			// For a top-level period, the amount column shows the starting amount and the present
			// value is the period's stored rounded value, not a product computed here.
			return periode.getAnfangsBetrag();
		} else if (FAKTOR_PROPERTY.equals(property)) {
			return periode.getFaktor();
		} else if (BARWERT_PROPERTY.equals(property)) {
			return periode.getRoundedKapitalisierterBetrag();
		} else {
			return null;
		}
	}
}
