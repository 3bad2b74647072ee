/*
 * Holds the inputs of a one-life annuity conversion: a single Person, the Rechnungsgrundlage whose
 * first Ausscheideordnung that person uses, and the options for giving the deferral either in
 * years or as a target age. The Person is created by the first setRechnungsgrundlage call, so both
 * constructors reach that setter before initialize subscribes this model to the person's change
 * events. Several setters forward values to the person. Deferral in years and deferral by target
 * age are converted into each other through the person's age on the calculation date, and the
 * state round-trips through PersistenceModelJaxb and feeds FaktorPeriodenEinLeben.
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

import java.time.LocalDate;
import java.util.List;

public class VerrentungEinLeben extends Verrentung {

    /**
     * Person
     */
    private Person person;
    /**
     * Rechnungsgrundlage
     */
    private IRechnungsgrundlage rechnungsgrundlage;
    /**
     * Start Kapitalisierung ab Alter X. True wenn das parameter aufschubBisAlter verwendet werden soll und aufschub dementsprechend ausgerechnet.
     * False wenn der kapital aufschub normal eingesetzt wird.
     */
    private boolean aufschubBisAlterSelected;

    /**
     * Kapitalisierungsaufschub ausgedruckt in Alter
     */
    private Double aufschubBisAlter;

    /**
     * TRUE wenn die Rente befristet wird.
     */
    private boolean isTemporaerCheckButtonSelected;

    /**
     * Setting the Rechnungsgrundlage first creates the Person that initialize needs; a null
     * argument fails inside that setter.
     */
    public VerrentungEinLeben(IRechnungsgrundlage rechnungsgrundlage) {
	super();
	setRechnungsgrundlage(rechnungsgrundlage);
	initialize();
    }

    /**
     * loadFromPersistence restores the Rechnungsgrundlage before any person data, so the Person
     * exists by the time initialize registers the listener.
     */
    public VerrentungEinLeben(PersistenceModelJaxb persistenceModelJaxb) {
	super();
	this.loadFromPersistence(persistenceModelJaxb);
	initialize();
    }

    /**
     * Requires a non-null person; after this call every later change on that person reaches this
     * model as a listener.
     */
    private void initialize() {
	this.person.addPropertyChangeListener(this);
    }

    @Override
    public String getTitle() {
	return this.getName();
    }

    @Override
    public final String getName() {
	// The label comes from getRentenart, which is derived from the Ausscheideordnung type,
	// followed by the year of the Rechnungsgrundlage in parentheses.
	StringBuffer name = new StringBuffer();

	switch (this.getRentenart()) {
	case AKTIVITAETSRENTE:
	    name.append(Messages.Aktivitaet_auf_ein_Leben);
	    break;
	case MORTALITAETSRENTE:
	    name.append(Messages.Mortalitaet_auf_ein_Leben);
	    break;
	default:
	    break;
	}
	name.append(" (").append(RechnungsgrundlageService.getYear(this.rechnungsgrundlage)).append(")");
	return name.toString();
    }

    @Override
    public final void setDefaults() {
	super.setDefaults();
	// The Rechnungsgrundlage is reset to the default table of the current Rentenart, so an
	// Aktivität model stays Aktivität and a Mortalität model stays Mortalität.
	this.person.setGender(Gender.MALE);

	// The Rechnungsgrundlage is set through its setter, so a change event is fired and the person
	// gets the matching Ausscheideordnung.
	switch (this.getRentenart()) {
	case AKTIVITAETSRENTE:
	    this.setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_AKTIVITAET));
	    break;
	case MORTALITAETSRENTE:
	    this.setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
	    break;
	default:
	    break;
	}
    }

    /**
     * @param person
     *            the person to set
     */
    public final void setPerson(Person person) {
	// Both the old and the new person must be non-null: the listener moves from the old person to
	// the new one, and the old value is read before the inline assignment inside
	// firePropertyChange replaces it.
	this.person.removePropertyChangeListener(this);
	propertyChangeSupport.firePropertyChange("person", this.person, this.person = person);
	this.person.addPropertyChangeListener(this);
    }

    /**
     * @return the person
     */
    public final Person getPerson() {
	return this.person;
    }

    @Override
    public final void setRechnungstag(LocalDate rechnungstag) {
	super.setRechnungstag(rechnungstag);
	this.person.setRechnungstag(rechnungstag);
	LocalDate gt = this.person.getGeburtstag();

	// A birthday later than the new calculation date is cleared; if either date is unset the
	// birthday is left as it is.
	if (gt != null && rechnungstag != null && gt.isAfter(rechnungstag)) {
	    this.person.setGeburtstag(null);
	}
    }

    @Override
    public final void setIsTaggenau(boolean isTaggenau) {
	// calculateAufschubFrom reads the inherited isTaggenau field while the person keeps its own
	// flag, so both are set here to stay in step.
	this.person.setTaggenau(isTaggenau);
	super.setIsTaggenau(isTaggenau);
    }

    public final void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage) {
	// The Person is created only on the first call; later calls keep the same instance and just
	// swap its Ausscheideordnung, so listener registrations on it survive a change of
	// Rechnungsgrundlage. The event fires after the person is updated.
	if (this.person == null) {
	    this.person = new Person(rechnungsgrundlage.getAusscheideordnung1());
	} else {
	    this.person.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung1());
	}
	propertyChangeSupport.firePropertyChange("rechnungsgrundlage", this.rechnungsgrundlage, this.rechnungsgrundlage = rechnungsgrundlage);
    }

    /**
     * Returns the Rechnungsgrundlage object itself; saveToPersistence reads the id from it.
     */
    public final IRechnungsgrundlage getRechnungsgrundlageId() {
	return this.rechnungsgrundlage;
    }

    @Override
    public final PersistenceModelJaxb saveToPersistence() {
	// Builds a fresh JAXB model on each call; nullable Double properties pass through
	// PersistenceUtils before they are stored.
	PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();
	persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);

	ModelIdType modelIdType = JaxbTypesUtils.getModelIdType(this.getModelId());

	persistenceModelJaxb.setModelId(modelIdType);
	persistenceModelJaxb.setIsTaggenau(this.getIsTaggenau());

	// Exactly one person entry is written, matching loadFromPersistence, which reads only the
	// first entry.
	PersonType personType = new PersonType();
	JaxbTypesUtils.fillPersonType(personType, this.person, getRechnungstag());
	persistenceModelJaxb.getPersons().add(personType);
	persistenceModelJaxb.setRechenart(RechenartType.VERRENTEN);
	persistenceModelJaxb.setRechnungsgrundlageId(this.getRechnungsgrundlageId().getId());
	persistenceModelJaxb.setRt(this.getRechnungstag());

	ZahlungsweiseType zwt = new ZahlungsweiseType();
	JaxbTypesUtils.fillZahlungsInterval(zwt, this.getZahlungsweise());
	persistenceModelJaxb.setZahlungsweise(zwt);
	persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(this.getZinsfuss()));
	persistenceModelJaxb.setReference(this.getReference());
	persistenceModelJaxb.setTemporaerCheckButtonSelected(this.isTemporaerCheckButtonSelected());
	persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(this.isAufgeschobenCheckButtonSelected());
	persistenceModelJaxb.setAufschubBisAlterSelected(this.isAufschubBisAlterSelected());
	persistenceModelJaxb.setAufschubBisAlter(PersistenceUtils.objectDoubleToPrimitiveDouble(this.getAufschubBisAlter()));
	// The superclass getter returns the stored deferral even while aufschubBisAlterSelected is
	// true, whereas this class's override reports null then, so the stored years survive a save.
	persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(super.getKapitalisierungsaufschub()));
	persistenceModelJaxb.setBarwert(PersistenceUtils.objectDoubleToPrimitiveDouble(this.getKapital()));

	List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();
	// Periods are written in list order; loadFromPersistence relies on that order when it clears
	// the last period's aufschub and percentage.
	for (InputPeriodeVerrentung ip : this.inputPerioden) {
	    InputPeriodeType ipt = new InputPeriodeType();
	    ipt.setBeginn(ip.getBeginn());
	    ipt.setPercentage(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getPercentage()));
	    ipt.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getDauer()));
	    ipt.setEnde(ip.getEnde());
	    ipt.setAufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getAufschub()));
	    ipt.setForceFactorToBeZero(ip.isForceFactorToBeZero());
	    jaxbInputPeriods.add(ipt);
	}

	return persistenceModelJaxb;
    }

    public final ParameterDescriptor getRechnungsgrundlageParamDescriptor() {
	ParameterDescriptor paramDesc = new ParameterDescriptor();
	paramDesc.setBean(this);
	paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungsgrundlage"));
	paramDesc.setParameterName("rechnungsgrundlage");
	paramDesc.setParameterType(IRechnungsgrundlage.class);

	return paramDesc;
    }

    public final ParameterDescriptor getSchlussalterParamDesc() {
	// Parameter Descriptor
	ParameterDescriptor paramDesc = new ParameterDescriptor();
	// Unlike the other descriptors in this class, no display name is set here.
	paramDesc.setBean(this);
	paramDesc.setParameterName("schlussalter");
	paramDesc.setParameterType(Double.class);

	return paramDesc;
    }

    /**
     * @return the aufschubBisAlterSelected
     */
    public final boolean isAufschubBisAlterSelected() {
	return this.aufschubBisAlterSelected;
    }

    /**
     * @param aufschubBisAlterSelected
     *            the aufschubBisAlterSelected to set
     */
    public final void setAufschubBisAlterSelected(boolean aufschubBisAlterSelected) {
	// The raw deferral is read from the superclass before the flag changes, because this class's
	// getter returns null once the flag is true. The second event announces the deferral as seen
	// through getKapitalisierungsaufschub: it turns null when target-age mode is switched on and
	// reappears when switched off, while the stored value is never changed here.
	Double storedAufschub = super.getKapitalisierungsaufschub();

	propertyChangeSupport.firePropertyChange("aufschubBisAlterSelected", this.aufschubBisAlterSelected,
		this.aufschubBisAlterSelected = aufschubBisAlterSelected);

	if (aufschubBisAlterSelected) {
	    propertyChangeSupport.firePropertyChange("kapitalisierungsaufschub", storedAufschub, null);
	} else {
	    propertyChangeSupport.firePropertyChange("kapitalisierungsaufschub", null, storedAufschub);
	}
    }

    /**
     * @return the aufschubBisAlter
     */
    public final Double getAufschubBisAlter() {
	return this.aufschubBisAlter;
    }

    /**
     * @param aufschubBisAlter
     *            the aufschubBisAlter to set
     */
    public final void setAufschubBisAlter(Double aufschubBisAlter) {

	// Nothing is derived while the target age or the person's age on the calculation date is
	// unknown; only the target age is stored then. Example: age 45.5 and target 60 give a deferral
	// of 14.5 years.
	if ((aufschubBisAlter != null) && (this.person.getAlterAmRechnungstag() != null)) {
	    Double computed = calculateAufschubFrom(aufschubBisAlter);
	    if (!this.aufschubBisAlterSelected) {
		// Without target-age mode the derived years become the stored deferral; the superclass
		// setter is used, so this class's override does not derive aufschubBisAlter again from
		// them.
		super.setKapitalisierungsaufschub(computed);
	    } else {
		if (!inputPerioden.isEmpty()) {
		    // just set the computed value to the first input perioden
		    InputPeriodeVerrentung first = inputPerioden.get(0);
		    // In target-age mode only the first input period receives the derived deferral, and
		    // only when its value differs, so an equal value leaves the period untouched.
		    if (!computed.equals(first.getAufschub())) {
			first.setAufschub(computed);
		    }
		}

	    }
	}

	propertyChangeSupport.firePropertyChange("aufschubBisAlter", this.aufschubBisAlter, this.aufschubBisAlter = aufschubBisAlter);
    }

    @Override
    public final Double getInfinitDauer() {
	// Remaining years from the age on the calculation date up to the person's omega, e.g. omega
	// 110 and age 45.5 give 64.5.
	Double omega = this.person.getOmega();
	Double age = this.person.getAgeOnRt().getDoubleValue();
	return omega - age;
    }

    public final ParameterDescriptor getAufschubBisAlterParamDesc(String extension) {
	String paramName = "aufschubBisAlter";

	ParameterDescriptor paramDesc = new ParameterDescriptor();
	paramDesc.setBean(this);
	// The display name is looked up twice, first for the base name and then for that name with the
	// extension appended; the parameter name carries the extension too, and the person supplies
	// the age on the calculation date.
	paramDesc.setDisplayName(NamingService.getParameterDisplayname(NamingService.getParameterDisplayname(paramName) + extension));
	paramDesc.setParameterName(paramName + extension);
	paramDesc.setAlterAmRtGetter(this.person);
	paramDesc.setParameterType(Double.class);

	return paramDesc;
    }

    /**
     * @return the isTemporaerCheckButtonSelected
     */
    public final boolean isTemporaerCheckButtonSelected() {
	return this.isTemporaerCheckButtonSelected;
    }

    /**
     * @param isTemporaerCheckButtonSelected
     *            the isTemporaerCheckButtonSelected to set
     */
    public final void setTemporaerCheckButtonSelected(boolean isTemporaerCheckButtonSelected) {
	propertyChangeSupport.firePropertyChange("isTemporaerCheckButtonSelected", this.isTemporaerCheckButtonSelected,
		this.isTemporaerCheckButtonSelected = isTemporaerCheckButtonSelected);
    }

    @Override
    public final Rentenart getRentenart() {
	// AKTIVITAET as type of the first Ausscheideordnung gives Aktivitätsrente, any other type
	// Mortalitätsrente. Needs a non-null rechnungsgrundlage, so getName and setDefaults depend on
	// it as well.
	Ausscheideordnung ausscheideordnung1 = this.rechnungsgrundlage.getAusscheideordnung1();
	if (AusscheideordnungType.AKTIVITAET.equals(ausscheideordnung1.getType())) {
	    return Rentenart.AKTIVITAETSRENTE;
	}
	return Rentenart.MORTALITAETSRENTE;
    }

    /*
     * private method
     */

    /**
     * Load the data from PersistenceModelJaxb
     * 
     * @param persistenceModelJaxb
     */
    private void loadFromPersistence(PersistenceModelJaxb persistenceModelJaxb) {
	this.setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
	// Restored before everything that touches the person, because this setter is what creates the
	// Person during construction.
	this.setRechnungsgrundlage(RechnungsgrundlageService.getRechnungsgrundlage(persistenceModelJaxb.getRechnungsgrundlageId()));
	this.setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
	this.setRechnungstag(persistenceModelJaxb.getRt());

	// Only the first person entry is read; an empty list makes get(0) throw.
	PersonType personType = persistenceModelJaxb.getPersons().get(0);

	// The age is restored before the deferral setters below, because both derive values only when
	// this age is known.
	this.person.setAlterAmRechnungstag(PersistenceUtils.primitiveDoubleToObjectDouble(personType.getAlterAmRt()));
	this.setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
	// Setting kapitalisierungsaufschub first derives aufschubBisAlter from it, and the saved
	// aufschubBisAlter loaded below then takes precedence.
	this.setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getKapitalisierungsaufschub()));
	this.setAufschubBisAlterSelected(persistenceModelJaxb.isAufschubBisAlterSelected());
	// The input periods are still empty at this point, so in target-age mode the derived deferral
	// reaches no period here.
	this.setAufschubBisAlter(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAufschubBisAlter()));
	JaxbTypesUtils.fillPerson(this.person, personType);

	ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
	ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
	Zahlungsweise zahlungsweise = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
	this.setZahlungsweise(zahlungsweise);
	this.setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));

	this.setReference(persistenceModelJaxb.getReference());
	this.setTemporaerCheckButtonSelected(persistenceModelJaxb.isTemporaerCheckButtonSelected());
	this.setKapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getBarwert()));

	List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();

	// index marks the position so the last of several periods can be found: with three saved
	// periods index 2 loses aufschub and percentage, while a single period at index 0 keeps both.
	int index = 0;
	for (InputPeriodeType ipt : iptList) {
	    InputPeriodeVerrentung ip = new InputPeriodeVerrentung();
	    ip.setAufschub(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getAufschub()));
	    ip.setBeginn(ipt.getBeginn());
	    ip.setPercentage(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getPercentage()));
	    ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
	    ip.setEnde(ipt.getEnde());
	    ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());

	    // the last of several periods carries neither aufschub nor percentage
	    if ((index == (iptList.size() - 1)) && (index > 0)) {
		ip.setAufschub(null);
		ip.setPercentage(null);
	    }
	    this.addInputPeriode(ip);
	    index++;
	}
    }

    @Override
    public void releaseResources() {
	super.releaseResources();
	// The null check lets this run on an instance whose person was never created.
	if (person != null) {
	    this.person.releaseResources();
	}
    }

    @Override
    public void restoreDefaults() {
	// clearAll leaves the Rechnungsgrundlage in place, which setDefaults needs to keep the current
	// Rentenart.
	this.clearAll();
	this.setDefaults();
    }

    @Override
    public void clearAll() {
	super.clearAll();
	this.person.clearAll();
	// These fields are reset by direct assignment, so no change events fire for them; rechnungstag
	// is the inherited field.
	this.rechnungstag = null;
	this.aufschubBisAlter = null;
	this.aufschubBisAlterSelected = false;
	this.isTemporaerCheckButtonSelected = false;

    }

    @Override
    public void updateDauer() {
	// Update the person's Kapitalisierungsdauer
	this.person.setKapitalisierungsdauer(this.getKapitalisierungsdauer());
    }

    @Override
    protected FaktorPerioden getFaktorPerioden() {
	// The interest carries the payment timing and frequency mapped from the Zahlungsweise.
	Kapitalisierungszins zins = new Kapitalisierungszins(this.getZinsfuss(), ZahlungsweiseMapper.getZahlungsart(this.getZahlungsweise()),
		ZahlungsweiseMapper.getZahlungsfrequenz(this.getZahlungsweise()));

	// computeKapitalisierungsaufschub is passed instead of getKapitalisierungsaufschub, so in
	// target-age mode the factors use the years derived from aufschubBisAlter rather than null.
	FaktorPeriodenEinLeben fpm = new FaktorPeriodenEinLeben(computeKapitalisierungsaufschub(), getKapitalisierungsdauer(), getPerson(), zins);

	return fpm;
    }

    @Override
    public Double getKapitalisierungsdauer() {
	// Delegates to the inherited overload with this model's single person.
	return getKapitalisierungsdauer(this.person);
    }

    @Override
    public Double getKapitalisierungsaufschub() {

	// Only the reported value changes; the stored deferral stays in the superclass, and
	// computeKapitalisierungsaufschub supplies the effective one.
	if (this.isAufschubBisAlterSelected()) {
	    // If aufschub bis Alter x is enabled, the aufschub is reported as NULL
	    return null;
	}
	return super.getKapitalisierungsaufschub();
    }

    private Double computeKapitalisierungsaufschub() {
	Double aufschubBisAlter = this.getAufschubBisAlter();

	// In target-age mode with both the target age and the person's age known, the deferral is
	// derived; in every other case, including target-age mode with one of them missing, the stored
	// superclass value is used.
	if ((this.isAufschubBisAlterSelected() && (aufschubBisAlter != null) && (this.person.getAlterAmRechnungstag() != null))) {
	    return calculateAufschubFrom(aufschubBisAlter);
	}
	return super.getKapitalisierungsaufschub();
    }

    protected Double calculateAufschubFrom(Double aufschubBisAlter) {
	LocalDate geburtstag = this.person.getGeburtstag();
	// With day-exact calculation, a whole-number target age and a known birthday, the result is
	// the fractional years from the calculation date to the birthday in the target year; otherwise
	// it is the plain age difference, e.g. target 60 minus age 45.25 gives 14.75. Both callers in
	// this class check that the age is non-null before reaching that fallback.
	if (this.isTaggenau && (MathUtils.isInteger(aufschubBisAlter)) && (geburtstag != null)) {
	    return DateUtils.getYearsBetweenWithFraction(this.rechnungstag, geburtstag.plusYears(aufschubBisAlter.intValue()));
	}

	return aufschubBisAlter - this.person.getAlterAmRechnungstag();
    }

    @Override
    public boolean isValid() {

	// Checks stop at the first failure; the deferral is tested through
	// computeKapitalisierungsaufschub, so target-age mode counts as valid even though
	// getKapitalisierungsaufschub reports null.
	if (!person.isValid()) {
	    return false;
	}
	if (!this.isValidExceptAufschub()) {
	    return false;
	}

	if (this.computeKapitalisierungsaufschub() == null) {
	    return false;
	}
	if (this.getKapitalisierungsdauer() == null) {
	    return false;
	}

	return true;
    }

    @Override
    public void setKapitalisierungsaufschub(Double aufschub) {
	// The matching target age is deferral plus age, e.g. 14.5 + 45.5 = 60, written straight to the
	// field, so no aufschubBisAlter event fires and setAufschubBisAlter does not derive the
	// deferral again. A null deferral or unknown age leaves the target age unchanged.
	if ((aufschub != null) && (this.person.getAlterAmRechnungstag() != null)) {
	    this.aufschubBisAlter = aufschub + this.person.getAlterAmRechnungstag();
	}
	super.setKapitalisierungsaufschub(aufschub);
    }
}
