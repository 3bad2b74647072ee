/*
 * Turns the result rows of a Verrentung calculation into table cell text and fonts for a JFace
 * table viewer. Each layout has three parallel arrays: headers, widths and alignments. The getters
 * pick one by checking the model's taggenau flag first and its subtype second, and getColumnText
 * follows the same order when it maps a column index to a formatter. Each formatter reads one
 * Double from the row through getProperty, and a missing value gives an empty cell. The model is
 * fixed at construction, so the layout can change only if the model's flag changes.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.ErgebnisPeriodeVerrentung;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.ErgebnisSubPeriodeKapitalisieren;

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

/**
 * Label provider for the calculation results of a {@link Verrentung}.
 *
 */
public class VerrentungErgebnisLabelprovider implements ITableLabelProvider, ITableFontProvider {

   /**
    * Within each layout, the headers, widths and alignments arrays must have the same length and
    * the same order as the values getColumnText returns for columns 0 onward; in this layout
    * column 0 shows the deferral in years.
    */
   private String[] zeitrenteColumns = new String[] { Messages.ab_Jahren, Messages.Dauer,
   		Messages.Rentenhoehe_in_Prozent, Messages.Faktor, Messages.Jahresrente };
   
   private int[] zeitrenteColumnWidths = new int[] { 120, 90, 120, 110, 110 };
   
   private int[] zeitrenteColumnAlignments = new int[] { SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT,
   		SWT.RIGHT };
   
   private String[] einLebenColumns = new String[] { Messages.Alter, Messages.Dauer,
   		Messages.Rentenhoehe_in_Prozent, Messages.Faktor, Messages.Jahresrente };
   
   private int[] einLebenColumnWidths = new int[] { 90, 90, 120, 110, 110 };
   
   private int[] einLebenColumnAlignments = new int[] { SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT,
   		SWT.RIGHT };
   
   private String[] zweiLebenColumns = new String[] { Messages.Alter_1, Messages.Alter_2,
   		Messages.Dauer, Messages.Rentenhoehe_in_Prozent, Messages.Faktor, Messages.Jahresrente };
   
   private int[] zweiLebenColumnWidths = new int[] { 110, 110, 60, 120, 110, 110 };
   
   private int[] zweiLebenColumnAlignments = new int[] { SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT,
   		SWT.RIGHT, SWT.RIGHT };
   
   /**
    * This day-exact layout wins whenever the model's taggenau flag is set, whatever the subtype;
    * its first two columns hold dates and are left-aligned, and its last column shows the rente
    * value under the Barwert header.
    */
   private String[] taggenauColumns = new String[] { Messages.Von, Messages.Bis,
   		Messages.Rentenhoehe_in_Prozent, Messages.Faktor, Messages.Barwert };
   
   private int[] taggenauColumnWidths = new int[] { 130, 90, 120, 110, 110 };
   
