package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.InputPeriodeBetraegeFaelligkeitenType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.UnterjaehrigeVerzinsungType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsartType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.JaxbTypesUtils;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.ZinsTyp;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * Repraesentiert das Modell, welches die Berechnung fuer die Abbildung
 * "Verzinsung von betrags- und zeitmaessig unterschiedlichen Faelligkeiten"
 * implementiert.
 */


public class ZinsenBetraegeFaelligkeiten extends ZinsenModel {
	
	/// Zinstermin
	private LocalDate zinstermin;

	/// Zinstyp, Default: Zinseszins
	private ZinsTyp zinsTyp = ZinsTyp.ZINSESZINS;
	
	/// Verzinsungstyp
	private UnterjaehrigeVerzinsung unterjaehrigeVerzinsung = UnterjaehrigeVerzinsung.LINEAR;
	
	/// Die Input-Perioden
	private List<InputPeriodeBetraegeFaelligkeiten> inputPerioden = new ArrayList<InputPeriodeBetraegeFaelligkeiten>();

	/// Die Ergebnisperioden. Berechnung erfolgt on demand
	private ArrayList<ErgebnisperiodeBetraegeFaelligkeiten> ergebnisPerioden = null;
	
	/** Standardformat fuer die Wiedergabe von Datumstyp-Werten */
	private DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

	
	/**
	 * Konstruktor.
	 */
	public ZinsenBetraegeFaelligkeiten() {
	}


	/**
	 * Konstruktor, welcher aus einem Persistenz-Objekt die Daten entgegennimmt und sich
	 * daraus konstruiert.
	 * 
	 * @param persistenceModelJaxb - das Persistenzobjekt
	 */
	public ZinsenBetraegeFaelligkeiten(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		this();
		loadFromPersistence(persistenceModelJaxb);
	}
	
	/**
	 * Die eigentliche Initialisierung eines Modell-Objekts aus dem als 'persistenceModelJaxb'
	 * uebergebenen Persistenz-Objekt.
	 * 
	 * @param persistenceModelJaxb - das Persistenzobjekt
	 */
	private void loadFromPersistence(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		// Modell-ID und Name setzen
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
		setName(persistenceModelJaxb.getModelName());
		
		ZinsartType zinsartType = persistenceModelJaxb.getZinsart();
		setZinsTyp(JaxbTypesUtils.getZinsTyp(zinsartType));
		
		UnterjaehrigeVerzinsungType unterjaehrigeVerzinsungType = persistenceModelJaxb.getUnterjaehrigeVerzinsung();
		setUnterjaehrigeVerzinsung(JaxbTypesUtils.getUnterjaehrigeVerzinsungType(unterjaehrigeVerzinsungType));
		
		setZinstermin(persistenceModelJaxb.getZinstermin());

		// Inputperioden
		List<InputPeriodeBetraegeFaelligkeitenType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodeBetraegeFaelligkeitens();
		for (InputPeriodeBetraegeFaelligkeitenType jaxbInputPeriod : jaxbInputPeriods) {
			InputPeriodeBetraegeFaelligkeiten inputPeriod = new InputPeriodeBetraegeFaelligkeiten();
			inputPeriod.setBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(jaxbInputPeriod.getBetrag()));
			inputPeriod.setDatum(jaxbInputPeriod.getDatum());
			inputPeriod.setPeriodizitaet(jaxbInputPeriod.getPeriodizitaet());
			inputPeriod.addPropertyChangeListener(this);
			inputPerioden.add(inputPeriod);
		}

		setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
	
