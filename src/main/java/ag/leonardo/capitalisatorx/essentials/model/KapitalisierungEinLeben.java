/*
 * Values a payment stream on a single life, building on the Kapitalisierung base class and holding
 * exactly one Person whose Ausscheideordnung comes from the chosen Rechnungsgrundlage. The
 * deferral can be entered as years or as a target age. The two are kept in step through the
 * person's age at the Rechnungstag, and person events recompute whichever one is not leading. The
 * constructors set the Rechnungsgrundlage, which creates the person, before init registers this
 * object as the person's listener. Persisted state goes to and from a PersistenceModelJaxb, and
 * getFaktorPerioden bundles interest, deferral, duration and person for the calculation.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.InputPeriodeType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersonType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.RechenartType;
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
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.core.util.FaktorPeriodenEinLeben;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;
import ag.leonardo.corex.model.VerlaufKonstant;

import java.beans.PropertyChangeEvent;
import java.time.LocalDate;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public final class KapitalisierungEinLeben extends Kapitalisierung {

	/**
	 * Only stored, persisted and reset in this class; it takes no part in the calculation here.
	 */
	private boolean isTemporaerCheckButtonSelected;
	/**
	 * Created by the first setRechnungsgrundlage call and then kept; later Rechnungsgrundlage
	 * changes only swap its Ausscheideordnung.
	 */
	private Person person;

	/**
	 * Drives getRentenart and getName, so it must be set before either is called.
	 */
	private IRechnungsgrundlage rechnungsgrundlage;

	/**
	 * When true, aufschubBisAlter leads and the deferral in years is derived from it; when false
	 * the deferral leads and aufschubBisAlter follows.
	 */
	private boolean aufschubBisAlterSelected;
	private Double aufschubBisAlter;
	private boolean imAlterSelected;
	/**
	 * Target age for a single payment, turned into nachJahren by subtracting the person's age at
	 * the Rechnungstag.
	 */
	private Double imAlter;
	
	/**
	 * setRechnungsgrundlage must run first because it creates the person that init attaches to.
	 */
	public KapitalisierungEinLeben(final IRechnungsgrundlage rechnungsgrundlage) {
		setRechnungsgrundlage(rechnungsgrundlage);
		init();
	}

	/**
	 * Loading runs before init registers the listener, so person changes made while loading do not
	 * reach this object's propertyChange.
	 */
	public KapitalisierungEinLeben(final PersistenceModelJaxb persistenceModelJaxb) {
		loadFromPersistence(persistenceModelJaxb);
		init();
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getName() {
		final StringBuffer name = new StringBuffer();
		// getRentenart here only yields the two handled values; for any other value the name would
		// be just the year in parentheses.
		switch (getRentenart()) {
		case AKTIVITAETSRENTE:
			name.append(Messages.Aktivitaet_auf_ein_Leben);
			break;
		case MORTALITAETSRENTE:
			name.append(Messages.Mortalitaet_auf_ein_Leben);
			break;
		default:
			// nothing to do
			break;
		}
		name.append(" (").append(RechnungsgrundlageService.getYear(rechnungsgrundlage)).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return name.toString();
	}

	public Person getPerson() {
		return person;
	}

	@Override
	public void setRechnungstag(final LocalDate rechnungstag) {
		super.setRechnungstag(rechnungstag);
		person.setRechnungstag(rechnungstag);
		final LocalDate gt = person.getGeburtstag();
		if ((gt != null) && (rechnungstag != null) && gt.isAfter(rechnungstag)) {
			person.setGeburtstag(null);
		}

		if (isEinzelzahlungCheckboxSelected() || isUeberjaehrigeZahlungenCheckboxSelected()) {
			updateNachJahren();
		}
	}

	@Override
	public void setIsTaggenau(final boolean isTaggenau) {
		// The person's age calculation is switched to the same day-exact mode as the model.
		person.setTaggenau(isTaggenau);
		super.setIsTaggenau(isTaggenau);
	}

	/**
	 * The first call builds the person from the first Ausscheideordnung; later calls keep the
	 * person's data and replace only its table. Java evaluates the arguments left to right, so the
	 * old value is read before the assignment inside the call.
	 */
	public void setRechnungsgrundlage(final IRechnungsgrundlage rechnungsgrundlage) {
		if (person == null) {
			person = new Person(rechnungsgrundlage.getAusscheideordnung1());
		} else {
			person.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung1());
		}
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage", this.rechnungsgrundlage, this.rechnungsgrundlage = rechnungsgrundlage); //$NON-NLS-1$
	}

	public ParameterDescriptor getRechnungsgrundlageParamDescriptor() {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungsgrundlage")); //$NON-NLS-1$
		paramDesc.setParameterName("rechnungsgrundlage"); //$NON-NLS-1$
		paramDesc.setParameterType(IRechnungsgrundlage.class);
		return paramDesc;
	}

	/**
	 * Returns the Rechnungsgrundlage object itself; saveToPersistence reads its id from it.
	 */
	public IRechnungsgrundlage getRechnungsgrundlageId() {
		return rechnungsgrundlage;
	}

	/**
	 * Reads the interest rate and payment mode from the workbench preferences. It then replaces
	 * all input periods with one default period, and picks the factory default Rechnungsgrundlage
	 * of the same kind as the current one. The current rechnungsgrundlage must therefore be
	 * non-null.
	 */
	public void setDefaults() {
		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("essentials.zinsfuss")); //$NON-NLS-1$
		final int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("essentials.zahlungsweise"); //$NON-NLS-1$
		final Zahlungsweise zi = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);
		setZahlungsweise(zi);
		person.setGender(Gender.MALE);

		// set default for an initial InputPeriode
		for (final InputPeriode inputPeriode : inputPerioden) {
			inputPeriode.releaseResources();
		}
		inputPerioden.clear();
		final InputPeriodeKapitalisieren inputPeriode = new InputPeriodeKapitalisieren();
		final Double aufschub = Double.valueOf(0d);
		inputPeriode.setAufschub(aufschub);
		// Deferral 0 and infinite duration make the default a lifelong payment starting at once,
		// with a constant course of the period's amount.
		inputPeriode.setDauer(Double.valueOf(Double.POSITIVE_INFINITY));
		final VerlaufKonstant verlauf = new VerlaufKonstant(inputPeriode.getBetrag());
		inputPeriode.setVerlauf(verlauf);
		addInputPeriode(inputPeriode);

		// choose default Rechnungsgrundlage depending on the Rentenart
		switch (getRentenart()) {
		case AKTIVITAETSRENTE:
			setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_AKTIVITAET));
			break;
		case MORTALITAETSRENTE:
			setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
			break;
		default:
			// nothing to do
			break;
		}
	}

	@Override
	public PersistenceModelJaxb saveToPersistence() {
		final PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
		persistenceModelJaxb.setRechenart(RechenartType.KAPITALISIEREN);
		final ModelIdType modelIdType = JaxbTypesUtils.getModelIdType(getModelId());
		persistenceModelJaxb.setModelId(modelIdType);
		persistenceModelJaxb.setIsTaggenau(isTaggenau());

		final PersonType personType = new PersonType();
		JaxbTypesUtils.fillPersonType(personType, person, getRechnungstag());
		persistenceModelJaxb.getPersons().add(personType);
		// Assumes a Rechnungsgrundlage is set; a null one would fail here.
		persistenceModelJaxb.setRechnungsgrundlageId(getRechnungsgrundlageId().getId());
		persistenceModelJaxb.setRt(getRechnungstag());
		final ZahlungsweiseType zwt = new ZahlungsweiseType();
		JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
		persistenceModelJaxb.setZahlungsweise(zwt);
		persistenceModelJaxb.setZinsfuss(getZinsfuss());
		persistenceModelJaxb.setReference(getReference());
		persistenceModelJaxb.setTemporaerCheckButtonSelected(isTemporaerCheckButtonSelected());
		persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected());
		persistenceModelJaxb.setAufschubBisAlterSelected(isAufschubBisAlterSelected());
		persistenceModelJaxb.setAufschubBisAlter(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschubBisAlter()));
		// Stores the raw deferral held by the base class, not the value the override derives from
		// the target age.
		persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(super.getKapitalisierungsaufschub()));

		persistenceModelJaxb.setEinzelzahlungCheckButtonSelected(isEinzelzahlungCheckboxSelected());
		persistenceModelJaxb.setNachJahren(PersistenceUtils.objectDoubleToPrimitiveDouble(getNachJahren()));
		persistenceModelJaxb.setImAlter(PersistenceUtils.objectDoubleToPrimitiveDouble(getImAlter()));
		persistenceModelJaxb.setImAlterSelected(isImAlterSelected());
		persistenceModelJaxb.setZahlungBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungBetrag()));
		
		persistenceModelJaxb.setUeberjaehrigeZahlungCheckButtonSelected(isUeberjaehrigeZahlungenCheckboxSelected());
		persistenceModelJaxb.setZahlungPeriodicity(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungPeriodicity()));
		final InputPeriodeType iptUeberjaehrig = new InputPeriodeType();
		fillInputPeriodeType(iptUeberjaehrig, getInputPeriodeForCalculatingVerlaufOfUeberjaehrig());
		persistenceModelJaxb.setUeberjaehrigInputPeriode(iptUeberjaehrig);
		final List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();
		for (final InputPeriodeKapitalisieren ip : inputPerioden) {
			final InputPeriodeType ipt = new InputPeriodeType();
			fillInputPeriodeType(ipt, ip);
			jaxbInputPeriods.add(ipt);
		}
		return persistenceModelJaxb;
	}

	public boolean isAufschubBisAlterSelected() {
		return aufschubBisAlterSelected;
	}

	public void setAufschubBisAlterSelected(final boolean aufschubBisAlterSelected) {
		propertyChangeSupport.firePropertyChange("aufschubBisAlterSelected", //$NON-NLS-1$
				this.aufschubBisAlterSelected,
				this.aufschubBisAlterSelected = aufschubBisAlterSelected);
	}

	public Double getAufschubBisAlter() {
		return aufschubBisAlter;
	}

	public void setAufschubBisAlter(final Double aufschubBisAlter) {
		// With a known age, the derived deferral is written straight into the base class,
		// bypassing this class's override, which would rewrite aufschubBisAlter again. For
		// example, target 65 at age 40.5 without day-exact mode gives a deferral of 24.5.
		final Double oldAufschubBisAlter = this.aufschubBisAlter;
		this.aufschubBisAlter = aufschubBisAlter;
		if ((aufschubBisAlter != null) && (person.getAlterAmRechnungstag() != null)) {
			super.setKapitalisierungsaufschub(calculateAufschubFrom(aufschubBisAlter));
		}
		propertyChangeSupport.firePropertyChange("aufschubBisAlter", oldAufschubBisAlter, this.aufschubBisAlter); //$NON-NLS-1$
	}

	@Override
	public void setKapitalisierungsaufschub(final Double aufschub) {
		// Keeps the target age in step without firing an event, for example a deferral of 10 at
		// age 40.5 gives 50.5. A null deferral or unknown age leaves the target age unchanged.
		if ((aufschub != null) && (person.getAlterAmRechnungstag() != null)) {
			this.aufschubBisAlter = aufschub + person.getAlterAmRechnungstag();
		}
		super.setKapitalisierungsaufschub(aufschub);
	}

	@Override
	public Double getKapitalisierungsdauer() {
		// The duration is derived by the base class from the person, for example from its age and
		// table.
		return getKapitalisierungsdauer(person);
	}

	@Override
	public void updateDauer() {
		// Pushes the freshly derived duration into the person so that both use the same value.
		person.setKapitalisierungsdauer(getKapitalisierungsdauer());
	}

	public ParameterDescriptor getKapitalisierungsAufschubBisAlterParamDesc(final String extension) {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		// The display name wraps the looked-up name of aufschubBisAlter together with the
		// extension.
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(NamingService.getParameterDisplayname("aufschubBisAlter") + extension)); //$NON-NLS-1$
		paramDesc.setParameterName("aufschubBisAlter" + extension); //$NON-NLS-1$ 
		// The person is passed along so the descriptor can read the age at the Rechnungstag.
		paramDesc.setAlterAmRtGetter(person);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getImAlterParamDesc(final String extension) {
		final ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setParameterName("imAlter" + extension); //$NON-NLS-1$ 
		paramDesc.setAlterAmRtGetter(person);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public boolean isTemporaerCheckButtonSelected() {
		return isTemporaerCheckButtonSelected;
	}

	public void setTemporaerCheckButtonSelected(final boolean isTemporaerCheckButtonSelected) {
		propertyChangeSupport.firePropertyChange("isTemporaerCheckButtonSelected", //$NON-NLS-1$
				this.isTemporaerCheckButtonSelected,
				this.isTemporaerCheckButtonSelected = isTemporaerCheckButtonSelected);
	}

	@Override
	public Double getKapitalisierungsaufschub() {
		// In target-age mode the deferral is recomputed on each call, so it follows changes to the
		// date or birthday. Otherwise, or while the age is unknown, the stored value is returned.
		final Double aufschubBisAlter = getAufschubBisAlter();
		if (isAufschubBisAlterSelected() && (aufschubBisAlter != null) && (person.getAlterAmRechnungstag() != null)) {
			return calculateAufschubFrom(aufschubBisAlter);
		}
		return super.getKapitalisierungsaufschub();
	}

	@Override
	public boolean isValid() {
		// The model is valid only when both the base data and the person are valid.
		if (super.isValid() && person.isValid()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isImAlterSelected() {
		return imAlterSelected;
	}

	public void setImAlterSelected(boolean imAlterSelected) {
		propertyChangeSupport.firePropertyChange("imAlterSelected", this.imAlterSelected, this.imAlterSelected = imAlterSelected); //$NON-NLS-1$
	}

	public Double getImAlter() {
		return imAlter;
	}

	public void setImAlter(Double imAlter) {
		// The event fires first. nachJahren is then set to the target age minus the age at the
		// Rechnungstag, floored at 0, with a null target age or null age counted as 0. For
		// example, target 60 at age 45.25 gives 14.75, and target 30 at age 45 gives 0. Unlike
		// updateNachJahren, this runs even when imAlterSelected is false.
		propertyChangeSupport.firePropertyChange("imAlter", this.imAlter, this.imAlter = imAlter); //$NON-NLS-1$

		final double alter = imAlter == null ? 0 : imAlter.doubleValue();
		final double alterAmRt = (person.getAlterAmRechnungstag() == null) ? 0 : person.getAlterAmRechnungstag();
		setNachJahren(Math.max(0, (alter - alterAmRt)));
	}
	
	@Override
	public Rentenart getRentenart() {
		// An AKTIVITAET table means an Aktivitätsrente; every other table type counts as a
		// Mortalitätsrente.
		final Ausscheideordnung ausscheideordnung1 = rechnungsgrundlage.getAusscheideordnung1();
		if (AusscheideordnungType.AKTIVITAET.equals(ausscheideordnung1.getType())) {
			return Rentenart.AKTIVITAETSRENTE;
		} else {
			return Rentenart.MORTALITAETSRENTE;
		}
	}
	
	protected void init() {
		// Registers this object so that changes to the person's age, date or birthday reach
		// propertyChange.
		person.addPropertyChangeListener(this);
	}

	protected Double calculateAufschubFrom(final Double aufschubBisAlter) {
		// In day-exact mode, with a whole target age and a known birthday, the result is the
		// fractional years from the Rechnungstag to that birthday anniversary. Otherwise it is
		// simply the target age minus the age at the Rechnungstag, so the caller must ensure that
		// age is non-null. For example, 65 minus 40.5 gives 24.5.
		final LocalDate geburtstag = person.getGeburtstag();
		if (isTaggenau && MathUtils.isInteger(aufschubBisAlter) && (geburtstag != null)) {
			return DateUtils.getYearsBetweenWithFraction(rechnungstag, geburtstag.plusYears(aufschubBisAlter.intValue()));
		} else {
			return aufschubBisAlter - person.getAlterAmRechnungstag();
		}
	}

	@Override
	protected FaktorPerioden getFaktorPerioden() {
		// The interest object combines the rate with the payment type and frequency mapped from
		// the payment mode. The deferral comes from the override, so target-age mode applies here
		// as well.
		final Kapitalisierungszins zins = new Kapitalisierungszins(getZinsfuss(), ZahlungsweiseMapper.getZahlungsart(getZahlungsweise()), ZahlungsweiseMapper.getZahlungsfrequenz(getZahlungsweise()));
		final FaktorPeriodenEinLeben fpm = new FaktorPeriodenEinLeben(getKapitalisierungsaufschub(), getKapitalisierungsdauer(), getPerson(), zins);
		return fpm;
	}

	/**
	 * The order matters: the Rechnungsgrundlage comes first because it creates the person. Both
	 * deferral values are restored before the person and date, so the age is not yet known and
	 * each keeps its stored value instead of being derived.
	 */
	private void loadFromPersistence(final PersistenceModelJaxb persistenceModelJaxb) {
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
		setRechnungsgrundlage(RechnungsgrundlageService.getRechnungsgrundlage(persistenceModelJaxb.getRechnungsgrundlageId()));
		setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
		setAufschubBisAlterSelected(persistenceModelJaxb.isAufschubBisAlterSelected());
		setAufschubBisAlter(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAufschubBisAlter()));
		setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getKapitalisierungsaufschub()));
		// Only the first stored person is read; an empty list makes get(0) throw.
		final PersonType personType = persistenceModelJaxb.getPersons().get(0);
		JaxbTypesUtils.fillPerson(person, personType);
		setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
		setRechnungstag(persistenceModelJaxb.getRt());
		final ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
		final ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
		final Zahlungsweise zahlungsIntervall = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
		setZahlungsweise(zahlungsIntervall);
		setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
		setReference(persistenceModelJaxb.getReference());
		setTemporaerCheckButtonSelected(persistenceModelJaxb.isTemporaerCheckButtonSelected());

		setEinzelzahlungCheckboxSelected(persistenceModelJaxb.isEinzelzahlungCheckButtonSelected());
		setZahlungBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungBetrag()));
		// This runs after the person and date are loaded, but the stored nachJahren set two lines
		// later replaces the value it derives.
		setImAlter(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getImAlter()));
		setImAlterSelected(persistenceModelJaxb.isImAlterSelected());
		setNachJahren(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getNachJahren()));
		if (isEinzelzahlungCheckboxSelected()) {
			// The single-payment date is rebuilt from the restored values only when that checkbox
			// is on, and updateNachJahren later gives it priority.
			datumEinzelzahlung = getDatumEinzahlungLocalDate();
		}
		setUeberjaehrigeZahlungenCheckboxSelected(persistenceModelJaxb.isUeberjaehrigeZahlungCheckButtonSelected());
		setZahlungPeriodicity(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungPeriodicity()));
		final InputPeriodeType iptUeberjaehrig = persistenceModelJaxb.getUeberjaehrigInputPeriode();
		fillInputPeriode(getInputPeriodeForCalculatingVerlaufOfUeberjaehrig(), iptUeberjaehrig);
		final List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();
		int index = 0;
		for (final InputPeriodeType ipt : iptList) {
			final InputPeriodeKapitalisieren ip = new InputPeriodeKapitalisieren();
			fillInputPeriode(ip, ipt);

			// With three periods, only index 2 is stripped; a single period keeps its deferral and
			// amount.
			if ((index == (iptList.size() - 1)) && (index > 0)) {
				// the last of several periods gets neither aufschub nor betrag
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
		// Null check because the person only exists after a Rechnungsgrundlage has been set.
		if (person != null) {
			person.releaseResources();
		}
	}

	@Override
	public void restoreDefaults() {
		// clearAll keeps the Rechnungsgrundlage, which setDefaults needs in order to choose its
		// default.
		clearAll();
		setDefaults();
	}

	@Override
	public void clearAll() {
		// Fields are reset directly, so no property events fire for them.
		super.clearAll();
		person.clearAll();
		rechnungstag = null;
		aufschubBisAlter = null;
		aufschubBisAlterSelected = false;
		imAlter = null;
		imAlterSelected = false;
		isTemporaerCheckButtonSelected = false;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// In target-age mode the deferral becomes the target minus the age. That setter's override
		// then writes the target back, so target 65 at age 41 gives a deferral of 24 and keeps 65.
		// Otherwise the target becomes the deferral plus the age. Because setAufschubBisAlter uses
		// calculateAufschubFrom, it can rewrite the deferral to a day-exact value. The base class
		// always receives the event afterwards.
		if (evt.getPropertyName().equals("alterAmRechnungstag") || evt.getPropertyName().equals("rechnungstag") || evt.getPropertyName().equals("geburtstag")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// update the kapitalisierung aufschub
			if (aufschubBisAlterSelected) {
				// A target age that is still null while aufschubBisAlterSelected is true gives a
				// null delay.
				setKapitalisierungsaufschub(((person.getAlterAmRechnungstag() == null) || (aufschubBisAlter == null)) ? null : (aufschubBisAlter - person.getAlterAmRechnungstag()));
			} else {
				setAufschubBisAlter(((person.getAlterAmRechnungstag() == null) || (kapitalisierungsaufschub == null)) ? null : (kapitalisierungsaufschub + person.getAlterAmRechnungstag()));
			}
			
			if (isEinzelzahlungCheckboxSelected() || isUeberjaehrigeZahlungenCheckboxSelected()) {
				updateNachJahren();
			}
		}
		super.propertyChange(evt);
	}
	
	/**
	 * An explicit single-payment date takes priority, with nachJahren set to the years from the
	 * Rechnungstag to that date. Otherwise target-age mode uses the floored difference, as in
	 * setImAlter. If neither applies, nachJahren stays unchanged.
	 */
	private void updateNachJahren() {
		if (datumEinzelzahlung != null) {
			final Double nachJahren = getAufschubFromLocalDate(datumEinzelzahlung);
			setNachJahren(nachJahren);
		} else if (imAlterSelected) {
			final double alter = imAlter == null ? 0 : imAlter.doubleValue();
			final double alterAmRt = (person.getAlterAmRechnungstag() == null) ? 0 : person.getAlterAmRechnungstag();
			setNachJahren(Math.max(0, (alter - alterAmRt)));
		}
	}
}
