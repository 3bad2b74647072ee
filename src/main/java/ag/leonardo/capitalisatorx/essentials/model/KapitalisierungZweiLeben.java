/*
 * Models the capitalisation of a pension on two lives: a payment that depends on whether two
 * persons are still alive or active. It holds two Person objects and keeps them in step with the
 * calculation day, the day-exact flag and the deferral. It turns target ages into a deferral and
 * into a count of years until a payment. From these it builds FaktorPeriodenZweiLeben factors,
 * whose type depends on whether the payment runs to the longer life and whether a transition
 * pension (Übergangsrente) is active. A constructor must set the Rechnungsgrundlage before init()
 * runs. The model can be saved to a PersistenceModelJaxb and rebuilt from it, with persons stored
 * in a fixed order: index 0 is person1, index 1 is person2.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.InputPeriodeType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersonType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.RechenartType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.VerlaufType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsweiseType;
import ag.leonardo.capitalisatorx.essentials.utils.JaxbTypesUtils;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.AusscheideordnungType;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.model.Kapitalisierungszins;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.core.util.FaktorPeriodenZweiLeben;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufKonstant;

import java.beans.PropertyChangeEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * Listens to both persons through propertyChange and reports its own changes through the inherited
 * propertyChangeSupport.
 */
public final class KapitalisierungZweiLeben extends Kapitalisierung {

	/**
	 * Both persons exist from construction on, so init and the setters can use them without a null
	 * check.
	 */
	private Person person1 = new Person();
	private Person person2 = new Person();
	/**
	 * Supplies the Ausscheideordnung for each person. The first one also decides the Rentenart,
	 * and the year shown in getName comes from here.
	 */
	private IRechnungsgrundlage rechnungsgrundlage;
	/**
	 * Chooses the larger of the two durations and the AUF_LAENGERES_LEBEN factor type when true.
	 * When false, the smaller duration and AUF_KUERZERES_LEBEN are used.
	 */
	private boolean isAufLaengeresLeben;
	private boolean aufschubBisAlter1Selected;
	/**
	 * Stores the deferral as a target age of person1. setKapitalisierungsaufschub and
	 * setAufschubBisAlter1 keep it in line with the deferral kept in the base class.
	 */
	private Double aufschubBisAlter1;
	private boolean aufschubBisAlter2Selected;
	private Double aufschubBisAlter2;

	private boolean imAlter1Selected;
	/**
	 * Target age of person1 for a single payment. Its setter turns it into years after the
	 * calculation day (nachJahren).
	 */
	private Double imAlter1;

	private boolean imAlter2Selected;
	private Double imAlter2;

	private boolean temporaer1CheckButtonSelected;
	private boolean temporaer2CheckButtonSelected;
	private boolean firstAusscheidungSelected;
	private boolean person2Selected;
	/**
	 * Lazily built cache for getErgebnisPeriodenUebergangsrente. It is null until first use and is
	 * reset by clearErgebnisPeriods.
	 */
	private ArrayList<CapitalisatorErgebnisPeriodeKapitalisieren> ergebnisPeriodenUebergangsrente;

	/**
	 * setRechnungsgrundlage has to come before init(), because init() reads the rechnungsgrundlage
	 * field and would fail while it is still null.
	 */
	public KapitalisierungZweiLeben(final IRechnungsgrundlage rechnungsgrundlage) {
		setRechnungsgrundlage(rechnungsgrundlage);
		init();
	}

	/**
	 * loadFromPersistence sets every field before init() registers this model as listener on the
	 * persons. Person events raised during loading therefore never reach propertyChange.
	 */
	public KapitalisierungZweiLeben(final PersistenceModelJaxb persistenceModelJaxb) {
		loadFromPersistence(persistenceModelJaxb);
		init();
	}

	@Override
	public String getTitle() {
		return getName();
	}

	/**
	 * Picks the label from the Rentenart and the longer/shorter flag, then appends the year of the
	 * Rechnungsgrundlage in parentheses.
	 */
	@Override
	public String getName() {
		final StringBuffer name = new StringBuffer();
		switch (getRentenart()) {
		case AKTIVITAETSRENTE:
			name.append(isAufLaengeresLeben ? Messages.Aktivitaet_auf_die_laengere_Aktivitaet
					: Messages.Aktivitaet_auf_das_fruehere_Ausscheiden);
			break;
		case MORTALITAETSRENTE:
			name.append(isAufLaengeresLeben ? Messages.Mortalitaet_auf_das_laengere_Leben
					: Messages.Mortalitaet_auf_das_kuerzere_Leben);
			break;
		default:
			break;
		}
		name.append(" (").append(RechnungsgrundlageService.getYear(rechnungsgrundlage)).append(")");
		return name.toString();
	}

