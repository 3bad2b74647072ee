/*
 * Creates interest models either fresh from a ZinsenModelId or from a JAXB persistence object. On
 * the fresh path a switch picks a private creator that builds the subclass, sets its display name
 * from Messages and calls setDefaults; getZinsenModel then stamps the id on the result. The
 * persistence path maps the stored ModelIdType to a subclass and writes the display name into the
 * persistence object before handing it to the constructor. It returns null for a type it does not
 * match.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;

/**
 * Factory Methodenklasse für Zinsen-Modelle
 * 
 */

public class ZinsenModelFactory {
	/**
	 * Aufzählung von Modell-Nummern innerhalb des Zinsen-Teilbaums
	 * 
	 */
	public enum ZinsenModelId implements TemplateId {
		/**
		 * Constants double as TemplateId values, so each model kind can be referred to through
		 * that interface.
		 */
		ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID,
		ZINSESZINSTABELLE_ID,
		SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID,
		ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID,
		BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID,
		/**
		 * This value has no case in getZinsenModel, so getZinsenModel throws
		 * IllegalArgumentException for it.
		 */
		BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID;
	}

	/**
	 * 
	 * @param zinsenModelId Zinsen-Modell, für das das Modell-Objekt erzeugt werden
	 *                      soll
	 * @return Neues Modell-Objekt für das gewünschte Zinsen-Modell
	 */
	public static ZinsenModel getZinsenModel(ZinsenModelId zinsenModelId) {
		// Each branch either assigns a model or throws, so model is never null by the time
		// setModelId runs.
		ZinsenModel model = null;
		// A null zinsenModelId throws NullPointerException here, before any case is checked.
		switch (zinsenModelId) {
		case ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID :
			model =  createEinmaligeGeldanlage();
			break;
		case ZINSESZINSTABELLE_ID :
			model =  createZinseszinstabelle();
			break;
		case SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID :
			model =  createRegelmaessigeSparraten();
			break;
		case ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID :
			model =  createKapitalvermoegen();
			break;
		case BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID :
			model =  createBetraegeFaelligeiten();
			break;
		default :
			throw new IllegalArgumentException("Unsupported model id: " + zinsenModelId);
		}
		// Runs after setDefaults, so the id is not yet set while the defaults are being applied.
		model.setModelId(zinsenModelId);
		return model;
	}

	/**
	 * Each creator uses the same order: construct, then setName, then setDefaults.
	 */
	private static ZinsenModel createBetraegeFaelligeiten() {
		ZinsenBetraegeFaelligkeiten zinsenBetraegeFaelligkeiten = new ZinsenBetraegeFaelligkeiten();
		zinsenBetraegeFaelligkeiten.setName(Messages.Zinsstaffelung);
		zinsenBetraegeFaelligkeiten.setDefaults();
		return zinsenBetraegeFaelligkeiten;

	}

	private static ZinsenModel createEinmaligeGeldanlage() {
		ZinsenEinmaligeGeldanlage zinsenEinmaligeGeldanlage = new ZinsenEinmaligeGeldanlage();
		zinsenEinmaligeGeldanlage.setName(Messages.Zinsrechner);
		zinsenEinmaligeGeldanlage.setDefaults();
		return zinsenEinmaligeGeldanlage;
	}
	
	private static ZinsenModel createZinseszinstabelle() {
		Zinseszinstabelle zinseszinstabelle = new Zinseszinstabelle();
		zinseszinstabelle.setName(Messages.Zinseszinstabelle);
		zinseszinstabelle.setDefaults();
		return zinseszinstabelle;
	}

	private static ZinsenModel createRegelmaessigeSparraten() {
		ZinsenRegelmaessigeSparraten zinsenrRegelmaessigeSparraten = new ZinsenRegelmaessigeSparraten();
		zinsenrRegelmaessigeSparraten.setName(Messages.Sparrechner);
		zinsenrRegelmaessigeSparraten.setDefaults();
		return zinsenrRegelmaessigeSparraten;
	}

	private static ZinsenModel createKapitalvermoegen() {
		ZinsenEntnahmeplan zinsenEntnahmeplan = new ZinsenEntnahmeplan();
		zinsenEntnahmeplan.setName(Messages.Entnahmeplan);
		zinsenEntnahmeplan.setDefaults();
		return zinsenEntnahmeplan;
	}

	/**
	 * A null persistenceObject, or a null model id inside it, throws NullPointerException, since
	 * equals is called on the stored id.
	 */
	public static ZinsenModel getZinsenModelFromPersistence(ZinsenPersistenceModelJaxb persistenceObject) {
		ModelIdType modelIdType = persistenceObject.getModelId();
		if (modelIdType.equals(ModelIdType.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID)) {
			// The stored name is overwritten with the current Messages text before the constructor
			// reads the object.
			persistenceObject.setModelName(Messages.Zinsrechner);
			return new ZinsenEinmaligeGeldanlage(persistenceObject);
		} else if (modelIdType.equals(ModelIdType.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID)) {
			persistenceObject.setModelName(Messages.Sparrechner);
			return new ZinsenRegelmaessigeSparraten(persistenceObject);
		} else if (modelIdType.equals(ModelIdType.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID)) {
			persistenceObject.setModelName(Messages.Entnahmeplan);
			return new ZinsenEntnahmeplan(persistenceObject);
		} else if (modelIdType.equals(ModelIdType.ZINSESZINSTABELLE_ID)) {
			persistenceObject.setModelName(Messages.Zinseszinstabelle);
			return new Zinseszinstabelle(persistenceObject);
		} else if (modelIdType.equals(ModelIdType.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID)) {
			persistenceObject.setModelName(Messages.Zinsstaffelung);
			return new ZinsenBetraegeFaelligkeiten(persistenceObject);
		}
		// Reached for any ModelIdType without a branch above; unlike getZinsenModel, this path
		// neither throws nor calls setModelId on the result.
		return null;
	}
}