		setReference(persistenceModelJaxb.getReference());
	}

	/**
	 * Getter fuer den 'ZinsTyp'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public ZinsTyp getZinsTyp() {
		return zinsTyp;
	}
	

	/**
	 * Setter fuer den 'ZinsTyp'-Parameter.
	 * 
	 * @param zinsTyp - der neue Wert des Parameters
	 */
	public void setZinsTyp(ZinsTyp zinsTyp) {
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("zinsTyp", this.zinsTyp, this.zinsTyp = zinsTyp);
	}

	/**
	 * Getter fuer den 'UnterjaehrigeVerzinsung'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public UnterjaehrigeVerzinsung getUnterjaehrigeVerzinsung() {
		return unterjaehrigeVerzinsung;
	}

	/**
	 * Setter fuer den 'UnterjaehrigeVerzinsung'-Parameter.
	 * 
	 * @param unterjaehrigeVerzinsung - der neue Wert des Parameters
	 */
	public void setUnterjaehrigeVerzinsung(UnterjaehrigeVerzinsung unterjaehrigeVerzinsung) {
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("unterjaehrigeVerzinsung", this.unterjaehrigeVerzinsung, this.unterjaehrigeVerzinsung = unterjaehrigeVerzinsung);
	}

	
	/**
	 * Getter fuer die Input-Perioden.
	 * 
	 * @return die Liste der Input-Perioden
	 */
	public List<InputPeriodeBetraegeFaelligkeiten> getInputPerioden() {
		return inputPerioden;
	}

	/**
	 * Fuegt eine neue Inputperiode im Modell hinzu.
	 * 
	 * @param inputPeriode - der neue Eintrag, welcher dem Modell hinzugefuegt werden soll
	 */
	public void addInputPeriode(InputPeriodeBetraegeFaelligkeiten inputPeriode) {
		///Sicherheitshalber: Listener nochmals entfernen und dann erst hinzufuegen
		inputPeriode.removePropertyChangeListener(this);
		inputPeriode.addPropertyChangeListener(this);
		inputPerioden.add(inputPeriode);
		
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
	}

	/**
	 * Setter fuer das Flag, welches besagt, ob aus Sicht der GUI eine Eingabekontrolle 'ok' ist oder nicht.
	 * Ergebniswerte werden bei jeder Aenderung des Flags geloescht, damit sie beim naechsten Abruf
	 * neu berechnet werden.
	 * 
	 * @param isGuiOk - der neue Wert des Parameters
	 */
	@Override
	public void setGuiOk(boolean isGuiOk) {
		// Wenn sich die GUI-Flag aendert, so muesste man eigentlich das Ergebnis neu berechnen,
		// wenn man dieses bereits offen haelt. Das Loeschen stellt sicher, dass die konsistenz
		// gewahrt bleibt.
		if (isGuiOk() != isGuiOk)
			clearErgebnis();
		
		super.setGuiOk(isGuiOk);
	}


	/**
	 * Entfernt eine Inputperiode aus dem Modell.
	 * 
	 * @param inputPeriode - der Eintrag, welcher aus dem Modell entfernt werden soll
	 */
	public void removeInputPeriode(InputPeriodeBetraegeFaelligkeiten inputPeriode) {
		inputPeriode.removePropertyChangeListener(this);
		inputPerioden.remove(inputPeriode);
		
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
	}

	
	/**
	 * Entfernt eine Inputperiode aus dem Modell.
	 * 
	 * @param index - der Index innerhalb der Liste der Inputperioden
	 */
	public void removeInputPeriode(int index) {
		// Unregister before removing so the period no longer fires into this model afterwards.
		inputPerioden.get(index).removePropertyChangeListener(this);
		inputPerioden.remove(index);
		
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
	}
	
	
	
	public LocalDate getZinstermin() {
		return zinstermin;
	}
	
	public void setZinstermin(LocalDate zinstermin) {
		clearErgebnis();
		propertyChangeSupport.firePropertyChange("zinstermin", this.zinstermin, this.zinstermin = zinstermin);
	}
	
	
	
	public ParameterDescriptor getZinsterminParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinstermin"));
		paramDesc.setParameterName("zinstermin");
		paramDesc.setParameterType(LocalDate.class);
		return paramDesc;
	}
	
	
	public ParameterDescriptor getZinsTypParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsTyp"));
		paramDesc.setParameterName("zinsTyp");
		paramDesc.setParameterType(ZinsTyp.class);
		return paramDesc;
	}
	
	
	public ParameterDescriptor getUnterjaehrigeVerzinsungParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("unterjaehrigeVerzinsung"));
		paramDesc.setParameterName("unterjaehrigeVerzinsung");
		paramDesc.setParameterType(UnterjaehrigeVerzinsung.class);
		return paramDesc;
	}
	
	
	/**
	 * Setzt die Instanz zurueck in die Default-Belegung.
	 */
	public void setDefaults() {
		// These assignments bypass the setters, so no events fire and the cache is not cleared
		// until addInputPeriode below does it.
		zinsTyp = ZinsTyp.ZINSESZINS;
		zinstermin = null;

		// Input-Perioden entfernen
		for (InputPeriodeBetraegeFaelligkeiten inputPeriode : inputPerioden)
			inputPeriode.releaseResources();
		inputPerioden.clear();
		
		/// mindestens eine Eingabeperiode muss vorhanden sein
		InputPeriodeBetraegeFaelligkeiten inputPeriode = new InputPeriodeBetraegeFaelligkeiten();
		// At least one input period must exist after a reset.
		addInputPeriode(inputPeriode);

		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("zinsen.zinsfuss"));	
	}

	
	/**
	 * Die Summe aller Betraege der Ergebnisperioden.
	 * 
	 * @return die Summe, oder null, wenn sie 0 ist
	 */
	public Double calculateGesamtBetrag() {
		if (!isValid())
			return null;
		
		Double gesamtBetrag = new Double(0);
		for (ErgebnisperiodeBetraegeFaelligkeiten ep : getZinsenErgebnisPerioden()) {
			Double betrag = ep.getBetrag();
			if (betrag == null)
				continue;
			else
				gesamtBetrag += betrag;
		}
		// A total of exactly 0 is reported as null, so calculateMittlerenVerfall also returns null
		// in that case.
		return gesamtBetrag == 0 ? null : gesamtBetrag;
	}

	
	/**
	 * Die Summe aller Zinsbetraege
	 * 
	 * @return die Summe, oder null, wenn sie 0 ist
	 */
	public Double calculateGesamtZinsen() {
		if (!isValid())
			return null;
		
		List<ErgebnisperiodeBetraegeFaelligkeiten> zinsenErgebnisPerioden = getZinsenErgebnisPerioden();
		Double gesamtZinsen = new Double(0);
		for (ErgebnisperiodeBetraegeFaelligkeiten p : zinsenErgebnisPerioden) {
			// Unboxing here throws if any result period has null interest.
			gesamtZinsen += p.getZinsen();
		}
		return gesamtZinsen == 0 ? null : gesamtZinsen;
	}

	
	/**
	 * Ermittelt den mittleren Verfall.
	 * 
	 * @return der mittlere Verfallstermin
	 */
	public LocalDate calculateMittlerenVerfall() {
		if (!isValid())
			return null;
		
		Double gesamtBetrag = calculateGesamtBetrag();
		Double gesamtZinsen = calculateGesamtZinsen();
		if (gesamtBetrag == null || gesamtZinsen == null)
			return null;
		
		// The term is solved backwards from the summed amount and interest; the due date is then
		// the Zinstermin moved back by that term.
		Double laufzeit = ZinsenService.berechneLaufzeit(
				gesamtBetrag,
				getZinsfuss(),
				gesamtBetrag + gesamtZinsen,
				getUnterjaehrigeVerzinsung(),
				getZinsTyp());
		return DateUtils.getLocalDateForAufschub(getZinstermin(), -laufzeit);
	}

	/**
	 * Getter fuer die Zinsergebnisperioden.
	 * 
	 * @return die Liste der Zinsergebnisperioden
	 */
	public List<ErgebnisperiodeBetraegeFaelligkeiten> getZinsenErgebnisPerioden() {
		// The result list is built lazily and stays cached until clearErgebnis sets it back to
		// null; every input or parameter change must go through a path that calls clearErgebnis.
		if (ergebnisPerioden == null) {
			// Die Ergebnisse erst bei Bedarf berechnen
			ergebnisPerioden = new ArrayList<ErgebnisperiodeBetraegeFaelligkeiten>();
			
			if (isValid()) {
				// Saemtliche Input-Perioden durchlaufen und fuer jeden sich aus der Periodizitaet
				// ergebenden Faelligkeitstermin eine Ergebnisperiode erzeugen
				for (InputPeriodeBetraegeFaelligkeiten ip : inputPerioden) {
					Double betrag = ip.getBetrag();
					LocalDate datum = ip.getDatum();
					Integer periodizitaet = ip.getPeriodizitaet();
					
					// Input periods with no amount or no date are skipped silently instead of
					// failing.
					if (betrag != null && datum != null) {
						
						List<LocalDate> dates = getDatesForPeriodicity(datum, periodizitaet);
						
						for (LocalDate d : dates) {
							ErgebnisperiodeBetraegeFaelligkeiten ep = new ErgebnisperiodeBetraegeFaelligkeiten();
							ep.setDatum(d);
							ep.setBetrag(betrag);
							// Days and fractional years are counted from each due date to the
							// Zinstermin, so dates after the Zinstermin give negative durations.
							ep.setZinstage(DateUtils.getDaysBetween(d, getZinstermin()));
							ep.setZinsen(
									ZinsenService.berechneZinsTotal(
											betrag,
											getZinsfuss(),
											DateUtils.getYearsBetweenWithFraction(d, getZinstermin()),
											getUnterjaehrigeVerzinsung(),
											getZinsTyp()));
							ergebnisPerioden.add(ep);
						}
					}
				}
			}
		}
		// Sortieren nach Datum (bei jedem Aufruf)
		Collections.sort(ergebnisPerioden, new Comparator<ErgebnisperiodeBetraegeFaelligkeiten>() {
			@Override
			public int compare(ErgebnisperiodeBetraegeFaelligkeiten o1, ErgebnisperiodeBetraegeFaelligkeiten o2) {
				// Every result period has a non-null date because only input periods with a date
				// produce entries.
				return o1.getDatum().compareTo(o2.getDatum());
			}
		});

		return ergebnisPerioden;
	}
	
	
	private List<LocalDate> getDatesForPeriodicity(LocalDate datum, Integer periodizitaet) {

		List<LocalDate> dates = new ArrayList<LocalDate>();
		dates.add(datum);
		
		// Unboxing a null periodizitaet throws a NullPointerException here; the field defaults to
		// 0, but setPeriodizitaet and loading from persistence can set null.
		switch (periodizitaet) {
		case 0:		/// nichts zu tun
			break;
		case 1:		/// Monatliche Wiederholung
			int i = 1;
			// Only dates strictly before the Zinstermin are added; the start date itself is always
			// added, even if it lies on or after the Zinstermin. Example: start 31 Jan, Zinstermin
			// 15 May gives 31 Jan, 28/29 Feb, 31 Mar, 30 Apr, because plusMonths clamps to the
			// month end and is always counted from the original date.
			while (datum.plusMonths(i).isBefore(getZinstermin()))
				dates.add(datum.plusMonths(i++));
			break;
		default:	/// Wiederholung alle (periodizitaet - 1) Jahre
			// Index n stands for every n - 1 years, so index 3 with start 2020 and Zinstermin 2025
			// gives 2020, 2022, 2024. An index of 2 gives a step of one year.
			int p = periodizitaet - 1;
			i = 0;
			// i is increased before each test, so the first repeat is one step after the start
			// date.
			while (datum.plusYears(i += p).isBefore(getZinstermin()))
				dates.add(datum.plusYears(i));
			break;
		}
		return dates;
	}

	////////////////////////////////////////////////////////
	// Services
	////////////////////////////////////////////////////////

	
	/**
	 * Interfacemethode des PropertyChangeListeners, um direkt Aenderungen in Komponenten des Modells zu verarbeiten.
	 * 
	 * @param evt - das PropertyChangeEvent
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Clear the cache before passing the event on, so listeners that read results in response
		// get a recalculated list.
		clearErgebnis();
		super.propertyChange(evt);
	}


	/**
	 * Loescht alle Ergebnis-bezogenen Informationen (=fuer Ergebniswerte)
	 * 
	 * Sinnvoll, um im Zuge der Weiterbearbeitung einer aktuellen Session saemtliche Ergebniswerte
	 * eines Modells wegzuwerfen und diese im Zuge einer weiteren Berechnung beim Aufruf der Getter
	 * fuer diese Ergebniswerte neu zu bestimmen
	 */
	@Override
	protected void clearErgebnis() {
		// Clearing the old list first also empties any reference a caller still holds.
		if (ergebnisPerioden != null)
			ergebnisPerioden.clear();
		ergebnisPerioden = null;
	}
	
	
	/// ---------------------------------------------------------------------
	/// Merken von allgemeinen Parametern bezogen auf das Report-Objekt
	/// ---------------------------------------------------------------------
	/**
	 * Traegt die allgemeinen Parameter in das Report-Objekt ein.
	 * 
	 * @param designObj - das Ziel-Objekt 
	 * @param betragFormat - das Zahlenformat 
	 */
	public void fillGeneralParams(CapxReportJaxb designObj, NumberFormat betragFormat) {
		// General-Section
		GeneralParamSectionType generalParamSection = new GeneralParamSectionType();
		designObj.setGeneralParamSection(generalParamSection);
		generalParamSection.setGeneralParamSectionTitle(Messages.Eingabe);

		List<GeneralParameterType> paramList = generalParamSection.getGeneralParameters();
		GeneralParameterType param;

		// Zinstermin
		param = new GeneralParameterType();
		String zinsterminStr = "";
		try {
			// A null Zinstermin makes format throw; the exception is swallowed and the report
			// shows an empty value.
			zinsterminStr = dateFormat.format(getZinstermin());
		} catch (Exception e) {
		}
		param.setGeneralParamName(Messages.Zinstermin);
		param.setGeneralParamValue(zinsterminStr);
		paramList.add(param);
				
		param = new GeneralParameterType();
		Double zinsfuss = getZinsfuss();
		param.setGeneralParamName(Messages.Zinsfuss);
		param.setGeneralParamValue(zinsfuss == null ? "" : betragFormat.format(zinsfuss));
		paramList.add(param);
		
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Zinsart);
		param.setGeneralParamValue(zinsTyp.toString());
		paramList.add(param);		
	}

	/**
	 * Liefert das JAXB-Persistenzobjekt mit dem Abbild des Modells inkl. der Zinswerte des Modells fuer den "Betraege-Faelligkeiten"-Fall.
	 * 
	 * @return das Persistenzobjekt
	 */
	@Override
	public final ZinsenPersistenceModelJaxb saveToPersistence() {
		ZinsenPersistenceModelJaxb persistenceModelJaxb = new ZinsenPersistenceModelJaxb();
		
		// Schemaversion
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);

		// Die ID des Modells
		persistenceModelJaxb.setModelId(ModelIdType.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID);
		
		// Der Modellname
		persistenceModelJaxb.setModelName(getName());
		persistenceModelJaxb.setZinstermin(getZinstermin());
		// Any ZinsTyp other than EINFACHER_ZINS is stored as ZINSESZINS; a null ZinsTyp or
		// UnterjaehrigeVerzinsung throws here.
		persistenceModelJaxb.setZinsart(getZinsTyp().equals(ZinsTyp.EINFACHER_ZINS) ? ZinsartType.EINFACHER_ZINS : ZinsartType.ZINSESZINS);
		persistenceModelJaxb.setUnterjaehrigeVerzinsung(getUnterjaehrigeVerzinsung().equals(UnterjaehrigeVerzinsung.LINEAR) ? UnterjaehrigeVerzinsungType.LINEAR : UnterjaehrigeVerzinsungType.EXPONENTIELL);

		
		// Auslesen der Input-Perioden und Uebernehmen daraus
		List<InputPeriodeBetraegeFaelligkeitenType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodeBetraegeFaelligkeitens();
		for (InputPeriodeBetraegeFaelligkeiten inputPeriod : inputPerioden) {
			InputPeriodeBetraegeFaelligkeitenType ipt = new InputPeriodeBetraegeFaelligkeitenType();
			ipt.setBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(inputPeriod.getBetrag()));
			ipt.setDatum(inputPeriod.getDatum());
			ipt.setPeriodizitaet(inputPeriod.getPeriodizitaet());
			jaxbInputPeriods.add(ipt);
		}
			
		persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));		

		persistenceModelJaxb.setReference(getReference());
		
		return persistenceModelJaxb;
	}

	
	/**
	 * Gibt die Ressourcen des Objekts frei und meldet das Modell bei den Input-Perioden als
	 * Listener ab
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();

		// Detach from every input period before clearing the list, so the periods no longer keep
		// this model as a listener.
		for (InputPeriodeBetraegeFaelligkeiten inputPeriode : inputPerioden)
			inputPeriode.removePropertyChangeListener(this);
		inputPerioden.clear();

		if (ergebnisPerioden == null)
			return;
		for (ErgebnisperiodeBetraegeFaelligkeiten ep : ergebnisPerioden) {
			ep.releaseResources();
		}
		ergebnisPerioden.clear();
	}
	
	
	/**
	 * Kuemmert sich um das Ruecksetzen auf alle Defaultwerte.
	 */
	@Override
	public void restoreDefaults() {
		setDefaults();
	}
}