	/**
	 * Liefert die Ergebnisperioden zur Ermittlung der Uebergangsrente.
	 *
	 * @return
	 */
	public final List<CapitalisatorErgebnisPeriodeKapitalisieren> getErgebnisPeriodenUebergangsrente() {
		// The list is built once and returned again on later calls until clearErgebnisPeriods sets
		// it back to null.
		if (ergebnisPeriodenUebergangsrente == null) {
			// Copies the timing of every input period (deferral, start, duration, end, zero flag).
			// The amount is replaced by the amount due after the first exit, and the course by a
			// constant one.
			final List<InputPeriodeKapitalisieren> inputPeriodenUebergangsrente = new ArrayList<InputPeriodeKapitalisieren>();
			for (final InputPeriode ip : inputPerioden) {
				final InputPeriodeKapitalisieren inputPeriode = new InputPeriodeKapitalisieren();
				inputPeriode.setAufschub(ip.getAufschub());
				inputPeriode.setBeginn(ip.getBeginn());
				inputPeriode.setDauer(ip.getDauer());
				inputPeriode.setEnde(ip.getEnde());
				inputPeriode.setForceFactorToBeZero(ip.isForceFactorToBeZero());
				inputPeriode.setVerlauf(new VerlaufKonstant(null));
				inputPeriode.setBetrag(getNachErstemAusscheiden());
				inputPeriodenUebergangsrente.add(inputPeriode);
			}
			ergebnisPeriodenUebergangsrente = new ArrayList<CapitalisatorErgebnisPeriodeKapitalisieren>();
			for (final InputPeriodeKapitalisieren inputPeriode : inputPeriodenUebergangsrente) {
				// The first invalid copy ends the loop, so it and every later period are left out
				// of the result, even valid ones.
				if (!inputPeriode.isValid()) {
					break;
				}
				final Kapitalisierungszins zins = new Kapitalisierungszins(getZinsfuss(), ZahlungsweiseMapper.getZahlungsart(getZahlungsweise()), ZahlungsweiseMapper.getZahlungsfrequenz(getZahlungsweise()));
				final AufwertungsPerioden aufwertungsPeriodenManager = getAufwertungsPeriodenManager(inputPeriode);
				// Always uses the UEBERGANGSFAKTOR type, whatever isAufLaengeresLeben is. Each
				// person is passed its own duration.
				final FaktorPerioden faktorPerioden = new FaktorPeriodenZweiLeben(getKapitalisierungsaufschub(), getKapitalisierungsdauer(person1), getKapitalisierungsdauer(person2), getPerson1(), getPerson2(), zins, FaktorPeriodenZweiLeben.TYPE.UEBERGANGSFAKTOR);
				final CapitalisatorErgebnisPeriodeKapitalisieren ep = new CapitalisatorErgebnisPeriodeKapitalisieren(aufwertungsPeriodenManager, faktorPerioden, inputPeriode.isForceFactorToBeZero());
				ergebnisPeriodenUebergangsrente.add(ep);
			}
		}
		return ergebnisPeriodenUebergangsrente;
	}


	/**
	 * @param person1
	 *            the person1 to set
	 */
	public void setPerson1(final Person person1) {
		// Detaches this model from the old person so that person's changes no longer trigger
		// recalculation here.
		if (this.person1 != null) {
			this.person1.removePropertyChangeListener(this);
		}
		// Java evaluates arguments left to right, so the old person is read before the field is
		// reassigned, and the event carries both old and new values.
		propertyChangeSupport.firePropertyChange("person1", this.person1,
				this.person1 = person1);
		// The new person must not be null, because it is registered as listener target right away.
		this.person1.addPropertyChangeListener(this);
	}

	/**
	 * @return the person
	 */
	public Person getPerson1() {
		return person1;
	}

	/**
	 * @param person2
	 *            the person2 to set
	 */
	public void setPerson2(final Person person2) {
		if (this.person2 != null) {
			this.person2.removePropertyChangeListener(this);
		}
		propertyChangeSupport.firePropertyChange("person2", this.person2,
				this.person2 = person2);
		this.person2.addPropertyChangeListener(this);
	}

	/**
	 * @return the person2
	 */
	public Person getPerson2() {
		return person2;
	}

