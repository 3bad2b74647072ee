/*
 * Models a two-life annuity calculation that turns a capital amount into a periodic pension. It
 * holds two Person beans and an IRechnungsgrundlage whose first and second Ausscheideordnung are
 * handed to person 1 and person 2. It registers itself as property-change listener on both persons
 * and fires its own events through the inherited propertyChangeSupport. A deferral can be entered
 * in years or as a target age of either person, and each form is converted into the others. The
 * isAufLaengeresLeben flag and the Übergangsrente checkbox decide whether durations combine by
 * maximum or minimum and which factor-period type is built. State is written to and read back from
 * PersistenceModelJaxb in a fixed order.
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
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Kapitalisierungszins;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.core.util.FaktorPeriodenZweiLeben;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class VerrentungZweiLeben extends Verrentung
{
	/**
	 * Field initializers run before any constructor body, so both persons exist when
	 * setRechnungsgrundlage is called from the constructor.
	 */
	private Person person1 = new Person();
	private Person person2 = new Person();
	private IRechnungsgrundlage rechnungsgrundlage;
	/**
	 * Selects the longer-life variant, which uses the maximum of the two durations, over the
	 * shorter-life variant, which uses the minimum; it also picks the name text and the
	 * factor-period type.
	 */
	private boolean isAufLaengeresLeben;
	private boolean aufschubBisAlter1Selected;
	/**
	 * Target age of person 1 at which the deferral ends; the setters keep it consistent with
	 * aufschubBisAlter2 through the common deferral in years.
	 */
	private Double aufschubBisAlter1;
	private boolean aufschubBisAlter2Selected;
	private Double aufschubBisAlter2;
	private boolean temporaer1CheckButtonSelected;
	private boolean temporaer2CheckButtonSelected;
	private boolean person2Selected;

	/**
	 * The calculation basis is set before initialize, so the persons' Ausscheideordnungen are
	 * assigned before this model listens to them.
	 */
	public VerrentungZweiLeben(IRechnungsgrundlage rechnungsgrundlage)
	{
		super();
		setRechnungsgrundlage(rechnungsgrundlage);
		initialize();
	}

	/**
	 * Loading runs before initialize, so filling the persons from the stored data does not yet
	 * notify this model.
	 */
	public VerrentungZweiLeben(PersistenceModelJaxb persistenceModelJaxb)
	{
		loadFromPersistence(persistenceModelJaxb);
		initialize();
	}

	private void initialize()
	{
		person1.addPropertyChangeListener(this);
		person2.addPropertyChangeListener(this);
	}

	public String getTitle()
	{
		return getName();
	}

	/**
	 * The Rentenart is taken from the first Ausscheideordnung, then the flag picks the wording.
	 * For example, a mortality basis on the shorter life gives the shorter-life mortality text
	 * followed by " (" plus the basis year plus ")".
	 */
	public final String getName()
	{
		StringBuffer name = new StringBuffer();
		switch(getRentenart())
		{
			case AKTIVITAETSRENTE:
				name.append(isAufLaengeresLeben ?
                      Messages.Aktivitaet_auf_die_laengere_Aktivitaet :
                      Messages.Aktivitaet_auf_das_fruehere_Ausscheiden);
				break;
			case MORTALITAETSRENTE:
				name.append(isAufLaengeresLeben ?
                      Messages.Mortalitaet_auf_das_laengere_Leben :
                      Messages.Mortalitaet_auf_das_kuerzere_Leben);
				break;
		}
		name.append(" (").append(RechnungsgrundlageService.getYear(rechnungsgrundlage)).append(")");
		return name.toString();
	}

	/**
	 * Precondition: the argument must not be null, because the listener is added to the new person
	 * without a check.
	 */
	public final void setPerson1(Person person1)
	{
		// remove and add listener along with setter and property change event
		if (this.person1 != null)
			this.person1.removePropertyChangeListener(this);
		// Java evaluates arguments left to right, so the old person is read as the old value
		// before the inline assignment replaces it.
		propertyChangeSupport.firePropertyChange("person1", this.person1, this.person1 = person1);
		this.person1.addPropertyChangeListener(this);
	}

	public final Person getPerson1()
	{
		return person1;
	}

	public final void setPerson2(Person person2)
	{
		// remove and add listener along with setter and property change event
		if (this.person2 != null)
			this.person2.removePropertyChangeListener(this);
		propertyChangeSupport.firePropertyChange("person2", this.person2, this.person2 = person2);
		this.person2.addPropertyChangeListener(this);
	}

	public final Person getPerson2()
	{
		return person2;
	}

	/**
	 * The date is pushed into both persons after the base class has stored it. A birthday that
	 * lies after the new calculation date is then cleared on that person; a null date leaves both
	 * birthdays untouched.
	 */
	public final void setRechnungstag(LocalDate rechnungstag)
	{
		super.setRechnungstag(rechnungstag);
		person1.setRechnungstag(rechnungstag);
		person2.setRechnungstag(rechnungstag);
		LocalDate gt = person1.getGeburtstag();
		if (gt != null && rechnungstag != null && gt.isAfter(rechnungstag))
			person1.setGeburtstag(null);
		gt = person2.getGeburtstag();
		if (gt != null && rechnungstag != null && gt.isAfter(rechnungstag))
			person2.setGeburtstag(null);
	}

	/**
	 * Both persons are updated before the base class, so any listener reacting to the base class
	 * event already sees consistent persons.
	 */
	public final void setIsTaggenau(boolean isTaggenau)
	{
		person1.setTaggenau(isTaggenau);
		person2.setTaggenau(isTaggenau);
		super.setIsTaggenau(isTaggenau);
	}

	/**
	 * A null basis throws a NullPointerException on the first line, before either person or the
	 * field changes.
	 */
	public final void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage)
	{
		person1.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung1());
		person2.setAusscheideordnung(rechnungsgrundlage.getAusscheideordnung2());
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage", this.rechnungsgrundlage,
				this.rechnungsgrundlage = rechnungsgrundlage);
	}

	public final IRechnungsgrundlage getRechnungsgrundlageId()
	{
		return rechnungsgrundlage;
	}

	/**
	 * Person 1 defaults to male and person 2 to female. The model id then chooses the basis type,
	 * so the shorter-life activity model gets an activity–mortality basis while the longer-life
	 * one gets activity–activity. Any other id keeps the current basis.
	 */
	public final void setDefaults()
	{
		super.setDefaults();
		person1.setGender(Gender.MALE);
		person2.setGender(Gender.FEMALE);
		switch(getModelId())
		{
			case VERRENTUNG_MORTALTAET1LEBEN_ID:
			case VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID:
			case VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID:
				setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
				break;

			case VERRENTUNG_AKTIVITAET1LEBEN_ID:
			case VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID:
				setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET));
				break;
			case VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID:
				setRechnungsgrundlage(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_AKTIVITAET));
				break;
		}
	}

	public final boolean isAufLaengeresLeben()
	{
		return isAufLaengeresLeben;
	}

	public final void setAufLaengeresLeben(boolean isAufLaengeresLeben)
	{
		this.isAufLaengeresLeben = isAufLaengeresLeben;
		propertyChangeSupport.firePropertyChange("isAufLaengersLeben", person1,
				isAufLaengeresLeben);
	}

	/**
	 * Persons are appended as person 1 then person 2, and loadFromPersistence reads them back by
	 * index 0 and 1, so this order must stay fixed. Boxed Doubles are converted to primitives
	 * through PersistenceUtils.
	 */
	public final PersistenceModelJaxb saveToPersistence()
	{
		PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
		ModelIdType modelIdType = JaxbTypesUtils.getModelIdType(getModelId());
		persistenceModelJaxb.setModelId(modelIdType);
		persistenceModelJaxb.setIsTaggenau(getIsTaggenau());
		PersonType personType = new PersonType();
		JaxbTypesUtils.fillPersonType(personType, person1, getRechnungstag());
		persistenceModelJaxb.getPersons().add(personType);
		personType = new PersonType();
		JaxbTypesUtils.fillPersonType(personType, person2, getRechnungstag());
		persistenceModelJaxb.getPersons().add(personType);
		persistenceModelJaxb.setRechenart(RechenartType.VERRENTEN);
		persistenceModelJaxb.setRechnungsgrundlageId(getRechnungsgrundlageId().getId());
		persistenceModelJaxb.setRt(getRechnungstag());
		ZahlungsweiseType zwt = new ZahlungsweiseType();
		JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
		persistenceModelJaxb.setZahlungsweise(zwt);
		persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
		persistenceModelJaxb.setReference(getReference());
		persistenceModelJaxb.setIsAufLaengeresLeben(isAufLaengeresLeben);

		persistenceModelJaxb.setTemporaer1CheckButtonSelected(isTemporaer1CheckButtonSelected());
		persistenceModelJaxb.setTemporaer2CheckButtonSelected(isTemporaer2CheckButtonSelected());
		persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected());
		persistenceModelJaxb.setAufschubBisAlter1Selected(isAufschubBisAlter1Selected());
		persistenceModelJaxb.setAufschubBisAlter1(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschubBisAlter1()));
		persistenceModelJaxb.setAufschubBisAlter2Selected(isAufschubBisAlter2Selected());
		persistenceModelJaxb.setAufschubBisAlter2(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschubBisAlter2()));
		// The deferral in years is stored as read from the base class, next to both target ages,
		// and is reapplied last on loading.
		persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(super.getAufschub()));

		persistenceModelJaxb.setBarwert(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapital()));

		persistenceModelJaxb.setUebergangsrenteCheckButtonSelected(isUebergangsrenteCheckboxSelected());
		persistenceModelJaxb.setNachErstemAusscheiden(PersistenceUtils.objectDoubleToPrimitiveDouble(getNachErstemAusscheidenInPercent()));

		// Input periods are written in list order; on loading, the last of two or more periods has
		// its deferral and percentage cleared.
		List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();
		for (InputPeriodeVerrentung ip : inputPerioden)
		{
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

	public final ParameterDescriptor getRechnungsgrundlageParamDescriptor()
	{
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungsgrundlage"));
		paramDesc.setParameterName("rechnungsgrundlage");
		paramDesc.setParameterType(IRechnungsgrundlage.class);
		return paramDesc;
	}

	public final boolean isAufschubBisAlter1Selected()
	{
		return aufschubBisAlter1Selected;
	}

	public final void setAufschubBisAlter1Selected(boolean aufschubBisAlter1Selected)
	{
		propertyChangeSupport.firePropertyChange("aufschubBisAlter1Selected",
				this.aufschubBisAlter1Selected, this.aufschubBisAlter1Selected = aufschubBisAlter1Selected);
	}

	/**
	 * Converts a deferral in years into target ages for each person whose age on the calculation
	 * date is known. For example, a deferral of 10 with ages 55.5 and 52 gives 65.5 and 62. The
	 * fields are set directly, so no events fire for the target ages.
	 */
	public void setKapitalisierungsaufschub(Double aufschub)
	{
		if (aufschub != null && person1.getAlterAmRechnungstag() != null)
			this.aufschubBisAlter1 = aufschub + person1.getAlterAmRechnungstag();
		if (aufschub != null && person2.getAlterAmRechnungstag() != null)
			this.aufschubBisAlter2 = aufschub + person2.getAlterAmRechnungstag();
		super.setKapitalisierungsaufschub(aufschub);
	}

	public final Double getAufschubBisAlter1()
	{
		return aufschubBisAlter1;
	}

	/**
	 * The target age is converted into years, and the other person's target age follows from them.
	 * For example, a target of 65 with person 1 aged 60 gives 5 years, and person 2 aged 58 gets
	 * 63. The base setter is called directly, so the override above does not recompute person 1's
	 * target age.
	 */
	public final void setAufschubBisAlter1(Double aufschubBisAlter1)
	{
		if (aufschubBisAlter1 != null)
		{
			// If person 1's age is unknown, the deferral becomes null and the base class receives
			// null.
			Double newAufschub = (person1.getAlterAmRechnungstag() == null) ? null : aufschubBisAlter1
					- person1.getAlterAmRechnungstag();
			if (newAufschub != null && person2.getAlterAmRechnungstag() != null)
				this.aufschubBisAlter2 = person2.getAlterAmRechnungstag() + newAufschub;
			super.setKapitalisierungsaufschub(newAufschub);
		}
		propertyChangeSupport.firePropertyChange("aufschubBisAlter1", this.aufschubBisAlter1,
				this.aufschubBisAlter1 = aufschubBisAlter1);
	}

	public final boolean isAufschubBisAlter2Selected()
	{
		return aufschubBisAlter2Selected;
	}

	public final void setAufschubBisAlter2Selected(boolean aufschubBisAlter2Selected)
	{
		propertyChangeSupport.firePropertyChange("aufschubBisAlter2Selected",
				this.aufschubBisAlter2Selected, this.aufschubBisAlter2Selected = aufschubBisAlter2Selected);
	}

	public final Double getAufschubBisAlter2()
	{
		return aufschubBisAlter2;
	}

	/**
	 * Mirror of setAufschubBisAlter1 with the roles swapped: person 2's age converts the target
	 * into years, and person 1's target age is derived from them.
	 */
	public final void setAufschubBisAlter2(Double aufschubBisAlter2)
	{
		if (aufschubBisAlter2 != null)
		{
			Double newAufschub = (person2.getAlterAmRechnungstag() == null) ? null : aufschubBisAlter2
					- person2.getAlterAmRechnungstag();
			if (newAufschub != null && person1.getAlterAmRechnungstag() != null)
				this.aufschubBisAlter1 = person1.getAlterAmRechnungstag() + newAufschub;
			super.setKapitalisierungsaufschub(newAufschub);
		}
		propertyChangeSupport.firePropertyChange("aufschubBisAlter2", this.aufschubBisAlter2,
				this.aufschubBisAlter2 = aufschubBisAlter2);
	}

	/**
	 * The person 1 selection takes precedence. With it selected, a target of 65 and an age of 60
	 * return 5 even if person 2 is also selected. Only when neither selection yields a value does
	 * the base class deferral apply.
	 */
	public Double getKapitalisierungsaufschub()
	{
		Double aufschubBisAlter1 = getAufschubBisAlter1();
		if (isAufschubBisAlter1Selected() && aufschubBisAlter1 != null
				&& person1.getAlterAmRechnungstag() != null)
			return aufschubBisAlter1 - person1.getAlterAmRechnungstag();
		Double aufschubBisAlter2 = getAufschubBisAlter2();
		if (isAufschubBisAlter2Selected() && aufschubBisAlter2 != null
				&& person2.getAlterAmRechnungstag() != null)
			return aufschubBisAlter2 - person2.getAlterAmRechnungstag();
		return super.getKapitalisierungsaufschub();
	}

	public final Double getInfinitDauer()
	{
		// The Doubles are unboxed in the subtraction, so both omegas and both ages on the
		// calculation date must be set, or a NullPointerException follows.
		Double omega1 = person1.getOmega();
		Double age1 = person1.getAgeOnRt().getDoubleValue();
		Double omega2 = person2.getOmega();
		Double age2 = person2.getAgeOnRt().getDoubleValue();
		if (isAufLaengeresLeben)
		{
			// Each person's span is omega minus that person's age. For example, with omega 100 for
			// both people, age1 60 and age2 55, the result is max(40, 45) = 45 for the longer life
			// and min(40, 45) = 40 for the shorter life.
			return Math.max(omega1 - age1, omega2 - age2);
		}
		else
		{
			return Math.min(omega1 - age1, omega2 - age2);
		}
	}

	/**
	 * The extension "1" selects person 1; every other value, null included, selects person 2. The
	 * chosen person is also passed as the source of the age on the calculation date.
	 */
	public final ParameterDescriptor getAufschubBisAlterParamDesc(String extension)
	{
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(NamingService
				.getParameterDisplayname("1".equals(extension) ? "aufschubBisAlter1"
						: "aufschubBisAlter2")));
		paramDesc.setParameterName("1".equals(extension) ? "aufschubBisAlter1" : "aufschubBisAlter2");
		paramDesc.setAlterAmRtGetter("1".equals(extension) ? person1 : person2);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public final boolean isTemporaer1CheckButtonSelected()
	{
		return temporaer1CheckButtonSelected;
	}

	public final void setTemporaer1CheckButtonSelected(boolean temporaer1CheckButtonSelected)
	{
		propertyChangeSupport.firePropertyChange("temporaer1CheckButtonSelected",
				this.temporaer1CheckButtonSelected, this.temporaer1CheckButtonSelected = temporaer1CheckButtonSelected);
	}

	public final boolean isTemporaer2CheckButtonSelected()
	{
		return temporaer2CheckButtonSelected;
	}

	public final void setTemporaer2CheckButtonSelected(boolean temporaer2CheckButtonSelected)
	{
		propertyChangeSupport.firePropertyChange("temporaer2CheckButtonSelected",
				this.temporaer2CheckButtonSelected, this.temporaer2CheckButtonSelected = temporaer2CheckButtonSelected);
	}

	/**
	 * Only the first Ausscheideordnung decides. An activity type gives an activity pension, and
	 * every other type gives a mortality pension.
	 */
	public final Rentenart getRentenart()
	{
		Ausscheideordnung ausscheideordnung1 = rechnungsgrundlage.getAusscheideordnung1();
		if (AusscheideordnungType.AKTIVITAET.equals(ausscheideordnung1.getType()))
		{
			return Rentenart.AKTIVITAETSRENTE;
		}
		return Rentenart.MORTALITAETSRENTE;

	}

	/**
	 * Throws IndexOutOfBoundsException when fewer than two persons are stored.
	 */
	private void loadFromPersistence(PersistenceModelJaxb persistenceModelJaxb)
	{
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
		IRechnungsgrundlage rechnungsgrundlage = RechnungsgrundlageService
				.getRechnungsgrundlage(persistenceModelJaxb.getRechnungsgrundlageId());
		setRechnungsgrundlage(rechnungsgrundlage);
		PersonType person1Type = persistenceModelJaxb.getPersons().get(0);
		JaxbTypesUtils.fillPerson(person1, person1Type);
		PersonType person2Type = persistenceModelJaxb.getPersons().get(1);
		JaxbTypesUtils.fillPerson(person2, person2Type);
		setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
		// This comes after both persons are filled, so they receive the date and any birthday
		// later than it is cleared.
		setRechnungstag(persistenceModelJaxb.getRt());
		setAufLaengeresLeben(persistenceModelJaxb.isIsAufLaengeresLeben());
		ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
		ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
		Zahlungsweise zahlungsweise = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
		setZahlungsweise(zahlungsweise);
		setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
		setReference(persistenceModelJaxb.getReference());
		setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
		setAufschubBisAlter1Selected(persistenceModelJaxb.isAufschubBisAlter1Selected());
		// These calls overwrite each other. The person 2 target age rederives person 1's target
		// age and the base deferral, then the stored deferral in years recomputes both target ages
		// for persons with known ages.
		setAufschubBisAlter1(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAufschubBisAlter1()));
		setAufschubBisAlter2Selected(persistenceModelJaxb.isAufschubBisAlter2Selected());
		setAufschubBisAlter2(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAufschubBisAlter2()));
		setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getKapitalisierungsaufschub()));

		setTemporaer1CheckButtonSelected(persistenceModelJaxb.isTemporaer1CheckButtonSelected());
		setTemporaer2CheckButtonSelected(persistenceModelJaxb.isTemporaer2CheckButtonSelected());
		setKapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getBarwert()));
		setUebergangsrenteCheckboxSelected(persistenceModelJaxb.isUebergangsrenteCheckButtonSelected());
		setNachErstemAusscheidenInPercent(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getNachErstemAusscheiden()));

		List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();

		int index = 0;
		for (InputPeriodeType ipt : iptList)
		{
			InputPeriodeVerrentung ip = new InputPeriodeVerrentung();
			ip.setAufschub(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getAufschub()));
			ip.setBeginn(ipt.getBeginn());
			ip.setPercentage(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getPercentage()));
			ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
			ip.setEnde(ipt.getEnde());
			ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());
			// For a list of two or more periods, only the last one loses its deferral and
			// percentage. A single period keeps both; with three periods, only index 2 is cleared.
			if (index == (iptList.size() - 1) && index > 0)
			{
				ip.setAufschub(null);
				ip.setPercentage(null);
			}
			addInputPeriode(ip);
			index++;
		}
	}

	/**
	 * Releases the base class first, then each person that is not null.
	 */
	public void releaseResources()
	{
		super.releaseResources();
		if (person1 != null)
		{
			person1.releaseResources();
		}
		if (person2 != null)
		{
			person2.releaseResources();
		}
	}

	/**
	 * Clearing first means setDefaults starts from an empty state instead of merging with old
	 * values.
	 */
	public void restoreDefaults()
	{
		clearAll();
		setDefaults();
	}

	/**
	 * The inherited rechnungstag field is reset without an event. The basis, isAufLaengeresLeben
	 * and person2Selected are not reset here.
	 */
	public void clearAll()
	{
		super.clearAll();
		person1.clearAll();
		person2.clearAll();
		rechnungstag = null;
		aufschubBisAlter1 = null;
		aufschubBisAlter2 = null;
		aufschubBisAlter1Selected = false;
		aufschubBisAlter2Selected = false;
		temporaer1CheckButtonSelected = false;
		temporaer2CheckButtonSelected = false;
	}

	/**
	 * Stores each person's own duration on that person, as computed by the inherited per-person
	 * method.
	 */
	public void updateDauer()
	{
		person1.setKapitalisierungsdauer(getKapitalisierungsdauer(person1));
		person2.setKapitalisierungsdauer(getKapitalisierungsdauer(person2));
	}

	/**
	 * The interest object combines the rate with the payment type and frequency mapped from the
	 * payment mode. Both individual durations are passed so the factor object can combine them
	 * itself according to the type.
	 */
	@Override
	protected FaktorPerioden getFaktorPerioden()
	{
		Kapitalisierungszins zins = new Kapitalisierungszins(getZinsfuss(),
				ZahlungsweiseMapper.getZahlungsart(getZahlungsweise()),
				ZahlungsweiseMapper.getZahlungsfrequenz(getZahlungsweise()));
		FaktorPeriodenZweiLeben fpm = new FaktorPeriodenZweiLeben(getAufschub(),
				getKapitalisierungsdauer(person1), getKapitalisierungsdauer(person2), getPerson1(),
				getPerson2(), zins, getFaktorPeriodenManagerType());
		return fpm;
	}

	/**
	 * Shorter life always gives AUF_KUERZERES_LEBEN, whatever the Übergangsrente checkbox says.
	 * Only on the longer life does the checkbox switch to AUF_KUERZERES_LEBEN_FOR_UEBERGANG.
	 */
	private FaktorPeriodenZweiLeben.TYPE getFaktorPeriodenManagerType()
	{
		if (!isAufLaengeresLeben) 
		{
			return FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN;
		} 
		if (isUebergangsrenteCheckboxSelected())
		{
			return FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN_FOR_UEBERGANG;
		}
		return FaktorPeriodenZweiLeben.TYPE.AUF_LAENGERES_LEBEN;
	}

	public boolean isPerson2Selected()
	{
		return person2Selected;
	}

	public void setPerson2Selected(boolean person2Selected)
	{
		propertyChangeSupport.firePropertyChange("person2Selected", this.person2Selected,
				this.person2Selected = person2Selected);
	}

	/**
	 * With durations 30 and 25, the longer life or the Übergangsrente gives 30 and otherwise 25.
	 * Both per-person values are unboxed and must not be null.
	 */
	public Double getKapitalisierungsdauer()
	{
		if (isAufLaengeresLeben || isUebergangsrenteCheckboxSelected())
		{
			return Math.max(getKapitalisierungsdauer(person1),getKapitalisierungsdauer(person2));
		}
		else
		{
			return Math.min(getKapitalisierungsdauer(person1),getKapitalisierungsdauer(person2));
		}

	}

	/**
	 * With the Übergangsrente selected, the percentage after the first leaving must also be set;
	 * otherwise validity comes from the persons and the base class alone.
	 */
	public boolean isValid()
	{
		boolean valid = person1.isValid() && person2.isValid() && super.isValid();
		if (isUebergangsrenteCheckboxSelected())
		{
			if (valid && getNachErstemAusscheidenInPercent() != null)
			{
				return true;
			}
			else
				return false;
		}
		return valid;
	}

	/**
	 * When the Übergangsrente is selected, only the first input period is used. An invalid model
	 * returns null, and an invalid first period or one without a percentage returns an empty list.
	 * The period's duration is unboxed into a double, so it must be set.
	 */
	@Override
	protected List<ErgebnisPeriodeVerrentung> createErgebnisPerioden()
	{
		if (isUebergangsrenteCheckboxSelected())
		{
			if (!isValid())
				return null;
			FaktorPerioden faktorPeriodenManager = getFaktorPerioden();
			List<ErgebnisPeriodeVerrentung> ergebnisPerioden = new ArrayList<>();
			InputPeriodeVerrentung ip = inputPerioden.get(0);
			if (ip.isValid() && ip.getPercentage() != null)
			{
				ErgebnisPeriodeVerrentung ep = new ErgebnisPeriodeVerrentung();
				ep.setPercentage(ip.getPercentage());
				Double aufschub = ip.getAufschub();
				ep.setAufschub(aufschub);
				double dauer = ip.getDauer();
				// The period is cut so it does not end after the total deferral plus duration. For
				// example, a deferral of 5 and a period of 30 against a total of 25 + 5 = 30 give
				// 35 > 30, so the duration becomes max(30 - 5, 0) = 25.
				if (aufschub + dauer > (getKapitalisierungsdauer() + getKapitalisierungsaufschub()))
				{
					dauer = Math.max(getKapitalisierungsdauer() + getKapitalisierungsaufschub()
							- aufschub, 0);
				}
				ep.setDauer(dauer);
				Double faktor = faktorPeriodenManager.getFaktor(aufschub, dauer);
				ep.setFaktor(faktor);
				ergebnisPerioden.add(ep);
				// The capital is divided by the period factor plus the share of the Übergangsrente
				// factor. For example, 100000 / (15 + 5 * 60 / 100) = 100000 / 18 ≈ 5555.56.
				Double rente = getKapital()
						/ (faktor + getUebergangsrenteFaktor() * getNachErstemAusscheidenInPercent() / 100);
				ep.setRente(rente);
			}
			return ergebnisPerioden;
		}

		return super.createErgebnisPerioden();
	}

	/**
	 * Returns null for an invalid model. Otherwise it passes the inherited rate and payment mode
	 * fields, the base deferral and both individual durations to the service.
	 */
	public Double getUebergangsrenteFaktor()
	{
		if (!isValid())
			return null;
		return KapitalisierungsService.getFaktorUebergangsrente(person1, person2, zinsfuss,
				zahlungsweise, getAufschub(), getKapitalisierungsdauer(person1),
				getKapitalisierungsdauer(person2));
	}

	/**
	 * Scales the first result period's pension by the percentage, e.g. 5555.56 * 60 / 100 ≈
	 * 3333.33. The result list must contain at least one period.
	 */
	public Double getUebergangsrente()
	{
		if (!isValid())
			return null;
		ErgebnisPeriodeVerrentung ergebnisPeriode = getErgebnisPerioden().get(0);
		return ergebnisPeriode.getRente() * getNachErstemAusscheidenInPercent() / 100;
	}
}
