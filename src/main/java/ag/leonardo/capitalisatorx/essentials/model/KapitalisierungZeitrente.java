/*
 * Holds the model for a Zeitrente capitalisation, adding a capitalisation duration and a
 * temporary-flag on top of Kapitalisierung, both announced through property change events. It
 * converts itself to and from PersistenceModelJaxb. Loading goes through the ordinary setters, so
 * their side effects also happen during a load. For calculation it supplies a
 * FaktorPeriodenZeitrente built from the current aufschub, dauer, zinsfuss and zahlungsweise.
 * restoreDefaults clears all state and then rebuilds a single input period from preference-store
 * defaults.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.InputPeriodeType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.RechenartType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.VerlaufType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsweiseType;
import ag.leonardo.capitalisatorx.essentials.utils.JaxbTypesUtils;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.core.util.FaktorPeriodenZeitrente;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufKonstant;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public final class KapitalisierungZeitrente extends Kapitalisierung {
	/**
	 * Null after clearAll; an infinite value is accepted but triggers the zinsfuss check in the
	 * setter.
	 */
	private Double kapitalisierungsdauer;
	private boolean isTemporaerCheckButtonSelected = false;


	public KapitalisierungZeitrente() {

	}


	/**
	 * Populates the model through the regular setters, so property change events and setter side
	 * effects occur while loading.
	 */
	public KapitalisierungZeitrente(final PersistenceModelJaxb persistenceModelJaxb) {
		loadFromPersistence(persistenceModelJaxb);
	}


	@Override
	public String getTitle() {
		return getName();
	}


	@Override
	public String getName() {
		return Messages.Zeitrente;
	}


	/**
	 * The parameter name matches the property name fired by setKapitalisierungsdauer and the
	 * getter/setter pair on this bean.
	 */
	public ParameterDescriptor getKapitalisierungsdauerParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("kapitalisierungsdauer"));
		paramDesc.setParameterName("kapitalisierungsdauer");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}


	public void setKapitalisierungsdauer(Double kapitalisierungsdauer) {
		// The check runs before the value is stored, and the value is stored even when the check
		// triggers; only zinsfuss is reset.
		ensurePositiveZinsfussWhenInfiniteDauer(kapitalisierungsdauer);
		
		Double oldDauer = this.kapitalisierungsdauer;
		this.kapitalisierungsdauer = kapitalisierungsdauer;
		this.propertyChangeSupport.firePropertyChange("kapitalisierungsdauer", oldDauer, kapitalisierungsdauer);
	}

	private void ensurePositiveZinsfussWhenInfiniteDauer(Double kapitalisierungsdauer) {
		// Example: dauer Double.POSITIVE_INFINITY with zinsfuss 0.0 or -1.0 schedules the warning;
		// zinsfuss 2.5 or null does nothing. Double.isInfinite is also true for negative infinity.
		if ((kapitalisierungsdauer != null) && Double.isInfinite(kapitalisierungsdauer) && (getZinsfuss() != null) && (getZinsfuss() <= 0.0)) {
			// The runnable executes later on the UI thread, after the setter has returned, so the
			// new dauer is already stored when zinsfuss is cleared to null.
			Display.getCurrent().asyncExec(new Runnable() {
				@Override
				public void run() {
					CommonUtils.showWarning(Messages.Zinsfuss, Messages.Bei_ewiger_Rente_muss_der_Zinsfuss_positiv_sein);
					KapitalisierungZeitrente.this.setZinsfuss(null);
				}
			});

		}
	}
	

	@Override
	public Double getKapitalisierungsdauer() {
		return kapitalisierungsdauer;
	}


	/**
	 * Reads the zinsfuss and the zahlungsweise int from preference keys, mapping the int to a
	 * Zahlungsweise, then replaces all input periods with one period starting at aufschub 0. That
	 * period takes the current kapitalisierungsdauer, which is null when called after clearAll.
	 */
	public void setDefaults() {
		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("essentials.zinsfuss"));
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("essentials.zahlungsweise");
		Zahlungsweise zi = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);
		setZahlungsweise(zi);

		// Old periods release their resources before the list is emptied, so none are dropped
		// while still holding them.
		for (InputPeriode inputPeriode : inputPerioden) {
			inputPeriode.releaseResources();
		}
		inputPerioden.clear();

		InputPeriodeKapitalisieren inputPeriode = new InputPeriodeKapitalisieren();
		double aufschub = 0.0;
		inputPeriode.setAufschub(aufschub);
		inputPeriode.setDauer(getKapitalisierungsdauer());

		// The constant verlauf is built from whatever betrag the fresh period holds at this point.
		final VerlaufKonstant verlauf = new VerlaufKonstant(inputPeriode.getBetrag());
		inputPeriode.setVerlauf(verlauf);

		addInputPeriode(inputPeriode);
	}


	@Override
	public PersistenceModelJaxb saveToPersistence() {
		PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();

		persistenceModelJaxb.setRechenart(RechenartType.KAPITALISIEREN);
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
		persistenceModelJaxb.setIsTaggenau(isTaggenau());
		final ModelIdType modelIdType = JaxbTypesUtils.getModelIdType(getModelId());
		persistenceModelJaxb.setModelId(modelIdType);
		persistenceModelJaxb.setRt(getRechnungstag());

		final ZahlungsweiseType zwt = new ZahlungsweiseType();
		JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
		persistenceModelJaxb.setZahlungsweise(zwt);

		persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
		persistenceModelJaxb.setReference(getReference());

		persistenceModelJaxb.setTemporaerCheckButtonSelected(isTemporaerCheckButtonSelected());
		persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected());

		persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapitalisierungsaufschub()));

		persistenceModelJaxb.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapitalisierungsdauer()));

		persistenceModelJaxb.setEinzelzahlungCheckButtonSelected(isEinzelzahlungCheckboxSelected());

		persistenceModelJaxb.setNachJahren(PersistenceUtils.objectDoubleToPrimitiveDouble(getNachJahren()));
		persistenceModelJaxb.setZahlungBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungBetrag()));

		// When Einzelzahlung is selected, saving also updates the inherited datumEinzelzahlung
		// field on this model; this step writes nothing into persistenceModelJaxb.
		if (isEinzelzahlungCheckboxSelected()) {
			datumEinzelzahlung = getDatumEinzahlungLocalDate();
		}

		persistenceModelJaxb.setUeberjaehrigeZahlungCheckButtonSelected(isUeberjaehrigeZahlungenCheckboxSelected());
		persistenceModelJaxb.setZahlungPeriodicity(PersistenceUtils.objectDoubleToPrimitiveDouble(getZahlungPeriodicity()));

		final InputPeriodeType iptUeberjaehrig = new InputPeriodeType();
		fillInputPeriodeType(iptUeberjaehrig, getInputPeriodeForCalculatingVerlaufOfUeberjaehrig());
		persistenceModelJaxb.setUeberjaehrigInputPeriode(iptUeberjaehrig);

		// Periods are added to the list obtained from getInputPeriodes rather than set as a new
		// list, which relies on the getter returning the object's own list, as JAXB-generated list
		// getters do.
		List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();	
		
		// Periods are written in list order; the order matters because loadFromPersistence treats
		// the last stored period specially.
		for (InputPeriodeKapitalisieren ip : inputPerioden) {
			InputPeriodeType ipt = new InputPeriodeType();
			ipt.setBeginn(ip.getBeginn());
			ipt.setBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getBetrag()));
			ipt.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getDauer()));
			ipt.setEnde(ip.getEnde());
			ipt.setAufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getAufschub()));
			ipt.setForceFactorToBeZero(ip.isForceFactorToBeZero());

			Verlauf verlauf = ip.getVerlauf();
			VerlaufType verlaufType = new VerlaufType();
			JaxbTypesUtils.fillVerlaufType(verlaufType, verlauf);
			ipt.setVerlauf(verlaufType);
			jaxbInputPeriods.add(ipt);
		}

		return persistenceModelJaxb;
	}


	public boolean isTemporaerCheckButtonSelected() {
		return isTemporaerCheckButtonSelected;
	}


	/**
	 * The event fires before the side effect; selecting true forces the ueberjaehrig flag to
	 * false, while deselecting leaves that flag unchanged.
	 */
	public void setTemporaerCheckButtonSelected(boolean isTemporaerCheckButtonSelected) {
		boolean oldSelected = this.isTemporaerCheckButtonSelected;
		this.isTemporaerCheckButtonSelected = isTemporaerCheckButtonSelected;
		this.propertyChangeSupport.firePropertyChange("isTemporaerCheckButtonSelected", oldSelected, isTemporaerCheckButtonSelected);

		if (isTemporaerCheckButtonSelected) {
			setUeberjaehrigeZahlungenCheckboxSelected(false);
		}
	}
		

	@Override
	public Rentenart getRentenart() {
		return Rentenart.ZEITRENTE;
	}


	@Override
	protected FaktorPerioden getFaktorPerioden() {
		// A new factor object is built from the current values on each call; nothing is cached, so
		// later setter changes take effect on the next call.
		FaktorPeriodenZeitrente fpm = new FaktorPeriodenZeitrente(getKapitalisierungsaufschub(), getKapitalisierungsdauer(), getZinsfuss(), getZahlungsweise());
		return fpm;
	}


	@Override
	protected void updateDauer() {
		// no need to update anything

	}


	/**
	 * Order matters. zinsfuss is restored before dauer, so a saved infinite dauer with zinsfuss
	 * 0.0 triggers the warning and clears zinsfuss on load. Likewise, the temporary flag is
	 * restored before the ueberjaehrig flag, so a saved ueberjaehrig true survives even though
	 * selecting temporaer first sets it to false.
	 */
	private void loadFromPersistence(PersistenceModelJaxb persistenceModelJaxb) {
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
		setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
		setRechnungstag(persistenceModelJaxb.getRt());
		ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
		ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
		Zahlungsweise zahlungsweise = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
		setZahlungsweise(zahlungsweise);
		setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
		setReference(persistenceModelJaxb.getReference());
		setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
		setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getKapitalisierungsaufschub()));	

		setTemporaerCheckButtonSelected(persistenceModelJaxb.isTemporaerCheckButtonSelected());
		setKapitalisierungsdauer(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getDauer()));

		setEinzelzahlungCheckboxSelected(persistenceModelJaxb.isEinzelzahlungCheckButtonSelected());
		setZahlungBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungBetrag()));
		setNachJahren(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getNachJahren()));

		setUeberjaehrigeZahlungenCheckboxSelected(persistenceModelJaxb.isUeberjaehrigeZahlungCheckButtonSelected());
		setZahlungPeriodicity(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZahlungPeriodicity()));
		final InputPeriodeType iptUeberjaehrig = persistenceModelJaxb.getUeberjaehrigInputPeriode();
		fillInputPeriode(getInputPeriodeForCalculatingVerlaufOfUeberjaehrig(), iptUeberjaehrig);

		List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();
		int index = 0;
		for (InputPeriodeType ipt : iptList) {
			InputPeriodeKapitalisieren ip = new InputPeriodeKapitalisieren();
			ip.setAufschub(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getAufschub()));
			ip.setBeginn(ipt.getBeginn());
			ip.setBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getBetrag()));
			ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
			ip.setEnde(ipt.getEnde());
			ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());
			VerlaufType vt = ipt.getVerlauf();
			Verlauf verlauf = JaxbTypesUtils.createAndFillVerlauf(vt);
			ip.setVerlauf(verlauf);

			// Example: with three stored periods, the first two keep their aufschub and betrag and
			// the third gets both set to null; a single stored period (index 0) keeps its values.
			// The verlauf has already been built from the stored type before the nulling.
			if (index == (iptList.size() - 1)) {
				if (index > 0) {
					ip.setAufschub(null);
					ip.setBetrag(null);
				}
			}

			addInputPeriode(ip);
			index++;
		}

	}


	@Override
	public void restoreDefaults() {
		clearAll();
		setDefaults();
	}


	@Override
	public void clearAll() {
		// The fields below are assigned directly, bypassing their setters, so no property change
		// events are fired for them.
		super.clearAll();

		this.rechnungstag = null;

		this.kapitalisierungsdauer = null;
		this.isTemporaerCheckButtonSelected = false;
	}
}