	@Override
	public boolean isValid() {
		// The model is valid only when the base data and both persons are valid.
		if (super.isValid() && person1.isValid() && person2.isValid()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setRechnungstag(final LocalDate rechnungstag) {
		super.setRechnungstag(rechnungstag);

		// Both persons get the new day so their ages on the calculation day match it.
		person1.setRechnungstag(rechnungstag);
		person2.setRechnungstag(rechnungstag);

		LocalDate gt = person1.getGeburtstag();
		// A birthday later than the new calculation day is cleared, because it would give a
		// negative age.
		if (gt != null && rechnungstag != null && gt.isAfter(rechnungstag)) {
			person1.setGeburtstag(null);
		}
		gt = person2.getGeburtstag();
		if (gt != null && rechnungstag != null && gt.isAfter(rechnungstag)) {
			person2.setGeburtstag(null);
		}
		// nachJahren depends on the calculation day, so it is recomputed whenever a single payment
		// or over-year payments are active.
		if (isEinzelzahlungCheckboxSelected() || isUeberjaehrigeZahlungenCheckboxSelected()) {
			updateNachJahren();
		}
	}

	@Override
	public void setIsTaggenau(final boolean isTaggenau) {
		// Both persons get the flag before the base class stores it.
		person1.setTaggenau(isTaggenau);
		person2.setTaggenau(isTaggenau);
		super.setIsTaggenau(isTaggenau);
	}

	/**
	 * @param rechnungsgrundlage
	 *            the rechnungsgrundlage to set
	 */
	public void setRechnungsgrundlage(final IRechnungsgrundlage rechnungsgrundlage) {
		// person1 always gets the first Ausscheideordnung and person2 the second. A null argument
		// fails here, before any event is fired.
		person1.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung1());
		person2.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung2());
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage", this.rechnungsgrundlage,
				this.rechnungsgrundlage = rechnungsgrundlage);

	}

	public IRechnungsgrundlage getRechnungsgrundlageId() {
		return rechnungsgrundlage;
	}

	/**
	 * Describes the rechnungsgrundlage property by name, display name and type, with this model as
	 * its bean.
	 */
	public ParameterDescriptor getRechnungsgrundlageParamDescriptor() {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungsgrundlage"));
		paramDesc.setParameterName("rechnungsgrundlage");
		paramDesc.setParameterType(IRechnungsgrundlage.class);
		return paramDesc;
	}


	public void setDefaults() {
		// Reads the interest rate and payment mode from the workbench preference store. The int is
		// mapped to a Zahlungsweise through ZahlungsweiseMapper.
		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("essentials.zinsfuss"));
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("essentials.zahlungsweise");
		Zahlungsweise zi = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);
		setZahlungsweise(zi);
		person1.setGender(Gender.MALE);
		person2.setGender(Gender.FEMALE);

		// Each old period frees its resources before the list is emptied.
		for (final InputPeriode inputPeriode : inputPerioden) {
			inputPeriode.releaseResources();
		}
		inputPerioden.clear();
		// The single default period starts right away (deferral 0) and has infinite duration. Its
		// course is constant, built from the period's initial amount.
		final InputPeriodeKapitalisieren inputPeriode = new InputPeriodeKapitalisieren();
		inputPeriode.setAufschub(Double.valueOf(0));
		inputPeriode.setDauer(Double.valueOf(Double.POSITIVE_INFINITY));
		final VerlaufKonstant verlauf = new VerlaufKonstant(inputPeriode.getBetrag());
		inputPeriode.setVerlauf(verlauf);
		addInputPeriode(inputPeriode);

	}

	/**
	 * @return the isAufLaengeresLeben
	 */
	public boolean isAufLaengeresLeben() {
		return isAufLaengeresLeben;
	}

	/**
	 * @param isAufLaengeresLeben
	 *            the isAufLaengeresLeben to set
	 */
	public void setAufLaengeresLeben(final boolean isAufLaengeresLeben) {
		// The event is named "isAufLaengersLeben", so listeners have to match that exact spelling.
		propertyChangeSupport.firePropertyChange("isAufLaengersLeben",
				person1, this.isAufLaengeresLeben = isAufLaengeresLeben);
		this.isAufLaengeresLeben = isAufLaengeresLeben;
	}

	@Override
	public PersistenceModelJaxb saveToPersistence() {

		final PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);

		persistenceModelJaxb.setModelId(JaxbTypesUtils
				.getModelIdType(getModelId()));

		persistenceModelJaxb.setIsTaggenau(isTaggenau());

		// Persons are written person1 first, then person2. loadFromPersistence reads them back by
		// index 0 and 1.
		PersonType personType = new PersonType();
		JaxbTypesUtils.fillPersonType(personType, person1, getRechnungstag());
		persistenceModelJaxb.getPersons().add(personType);
		personType = new PersonType();
		JaxbTypesUtils.fillPersonType(personType, person2, getRechnungstag());
		persistenceModelJaxb.getPersons().add(personType);

		persistenceModelJaxb.setRechenart(RechenartType.KAPITALISIEREN);

		// Needs a Rechnungsgrundlage to be set, since only its id is stored.
		persistenceModelJaxb.setRechnungsgrundlageId(getRechnungsgrundlageId().getId());
		persistenceModelJaxb.setRt(getRechnungstag());

		ZahlungsweiseType zwt = new ZahlungsweiseType();
		JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
		persistenceModelJaxb.setZahlungsweise(zwt);

		persistenceModelJaxb.setZinsfuss(getZinsfuss());

		persistenceModelJaxb.setReference(getReference());

		// Zweileben speziell
		persistenceModelJaxb.setIsAufLaengeresLeben(isAufLaengeresLeben);
		persistenceModelJaxb
				.setFirstAusscheidCheckButtonSelected(isFirstAusscheidungSelected());

		persistenceModelJaxb.setTemporaer1CheckButtonSelected(isTemporaer1CheckButtonSelected());
		persistenceModelJaxb.setTemporaer2CheckButtonSelected(isTemporaer2CheckButtonSelected());
		persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected());
		persistenceModelJaxb.setAufschubBisAlter1Selected(isAufschubBisAlter1Selected());

		// Nullable Doubles are turned into primitives for JAXB. loadFromPersistence reverses this
		// with primitiveDoubleToObjectDouble.
		persistenceModelJaxb.setAufschubBisAlter1(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschubBisAlter1()));
		persistenceModelJaxb.setAufschubBisAlter2Selected(isAufschubBisAlter2Selected());
		persistenceModelJaxb.setAufschubBisAlter2(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschubBisAlter2()));

		// Takes the stored deferral from the base class, skipping this class's override, which
		// would derive a deferral from a selected target age instead.
		persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(super.getKapitalisierungsaufschub()));

		// einzelzahlung
		persistenceModelJaxb.setEinzelzahlungCheckButtonSelected(isEinzelzahlungCheckboxSelected());
		persistenceModelJaxb.setNachJahren(PersistenceUtils.objectDoubleToPrimitiveDouble(getNachJahren()));
		persistenceModelJaxb.setImAlter1(PersistenceUtils.objectDoubleToPrimitiveDouble(getImAlter1()));
		persistenceModelJaxb.setImAlter1Selected(isImAlter1Selected());
		persistenceModelJaxb.setImAlter2(PersistenceUtils.objectDoubleToPrimitiveDouble(getImAlter2()));
		persistenceModelJaxb.setImAlter2Selected(isImAlter2Selected());
		persistenceModelJaxb.setZahlungBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungBetrag()));

		// Überjährige Zahlungen zweileben
		persistenceModelJaxb.setUeberjaehrigeZahlungCheckButtonSelected(isUeberjaehrigeZahlungenCheckboxSelected());
		persistenceModelJaxb.setZahlungPeriodicity(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungPeriodicity()));
		persistenceModelJaxb.setPerson2Selected(isPerson2Selected());

		// Übergangsrente zweileben
		persistenceModelJaxb
				.setUebergangsrenteCheckButtonSelected(isUebergangsrenteCheckboxSelected());
		persistenceModelJaxb.setNachErstemAusscheiden(PersistenceUtils.objectDoubleToPrimitiveDouble(getNachErstemAusscheiden()));

		// The period used to compute the course of over-year payments is saved apart from the
		// regular input period list.
		InputPeriodeType iptUeberjaehrig = new InputPeriodeType();
		this.fillInputPeriodeType(iptUeberjaehrig, getInputPeriodeForCalculatingVerlaufOfUeberjaehrig());
		persistenceModelJaxb.setUeberjaehrigInputPeriode(iptUeberjaehrig);

		List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();
		// Every input period is written with its amounts, dates, zero flag and course.
		for (final InputPeriodeKapitalisieren ip : inputPerioden) {
			InputPeriodeType ipt = new InputPeriodeType();
			ipt.setBeginn(ip.getBeginn());
			ipt.setBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getBetrag()));
			ipt.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getDauer()));
			ipt.setEnde(ip.getEnde());
			ipt.setAufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getAufschub()));
			ipt.setForceFactorToBeZero(ip.isForceFactorToBeZero());
			Verlauf verlauf = ip.getVerlauf();
			final VerlaufType verlaufType = new VerlaufType();
			JaxbTypesUtils.fillVerlaufType(verlaufType, verlauf);
			ipt.setVerlauf(verlaufType);
			jaxbInputPeriods.add(ipt);
		}
		return persistenceModelJaxb;
	}

	@Override
	public Double getKapitalisierungsdauer() {
		// With durations of 20 and 30 years, a longer-life payment or an active transition pension
		// uses 30; otherwise 20 is used.
		if (isAufLaengeresLeben || isUebergangsrenteCheckboxSelected()) {
			return Math.max(getKapitalisierungsdauer(person1), getKapitalisierungsdauer(person2));
		} else {
			return Math.min(getKapitalisierungsdauer(person1), getKapitalisierungsdauer(person2));
		}
	}

	public boolean isAufschubBisAlter1Selected() {
		return aufschubBisAlter1Selected;
	}

	/**
	 * @param aufschubBisAlter1Selected
	 */

	public void setAufschubBisAlter1Selected(final boolean aufschubBisAlter1Selected) {
		propertyChangeSupport.firePropertyChange("aufschubBisAlter1Selected",
				this.aufschubBisAlter1Selected, this.aufschubBisAlter1Selected = aufschubBisAlter1Selected);
	}

	public boolean isImAlter1Selected() {
		return imAlter1Selected;
	}

	/**
	 * @param imAlter1Selected
	 */
	public void setImAlter1Selected(final boolean imAlter1Selected) {
		propertyChangeSupport.firePropertyChange("imAlter1Selected",
				this.imAlter1Selected, this.imAlter1Selected = imAlter1Selected);
	}

	public boolean isImAlter2Selected() {
		return imAlter2Selected;
	}

	/**
	 * @param imAlter2Selected
	 */
	public void setImAlter2Selected(final boolean imAlter2Selected) {
		propertyChangeSupport.firePropertyChange("imAlter2Selected", this.imAlter2Selected, this.imAlter2Selected = imAlter2Selected);
	}

	/**
	 * @return the imAlter1
	 */
	public Double getImAlter1() {
		return imAlter1;
	}

	/**
	 * Setzt das Alter der 1. Person und berechnet daraus die Jahre ab dem
	 * Rechnungstag.
	 *
	 * @param imAlter1
	 */
	public void setImAlter1(final Double imAlter1) {
		// The event is fired first. Then nachJahren is set to the target age minus person1's
		// current age, floored at 0, with a missing value taken as 0. Example: target 65 and age
		// 60.5 give 4.5; age 70 gives 0.
		propertyChangeSupport.firePropertyChange("imAlter1", this.imAlter1, this.imAlter1 = imAlter1);
		final double alter = imAlter1 == null ? 0 : imAlter1.doubleValue();
		final double alterAmRt = person1.getAlterAmRechnungstag() == null ? 0 : person1.getAlterAmRechnungstag();
		setNachJahren(Math.max(0, alter - alterAmRt));
	}

	/**
	 * @return the imAlter2
	 */
	public Double getImAlter2() {
		return imAlter2;
	}

	/**
	 * Setzt das Alter der 2. Person und berechnet daraus die Jahre ab dem
	 * Rechnungstag.
	 *
	 * @param imAlter2
	 */
	public void setImAlter2(final Double imAlter2) {
		// Works like setImAlter1 but uses person2's age. It overwrites nachJahren whichever target
		// age is selected.
		propertyChangeSupport.firePropertyChange("imAlter2", this.imAlter2, this.imAlter2 = imAlter2);
		final double alter = imAlter2 == null ? 0 : imAlter2.doubleValue();
		final double alterAmRt = person2.getAlterAmRechnungstag() == null ? 0 : person2.getAlterAmRechnungstag();
		setNachJahren(Math.max(0, alter - alterAmRt));
	}

	@Override
	public void setKapitalisierungsaufschub(final Double aufschub) {
		// Keeps the target ages in line with the deferral: a deferral of 5 at age 60 gives 65. A
		// person without an age on the calculation day keeps the old target age.
		if (aufschub != null && person1.getAlterAmRechnungstag() != null) {
			aufschubBisAlter1 = aufschub + person1.getAlterAmRechnungstag();
		}
		if (aufschub != null && person2.getAlterAmRechnungstag() != null) {
			aufschubBisAlter2 = aufschub + person2.getAlterAmRechnungstag();
		}
		super.setKapitalisierungsaufschub(aufschub);
	}

	/**
	 * Liefer AufschubBisAlter der 1. Person
	 *
	 * @return
	 */
	public Double getAufschubBisAlter1() {
		return aufschubBisAlter1;
	}

	/**
	 * When day-exact, with a whole-number target age and a known birthday, returns the fractional
	 * years from the calculation day to the birthday in the target year. Otherwise it returns the
	 * plain difference: target 65 at age 60.25 gives 4.75. That fallback needs the person's age to
	 * be non-null.
	 */
	private Double calculateAufschubFrom(final Double aufschubBisAlter, final Person person) {
		final LocalDate geburtstag = person.getGeburtstag();
		if (isTaggenau && MathUtils.isInteger(aufschubBisAlter) && geburtstag != null) {
			return DateUtils.getYearsBetweenWithFraction(rechnungstag,
					geburtstag.plusYears(aufschubBisAlter.intValue()));
		} else {
			return aufschubBisAlter - person.getAlterAmRechnungstag();
		}
	}

	/**
	 * Setzt den Aufschub der ersten Person. Wenn die Person bereits da ist, wird
	 * aus dem Bis-Alter der Aufschub errechnet.
	 *
	 * @param aufschubBisAlter1
	 */
	public void setAufschubBisAlter1(final Double aufschubBisAlter1) {
		// Keeps the old value so the event can carry it. The base setter is called instead of the
		// override, which would rewrite both target ages from the new deferral.
		final Double oldAufschubBisAlter1 = this.aufschubBisAlter1;
		this.aufschubBisAlter1 = aufschubBisAlter1;
		if (aufschubBisAlter1 != null && person1.getAlterAmRechnungstag() != null) {
			super.setKapitalisierungsaufschub(calculateAufschubFrom(aufschubBisAlter1, person1));
		}
		propertyChangeSupport.firePropertyChange("aufschubBisAlter1", oldAufschubBisAlter1, this.aufschubBisAlter1);
	}

	/**
	 * Wie Methode setAufschubBisAlter1, fuer die zweite Person.
	 *
	 * @param aufschubBisAlter2
	 */
	public void setAufschubBisAlter2(final Double aufschubBisAlter2) {
		// Same as setAufschubBisAlter1, for person2. Setting it also replaces the deferral held in
		// the base class.
		final Double oldAufschubBisAlter2 = this.aufschubBisAlter2;
		this.aufschubBisAlter2 = aufschubBisAlter2;
		if (aufschubBisAlter2 != null && person2.getAlterAmRechnungstag() != null) {
			super.setKapitalisierungsaufschub(calculateAufschubFrom(aufschubBisAlter2, person2));
		}
		propertyChangeSupport.firePropertyChange("aufschubBisAlter2", oldAufschubBisAlter2, this.aufschubBisAlter2);
	}

	public boolean isAufschubBisAlter2Selected() {
		return aufschubBisAlter2Selected;
	}

	/**
	 * @param aufschubBisAlter2Selected
	 */
	public void setAufschubBisAlter2Selected(final boolean aufschubBisAlter2Selected) {
		propertyChangeSupport.firePropertyChange("aufschubBisAlter2Selected",
				this.aufschubBisAlter2Selected, this.aufschubBisAlter2Selected = aufschubBisAlter2Selected);
	}

	/**
	 * Liefert AufschubBisAlter der 2. Person
	 *
	 * @return
	 */
	public Double getAufschubBisAlter2() {
		return aufschubBisAlter2;
	}

	@Override
	public Double getKapitalisierungsaufschub() {
		// A selected target age of person1 wins, then one of person2, then the stored deferral.
		// This path always uses the plain age difference: target 65 at age 62 gives 3.
		final Double aufschubBisAlter1 = getAufschubBisAlter1();
		if (isAufschubBisAlter1Selected() && aufschubBisAlter1 != null && person1.getAlterAmRechnungstag() != null) {
			return aufschubBisAlter1 - person1.getAlterAmRechnungstag();
		}

		final Double aufschubBisAlter2 = getAufschubBisAlter2();
		if (isAufschubBisAlter2Selected() && aufschubBisAlter2 != null && person2.getAlterAmRechnungstag() != null) {
			return aufschubBisAlter2 - person2.getAlterAmRechnungstag();
		}
		return super.getKapitalisierungsaufschub();
	}

	public ParameterDescriptor getKapitalisierungsAufschubBisAlterParamDesc(final String extension) {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		// The value "1" selects person1. Any other value, null included, selects person2.
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(NamingService.getParameterDisplayname("1".equals(extension) ? "aufschubBisAlter1" : "aufschubBisAlter2")));
		paramDesc.setParameterName("1".equals(extension) ? "aufschubBisAlter1" : "aufschubBisAlter2");
		paramDesc.setAlterAmRtGetter("1".equals(extension) ? person1 : person2);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	/**
	 * Uses the same "1"-or-else rule as the deferral descriptor. No display name is set here.
	 */
	public ParameterDescriptor getImAlterParamDesc(final String extension) {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setParameterName("1".equals(extension) ? "imAlter1" : "imAlter2");
		paramDesc.setAlterAmRtGetter("1".equals(extension) ? person1 : person2);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}


	/**
	 * @return the temporaer1CheckButtonSelected
	 */
	public boolean isTemporaer1CheckButtonSelected() {
		return temporaer1CheckButtonSelected;
	}

	/**
	 * @param temporaer1CheckButtonSelected
	 *            the temporaer1CheckButtonSelected to set
	 */
	public void setTemporaer1CheckButtonSelected(
			final boolean temporaer1CheckButtonSelected) {
		propertyChangeSupport.firePropertyChange(
				"temporaer1CheckButtonSelected",
				this.temporaer1CheckButtonSelected,
				this.temporaer1CheckButtonSelected = temporaer1CheckButtonSelected);
	}

	/**
	 * @return the temporaer2CheckButtonSelected
	 */
	public boolean isTemporaer2CheckButtonSelected() {
		return temporaer2CheckButtonSelected;
	}

	/**
	 * @param temporaer2CheckButtonSelected
	 *            the temporaer2CheckButtonSelected to set
	 */
	public void setTemporaer2CheckButtonSelected(
			final boolean temporaer2CheckButtonSelected) {
		propertyChangeSupport.firePropertyChange(
				"temporaer2CheckButtonSelected",
				this.temporaer2CheckButtonSelected,
				this.temporaer2CheckButtonSelected = temporaer2CheckButtonSelected);
	}

	/**
	 * @return the radiobutton für First/Last Ausscheidung
	 */
	public boolean isFirstAusscheidungSelected() {
		return firstAusscheidungSelected;
	}

	/**
	 * @param firstAusscheidungSelected
	 *            the radiobutton für First/Last Ausscheidung
	 */
	public void setFirstAusscheidungSelected(
			final boolean firstAusscheidungSelected) {
		// Assigns the field without firing a property change event.
		this.firstAusscheidungSelected = firstAusscheidungSelected;
	}

	@Override
	public Rentenart getRentenart() {
		// The Rentenart comes only from the type of the first Ausscheideordnung. Any type other
		// than AKTIVITAET counts as mortality.
		final Ausscheideordnung ausscheideordnung1 = rechnungsgrundlage.getAusscheideordnung1();
		if (AusscheideordnungType.AKTIVITAET.equals(ausscheideordnung1.getType())) {
			return Rentenart.AKTIVITAETSRENTE;
		}
		return Rentenart.MORTALITAETSRENTE;
	}

	public boolean isPerson2Selected() {
		return person2Selected;
	}

	public void setPerson2Selected(final boolean person2Selected) {
		propertyChangeSupport.firePropertyChange("person2Selected", this.person2Selected, this.person2Selected = person2Selected);
	}

	/**
	 * Needs rechnungsgrundlage to be set already. After this call, changes to either person reach
	 * propertyChange.
	 */
	protected void init() {
		person1.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung1());
		person2.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung2());
		person1.addPropertyChangeListener(this);
		person2.addPropertyChangeListener(this);
	}

	@Override
	protected void clearErgebnisPeriods() {
		// Also drops the transition pension cache so the next getter call rebuilds it with current
		// data.
		super.clearErgebnisPeriods();
		if (ergebnisPeriodenUebergangsrente != null) {
			ergebnisPeriodenUebergangsrente.clear();
			ergebnisPeriodenUebergangsrente = null;
		}
	}

	@Override
	protected FaktorPerioden getFaktorPerioden() {
		final Kapitalisierungszins zins = new Kapitalisierungszins(getZinsfuss(),
				ZahlungsweiseMapper.getZahlungsart(getZahlungsweise()),
				ZahlungsweiseMapper.getZahlungsfrequenz(getZahlungsweise()));

		// Same construction as the transition factors, but the type comes from the two flags
		// below.
		final FaktorPeriodenZweiLeben fpm = new FaktorPeriodenZweiLeben(getKapitalisierungsaufschub(), getKapitalisierungsdauer(person1), getKapitalisierungsdauer(person2), getPerson1(),
				getPerson2(), zins, getFaktorPeriodenManagerType());
		return fpm;
	}

	/**
	 * Not longer-life gives AUF_KUERZERES_LEBEN, whatever the transition flag says. Longer-life
	 * with a transition pension gives AUF_KUERZERES_LEBEN_FOR_UEBERGANG. Longer-life alone gives
	 * AUF_LAENGERES_LEBEN.
	 */
	private FaktorPeriodenZweiLeben.TYPE getFaktorPeriodenManagerType() {
		if (!isAufLaengeresLeben) {
			return FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN;
		}
		if (isUebergangsrenteCheckboxSelected()) {
			return FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN_FOR_UEBERGANG;
		}
		return FaktorPeriodenZweiLeben.TYPE.AUF_LAENGERES_LEBEN;
	}

	private void loadFromPersistence(final PersistenceModelJaxb persistenceModelJaxb) {
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));

		// Loads the Rechnungsgrundlage first so both persons have their Ausscheideordnung before
		// their data is filled in.
		setRechnungsgrundlage(RechnungsgrundlageService.getRechnungsgrundlage(persistenceModelJaxb.getRechnungsgrundlageId()));

		// Expects at least two stored persons and reads them by position.
		PersonType person1Type = persistenceModelJaxb.getPersons().get(0);
		JaxbTypesUtils.fillPerson(person1, person1Type);

		PersonType person2Type = persistenceModelJaxb.getPersons().get(1);
		JaxbTypesUtils.fillPerson(person2, person2Type);

		// IS TAGGENAU
		setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
		// RT
		setRechnungstag(persistenceModelJaxb.getRt());

		setAufLaengeresLeben(persistenceModelJaxb.isIsAufLaengeresLeben());
		setFirstAusscheidungSelected(persistenceModelJaxb
				.isFirstAusscheidCheckButtonSelected());
		ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
		ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
		Zahlungsweise zahlungsweise = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
		setZahlungsweise(zahlungsweise);
		setZinsfuss(persistenceModelJaxb.getZinsfuss());
		setReference(persistenceModelJaxb.getReference());
		setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
		setAufschubBisAlter1Selected(persistenceModelJaxb
				.isAufschubBisAlter1Selected());
		setAufschubBisAlter1(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAufschubBisAlter1()));
		setAufschubBisAlter2Selected(persistenceModelJaxb
				.isAufschubBisAlter2Selected());
		setAufschubBisAlter2(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb
				.getAufschubBisAlter2()));
		// Runs after the target age setters. Where a person's age is known, the override
		// recomputes that target age from the stored deferral, and the stored deferral ends up in
		// the base class.
		setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb
				.getKapitalisierungsaufschub()));
		setTemporaer1CheckButtonSelected(persistenceModelJaxb
				.isTemporaer1CheckButtonSelected());
		setTemporaer2CheckButtonSelected(persistenceModelJaxb
				.isTemporaer2CheckButtonSelected());
		setEinzelzahlungCheckboxSelected(persistenceModelJaxb
				.isEinzelzahlungCheckButtonSelected());
		setZahlungBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungBetrag()));
		// setImAlter1 and setImAlter2 each overwrite nachJahren. The explicit setNachJahren below
		// restores the stored value.
		setImAlter1(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getImAlter1()));
		setImAlter1Selected(persistenceModelJaxb.isImAlter1Selected());
		setImAlter2(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getImAlter2()));
		setImAlter2Selected(persistenceModelJaxb.isImAlter2Selected());
		setNachJahren(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getNachJahren()));

		// The base class's single payment date is restored only when the single payment checkbox
		// was saved as set.
		if (isEinzelzahlungCheckboxSelected()) {
			super.datumEinzelzahlung = getDatumEinzahlungLocalDate();
		}
		setUeberjaehrigeZahlungenCheckboxSelected(persistenceModelJaxb.isUeberjaehrigeZahlungCheckButtonSelected());
		setZahlungPeriodicity(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungPeriodicity()));
		// Assigned directly, so no property change event is fired for it.
		person2Selected = persistenceModelJaxb.isPerson2Selected();
		setUebergangsrenteCheckboxSelected(persistenceModelJaxb.isUebergangsrenteCheckButtonSelected());
		setNachErstemAusscheiden(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getNachErstemAusscheiden()));


		final InputPeriodeType iptUeberjaehrig = persistenceModelJaxb.getUeberjaehrigInputPeriode();
		// Fills the existing over-year period in place rather than creating a new one.
		fillInputPeriode(getInputPeriodeForCalculatingVerlaufOfUeberjaehrig(), iptUeberjaehrig);

		List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();
		int index = 0;
		for (InputPeriodeType ipt : iptList) {
			final InputPeriodeKapitalisieren ip = new InputPeriodeKapitalisieren();
			ip.setAufschub(PersistenceUtils
					.primitiveDoubleToObjectDouble(ipt.getAufschub()));
			ip.setBeginn(ipt.getBeginn());
			ip.setBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getBetrag()));
			ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
			ip.setEnde(ipt.getEnde());
			ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());

			VerlaufType vt = ipt.getVerlauf();
			final Verlauf verlauf = JaxbTypesUtils.createAndFillVerlauf(vt);
			ip.setVerlauf(verlauf);

			// letzte Periode (bei mehreren) bleibt ohne Aufschub und Betrag
			if (index == iptList.size() - 1 && index > 0) {
				ip.setAufschub(null);
				ip.setBetrag(null);
			}
			addInputPeriode(ip);
			index++;
		}
	}

	@Override
	public void releaseResources() {
		super.releaseResources();

		// Both persons are released after the base class.
		if (person1 != null) {
			person1.releaseResources();
		}
		if (person2 != null) {
			person2.releaseResources();
		}

	}

	@Override
	public void restoreDefaults() {
		// Clears first so setDefaults starts from empty fields and an empty period list.
		clearAll();
		setDefaults();
	}

	@Override
	public void clearAll() {
		// Fields are reset directly, without events. isAufLaengeresLeben, the first-exit flag,
		// person2Selected and the Rechnungsgrundlage keep their values.
		super.clearAll();
		person1.clearAll();
		person2.clearAll();
		rechnungstag = null;
		aufschubBisAlter1 = null;
		aufschubBisAlter2 = null;
		aufschubBisAlter1Selected = false;
		aufschubBisAlter2Selected = false;
		imAlter1 = null;
		imAlter2 = null;
		imAlter1Selected = false;
		imAlter2Selected = false;
		temporaer1CheckButtonSelected = false;
		temporaer2CheckButtonSelected = false;
	}

	@Override
	public void updateDauer() {
		// Each person stores its own duration, not the max/min combination from
		// getKapitalisierungsdauer().
		person1.setKapitalisierungsdauer(getKapitalisierungsdauer(person1));
		person2.setKapitalisierungsdauer(getKapitalisierungsdauer(person2));
	}

	/**
	 * Wird gestartet wenn Objekte die mit dieser Klasse assoziiert sind
	 * Properties aendern, und andere mit dieser Klasse de facto gekoppelte
	 * Objekte davon wissen muessen.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {

		// Age, calculation day and birthday changes shift the years until a payment. They are
		// recomputed only when a single payment or over-year payments are active, before the event
		// goes on to the base class.
		if ((evt.getPropertyName().equals("alterAmRechnungstag")
				|| evt.getPropertyName().equals("rechnungstag")
				|| evt.getPropertyName().equals("geburtstag")
				|| evt.getPropertyName().equals("geburtstag1")
				|| evt.getPropertyName().equals("geburtstag2")) && (isEinzelzahlungCheckboxSelected() || isUeberjaehrigeZahlungenCheckboxSelected())) {
			updateNachJahren();
		}
		super.propertyChange(evt);
	}

	/**
	 * A set payment date wins, then person1's target age, then person2's. If none applies,
	 * nachJahren is left unchanged.
	 */
	private void updateNachJahren() {
		if (super.datumEinzelzahlung != null) {
			final Double nachJahren = getAufschubFromLocalDate(datumEinzelzahlung);
			setNachJahren(nachJahren);
		} else if (imAlter1Selected) {
			final double alter = imAlter1 == null ? 0 : imAlter1.doubleValue();
			final double alterAmRt = person1.getAlterAmRechnungstag() == null ? 0 : person1.getAlterAmRechnungstag();
			// Example: target age 67 and age 63.5 give 3.5 years. A person already older than the
			// target gives 0.
			setNachJahren(Math.max(0, alter - alterAmRt));
		} else if (imAlter2Selected) {
			final double alter = imAlter2 == null ? 0 : imAlter2.doubleValue();
			final double alterAmRt = person2.getAlterAmRechnungstag() == null ? 0 : person2.getAlterAmRechnungstag();
			setNachJahren(Math.max(0, alter - alterAmRt));
		}
	}


}