   private int[] taggenauColumnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT,
   		SWT.RIGHT };
   
   /**
    * These keys are internal selectors that getProperty uses to pick which getter of the result
    * row to read; they are never displayed.
    */
   private final static String DAUER_PROPERTY = "dauer"; //$NON-NLS-1$
   
   private final static String AUFSCHUB_PROPERTY = "aufschub"; //$NON-NLS-1$
   
   private final static String PERCENTAGE_PROPERTY = "percentage"; //$NON-NLS-1$
   
   private final static String FAKTOR_PROPERTY = "faktor"; //$NON-NLS-1$
   
   private final static String RENTE_PROPERTY = "rente"; //$NON-NLS-1$
   
   private NumberFormat intFormat = Formatters.getIntFormat();
   
   /**
    * The formatter is static and shared by all instances; it formats the Von and Bis dates.
    */
   private static DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();
   
   private Verrentung model;
   
   /**
    * Nothing is ever put into this registry, so the lookup in getFont always falls back to the
    * registry's default font.
    */
   private FontRegistry registry = new FontRegistry();
	
	public VerrentungErgebnisLabelprovider(Verrentung model) {
		    
		this.model = model;
	}
	
	@Override
   public final void addListener(ILabelProviderListener listener) { }
	
	@Override
   public final void dispose() { }
	
	/**
	 * Returning false tells the viewer that no property change affects a label, so cells update
	 * only on a refresh.
	 */
	@Override
   public final boolean isLabelProperty(Object element, String property) {
	   
	   return false;
   }
	
	@Override
   public final void removeListener(ILabelProviderListener listener) { }
	
	@Override
   public final Image getColumnImage(Object element, int columnIndex) {
	   
		return null;
   }

	/**
	 * For a two-life model that is not day-exact, columns 0 to 5 are age 1, age 2, Dauer,
	 * percentage, faktor and rente; every other layout has one column fewer, so from column 2 on
	 * its values sit one index to the left. Columns 0 and 1 test the taggenau flag before the
	 * subtype, so a day-exact two-life model shows Von and Bis instead of ages.
	 */
	@Override
   public final String getColumnText(Object element, int columnIndex) {
 
		switch (columnIndex) {
		
			case 0:
				if (model.getIsTaggenau()) {
					return getVonText(element);
				}
				if (model instanceof VerrentungEinLeben) {
					VerrentungEinLeben einLeben = (VerrentungEinLeben) model;
					return getAlterText(element,einLeben.getPerson());
				}
				if (model instanceof VerrentungZweiLeben) {
					VerrentungZweiLeben zweiLeben = (VerrentungZweiLeben) model;
					return getAlterText(element,zweiLeben.getPerson1());
				}
				// Models that are neither one-life nor two-life, such as the Zeitrente, reach this
				// branch and show the deferral in years under the "ab Jahren" header.
				return getAufschubText(element);
			case 1:
				if (model.getIsTaggenau()) {
					return getBisText(element);
				}
				if (model instanceof VerrentungEinLeben) {
					return getDauerText(element);
				}
				if (model instanceof VerrentungZweiLeben) {
					VerrentungZweiLeben zweiLeben = (VerrentungZweiLeben) model;
					return getAlterText(element,zweiLeben.getPerson2());
				}
				return getDauerText(element);
			case 2:
				if (!model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getDauerText(element);
				}
				if (model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getPercentageText(element);
				}
				return getPercentageText(element);
			case 3:
				if (!model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getPercentageText(element);
				}
				return getFaktorText(element);
			case 4:
				if (!model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getFaktorText(element);
				}
				return getRenteText(element);
			case 5:
				if (!model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getRenteText(element);
				}
				return getRenteText(element);
			case 6:
				if (!model.getIsTaggenau() && model instanceof VerrentungZweiLeben) {
					return getRenteText(element);
				}
				return "";
   		default:
				return ""; //$NON-NLS-1$
		}
   }
	
   /**
    * Returns an array with Strings containing the column headers of the
    * table that shows the calculation results.
    * 
    * @return An array with Strings containing the column headers of the
    *         table that shows the calculation results.
    */
   final String[] getColumnHeaders() {
	   
	   if (model.getIsTaggenau()) {
		   return taggenauColumns;
	   }
	   if (model instanceof VerrentungZeitrente) {
		   return zeitrenteColumns;
	   }
	   if (model instanceof VerrentungEinLeben) {
		   return einLebenColumns;
	   }
	   return zweiLebenColumns;
   }

	/**
	 * Returns an array containing the column widths of the
	 * table that shows the calculation results.
	 * 
	 * @return An array containing the column widths of the
	 *         table that shows the calculation results.
	 */
   final int[] getColumnWidths() {
	   
	   if (model.getIsTaggenau()) {
		   return taggenauColumnWidths;
	   }
	   if (model instanceof VerrentungZeitrente) {
		   return zeitrenteColumnWidths;
	   }
	   if (model instanceof VerrentungEinLeben) {
		   return einLebenColumnWidths;
	   }
	   return zweiLebenColumnWidths;
   }

	/**
	 * The branch order matches getColumnHeaders and getColumnWidths, so the three arrays handed to
	 * the table always belong to the same layout.
	 */
	final int[] getColumnAlignments() {

		if (model.getIsTaggenau()) {
			return taggenauColumnAlignments;
		}
		if (model instanceof VerrentungZeitrente) {
			return zeitrenteColumnAlignments;
		}
		if (model instanceof VerrentungEinLeben) {
			return einLebenColumnAlignments;
		}
		return zweiLebenColumnAlignments;
	}

	@Override
   public final Font getFont(Object element, int columnIndex) {
	   
		// Only result-period rows get an explicit font, and a null return leaves the viewer's
		// default. Display.getCurrent() returns null off the UI thread, so this must run on the UI
		// thread.
		if (element instanceof ErgebnisPeriodeVerrentung) {
		   return registry.get(Display.getCurrent().getSystemFont().getFontData()[0].getName());
		}
		return null;
   }
	
	private String getVonText(Object element) {
		
		// The start date is the row's deferral offset applied to the model's Rechnungstag through
		// DateUtils.
		Double aufschub = getProperty(AUFSCHUB_PROPERTY,element);
		if (aufschub != null) {
			LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(),aufschub);
			return dateFormat.format(cal);
      }
		return "";
	}
	
	/**
	 * The end date uses the offset aufschub + dauer; for example, aufschub 1.5 and dauer 2 give
	 * offset 3.5 from the Rechnungstag. A perpetual (infinite) duration leaves the cell empty.
	 */
	private String getBisText(Object element) {
		
		Double aufschub = getProperty(AUFSCHUB_PROPERTY,element);
		Double dauer = getProperty(DAUER_PROPERTY,element);
		if (aufschub != null && dauer != null) {
			if (!Double.isInfinite(dauer)) {
				LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(),aufschub+dauer);
				// Rows that are also ErgebnisSubPeriodeKapitalisieren show the day before the
				// computed date.
				if (element instanceof ErgebnisSubPeriodeKapitalisieren) {
					cal = cal.minusDays(1);
				}
				return dateFormat.format(cal);
	      }
      }
		return "";
	}
	
	/**
	 * The age at the period start is the age on the Rechnungstag plus the deferral; for example,
	 * 63 + 2 shows "65". The person must not be null, and a missing value on either side gives an
	 * empty cell.
	 */
	private String getAlterText(Object element, Person person) {
		
		Double aufschub = getProperty(AUFSCHUB_PROPERTY,element);
		Double alterAmRechnungstag = person.getAlterAmRechnungstag();
		
		if (aufschub != null && alterAmRechnungstag != null) {
			return intFormat.format(alterAmRechnungstag+aufschub);
      }
		return "";
	}
	
	private String getAufschubText(Object element) {

		Double aufschub = getProperty(AUFSCHUB_PROPERTY,element);
		if (aufschub != null) {
         return intFormat.format(aufschub.doubleValue());
      }
		return "";
	}

	private String getDauerText(Object element) {
      
      Double dauer = getProperty(DAUER_PROPERTY,element);
      if (dauer != null && !dauer.isInfinite()) {
         return intFormat.format(dauer.doubleValue());
      }
      else if (dauer != null && dauer.isInfinite()) {
			return Messages.ewig;
		}
      return "";
   }

	private String getPercentageText(Object element) {
		
		Double percentage = getProperty(PERCENTAGE_PROPERTY,element);
		if (percentage != null) {
			return intFormat.format(percentage.doubleValue());
      }
		return "";
	}

	private String getFaktorText(Object element) {
		
		Double faktor = getProperty(FAKTOR_PROPERTY,element);
		if (faktor != null) {
			return getFactorFormat().format(faktor);
      }
		return "";
	}

	private String getRenteText(Object element) {
	
		Double rente = getProperty(RENTE_PROPERTY,element);
		if (rente != null) {
			// An infinite rente is shown as "0" instead of being passed to the number format.
			return Double.isInfinite(rente) ? "0" : intFormat.format(rente); //$NON-NLS-1$
      }
		return "";
	}

	/**
	 * The format is built anew on every call, so a changed preference applies to the next label
	 * request. Equal minimum and maximum give a fixed number of decimals; with 4, a factor of 1.5
	 * shows as 1.5000 in the default locale. If the key is unset, getInt returns 0 and no decimals
	 * are shown.
	 */
	private DecimalFormat getFactorFormat() {
		
      DecimalFormat factorFormat = new DecimalFormat();
      int anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen"); //$NON-NLS-1$
      factorFormat.setMaximumFractionDigits(anzahlStellen);
      factorFormat.setMinimumFractionDigits(anzahlStellen);
      return factorFormat;
   }

   /**
    * Rows that are not ErgebnisPeriodeVerrentung, including null, yield null, and every text
    * method turns that into an empty cell.
    */
   private Double getProperty(String property, Object element) {

      Double prop = null;
		if (element instanceof ErgebnisPeriodeVerrentung) {
			prop = getProperty(property, (ErgebnisPeriodeVerrentung) element);
		}
		else {
			prop = null;
		}
      return prop;
   }

   /**
    * A property name that matches none of the five keys returns null.
    */
   private Double getProperty(String property, ErgebnisPeriodeVerrentung periode) {

      Double prop = null;

      if (DAUER_PROPERTY.equals(property)) {
         prop = periode.getDauer();
      }
      else if (AUFSCHUB_PROPERTY.equals(property)) {
         prop = periode.getAufschub();
      }
      else if (PERCENTAGE_PROPERTY.equals(property)) {
         prop = periode.getPercentage();
      }
      else if (RENTE_PROPERTY.equals(property)) {
         prop = periode.getRente();
      }
      else if (FAKTOR_PROPERTY.equals(property)) {
         prop = periode.getFaktor();
      }
      return prop;
   }
}
