/*
 * Builds Kapitalisierung and Verrentung model objects in one of two ways. From a ModelId, each id
 * selects a private creator that picks the concrete class (Zeitrente, EinLeben or ZweiLeben), a
 * RechnungsgrundlageType and whether the längeres-Leben flag is set. From a PersistenceModelJaxb,
 * the number of persons alone picks the class, and the constructor reads the stored state. Every
 * id-based creator except the Zeitrente ones fetches its Rechnungsgrundlage through
 * getRechnungsgrundlage, which looks it up under the group id currently held in the preferences.
 * The class holds no state, and only its static methods are used.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersonType;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.util.List;

/**
 * Factory method for Model
 * 
 */
public final class ModelFactory {

	/**
	 * Private, so the class, which offers only static factory methods, is never instantiated.
	 */
	private ModelFactory() {

	}

	/**
	 * Maps one of the seven KAPITALISIEREN ids to a freshly built model and stamps the id on it.
	 * The creators have already applied defaults, so no further setDefaults runs here. Only those
	 * seven ids select a model.
	 */
	public static Kapitalisierung getKapitalisierungModel(ModelId kapitalisierenModelId) {
		Kapitalisierung model = null;
		switch (kapitalisierenModelId) {
			case KAPITALISIEREN_ZEITRENTE_ID:
				model = createKapitalisierungZeitrente();
				break;
			case KAPITALISIEREN_MORTALTAET1LEBEN_ID:
				model = createKapitalisierungAufEinLebenMortalitaet();
				break;
			case KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID:
				model = createKapitalisierungAufZweiLebenMortalitaetKuerzere();
				break;
			case KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID:
				model = createKapitalisierungAufZweiLebenMortalitaetLaengere();
				break;
			case KAPITALISIEREN_AKTIVITAET1LEBEN_ID:
				model = createKapitalisierungAufEinLebenAktivitaet();
				break;
			case KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID:
				model = createKapitalisierungAufZweiLebenAktivitaetKuerzere();
				break;
			case KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID:
				model = createKapitalisierungAufZweiLebenAktivitaetLaengere();
				break;
			default:
				break;
		}
		// The id is stored after creation because the creators take no id. For example,
		// KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID yields a KapitalisierungZweiLeben on
		// AKTIVITAET_AKTIVITAET with the längeres-Leben flag on, then tagged with that id.
		model.setModelId(kapitalisierenModelId);
		return model;
	}

	/**
	 * Maps one of the seven VERRENTUNG ids to a new model, stamps the id, then applies defaults.
	 * Only those seven ids select a model.
	 */
	public static Verrentung getVerrentungModel(ModelId verrentungModelId) {
		Verrentung model = null;
		switch (verrentungModelId) {
			case VERRENTUNG_ZEITRENTE_ID:
				model = createVerrentungZeitrente();
				break;
			case VERRENTUNG_MORTALTAET1LEBEN_ID:
				model = createVerrentungAufEinLebenMortalitaet();
				break;
			case VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID:
				model = createVerrentungAufZweiLebenMortalitaetKuerzere();
				break;
			case VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID:
				model = createVerrentungAufZweiLebenMortalitaetLaengere();
				break;
			case VERRENTUNG_AKTIVITAET1LEBEN_ID:
				model = createVerrentungAufEinLebenAktivitaet();
				break;
			case VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID:
				model = createVerrentungAufZweiLebenAktivitaetKuerzere();
				break;
			case VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID:
				model = createVerrentungAufZweiLebenAktivitaetLaengere();
				break;
			default:
				break;
		}
		model.setModelId(verrentungModelId);
		// setDefaults runs after the id is set, for every Verrentung id. The four two-lives
		// creators call no setDefaults of their own, so they get their defaults here; the
		// Zeitrente and one-life creators have already called it once.
		model.setDefaults();
		return model;
	}

	/**
	 * Rebuilds a Kapitalisierung from stored data, choosing the class only from the size of the
	 * persons list: 0 gives a Zeitrente, 1 gives one life, and any larger count, e.g. 3, gives two
	 * lives. The variant (Mortalität or Aktivität, kürzere or längere) is not chosen here, since
	 * the constructor receives the whole JAXB object. Neither setDefaults nor setModelId is called
	 * on this path.
	 */
	public final static Kapitalisierung getKapitalisierenModelFromPersistence(PersistenceModelJaxb persistenceObject) {
		List<PersonType> personen = persistenceObject.getPersons();

		if (personen.size() == 0) {
			return createKapitalisierungZeitrente(persistenceObject);

		} else if (personen.size() == 1) {
			return createKapitalisierungAufEinLeben(persistenceObject);

		} else {
			return createKapitalisierungAufZweiLeben(persistenceObject);
		}
	}

	/**
	 * Uses the same person-count dispatch as the Kapitalisierung case, producing
	 * VerrentungZeitrente, VerrentungEinLeben or VerrentungZweiLeben without setting defaults or a
	 * model id.
	 */
	public final static Verrentung getVerrentungModelFromPersistence(PersistenceModelJaxb persistenceObject) {
		List<PersonType> personen = persistenceObject.getPersons();

		if (personen.size() == 0) {
			return createVerrentungZeitrente(persistenceObject);

		} else if (personen.size() == 1) {
			return createVerrentungAufEinLeben(persistenceObject);

		} else {
			return createVerrentungAufZweiLeben(persistenceObject);
		}
	}

	/**
	 * Zeitrente models need no Rechnungsgrundlage, so the no-argument constructor plus setDefaults
	 * gives a fresh model.
	 */
	private static Kapitalisierung createKapitalisierungZeitrente() {
		KapitalisierungZeitrente kapitalisierungZeitrente = new KapitalisierungZeitrente();
		kapitalisierungZeitrente.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungZeitrente;
	}

	/**
	 * The persistence overload leaves all setup to the constructor and skips setDefaults, so
	 * stored values are not overwritten here.
	 */
	private static Kapitalisierung createKapitalisierungZeitrente(PersistenceModelJaxb persistenceModelJaxb) {
		KapitalisierungZeitrente kapitalisierungZeitrente = new KapitalisierungZeitrente(persistenceModelJaxb);
		return kapitalisierungZeitrente;
	}

	/**
	 * The one-life creators differ only in the Rechnungsgrundlage type: MORTALITAET_MORTALITAET
	 * here, and AKTIVITAET_MORTALITAET for the Aktivität variant.
	 */
	private static Kapitalisierung createKapitalisierungAufEinLebenMortalitaet() {
		KapitalisierungEinLeben kapitalisierungEinLeben = new KapitalisierungEinLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		kapitalisierungEinLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungEinLeben;
	}

	private static Kapitalisierung createKapitalisierungAufEinLebenAktivitaet() {
		KapitalisierungEinLeben kapitalisierungEinLeben = new KapitalisierungEinLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET));
		kapitalisierungEinLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungEinLeben;
	}

	private static Kapitalisierung createKapitalisierungAufEinLeben(PersistenceModelJaxb jaxbObject) {
		KapitalisierungEinLeben kapitalisierungEinLeben = new KapitalisierungEinLeben(jaxbObject);
		return kapitalisierungEinLeben;
	}

	/**
	 * The kürzere variants leave the längeres-Leben flag unset; the längere variants switch it on
	 * before setDefaults runs.
	 */
	private static Kapitalisierung createKapitalisierungAufZweiLebenMortalitaetKuerzere() {
		KapitalisierungZweiLeben kapitalisierungZweiLeben = new KapitalisierungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		kapitalisierungZweiLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungZweiLeben;
	}

	private static Kapitalisierung createKapitalisierungAufZweiLebenMortalitaetLaengere() {
		KapitalisierungZweiLeben kapitalisierungZweiLeben = new KapitalisierungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		kapitalisierungZweiLeben.setAufLaengeresLeben(true);
		kapitalisierungZweiLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungZweiLeben;
	}

	private static Kapitalisierung createKapitalisierungAufZweiLebenAktivitaetKuerzere() {
		KapitalisierungZweiLeben kapitalisierungZweiLeben = new KapitalisierungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET));
		kapitalisierungZweiLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungZweiLeben;
	}

	/**
	 * The kürzere Aktivität variant uses AKTIVITAET_MORTALITAET, but this one requests
	 * AKTIVITAET_AKTIVITAET. The Mortalität pair uses MORTALITAET_MORTALITAET for both.
	 */
	private static Kapitalisierung createKapitalisierungAufZweiLebenAktivitaetLaengere() {
		KapitalisierungZweiLeben kapitalisierungZweiLeben = new KapitalisierungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_AKTIVITAET));
		kapitalisierungZweiLeben.setAufLaengeresLeben(true);
		kapitalisierungZweiLeben.setDefaults(); // er soll ja Standardwerte haben...
		return kapitalisierungZweiLeben;
	}

	private static Kapitalisierung createKapitalisierungAufZweiLeben(PersistenceModelJaxb jaxbObject) {
		KapitalisierungZweiLeben kapitalisierungZweiLeben = new KapitalisierungZweiLeben(jaxbObject);
		return kapitalisierungZweiLeben;
	}

	private static Verrentung createVerrentungZeitrente() {
		VerrentungZeitrente verrentungZeitrente = new VerrentungZeitrente();
		verrentungZeitrente.setDefaults(); // er soll ja Standardwerte haben...
		return verrentungZeitrente;
	}

	private static Verrentung createVerrentungZeitrente(PersistenceModelJaxb persistenceModelJaxb) {
		VerrentungZeitrente verrentungZeitrente = new VerrentungZeitrente(persistenceModelJaxb);
		return verrentungZeitrente;
	}

	private static Verrentung createVerrentungAufEinLebenMortalitaet() {
		VerrentungEinLeben verrentungEinLeben = new VerrentungEinLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		verrentungEinLeben.setDefaults(); // er soll ja Standardwerte haben...
		return verrentungEinLeben;
	}

	private static Verrentung createVerrentungAufEinLebenAktivitaet() {
		VerrentungEinLeben verrentungEinLeben = new VerrentungEinLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET));
		verrentungEinLeben.setDefaults(); // er soll ja Standardwerte haben...
		return verrentungEinLeben;
	}

	private static Verrentung createVerrentungAufEinLeben(PersistenceModelJaxb jaxbObject) {
		VerrentungEinLeben verrentungEinLeben = new VerrentungEinLeben(jaxbObject);
		return verrentungEinLeben;
	}

	/**
	 * The two-lives Verrentung creators skip setDefaults, because getVerrentungModel applies it
	 * after setting the id.
	 */
	private static Verrentung createVerrentungAufZweiLebenMortalitaetKuerzere() {
		VerrentungZweiLeben verrentungZweiLeben = new VerrentungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		return verrentungZweiLeben;
	}

	private static Verrentung createVerrentungAufZweiLebenMortalitaetLaengere() {
		VerrentungZweiLeben verrentungZweiLeben = new VerrentungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET));
		verrentungZweiLeben.setAufLaengeresLeben(true);
		return verrentungZweiLeben;
	}

	private static Verrentung createVerrentungAufZweiLebenAktivitaetKuerzere() {
		VerrentungZweiLeben verrentungZweiLeben = new VerrentungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET));
		return verrentungZweiLeben;
	}

	/**
	 * Uses the same type choice as the Kapitalisierung counterpart: AKTIVITAET_AKTIVITAET with the
	 * längeres-Leben flag on.
	 */
	private static Verrentung createVerrentungAufZweiLebenAktivitaetLaengere() {
		VerrentungZweiLeben verrentungZweiLeben = new VerrentungZweiLeben(
				getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_AKTIVITAET));
		verrentungZweiLeben.setAufLaengeresLeben(true);
		return verrentungZweiLeben;
	}

	private static Verrentung createVerrentungAufZweiLeben(PersistenceModelJaxb jaxbObject) {
		VerrentungZweiLeben verrentungZweiLeben = new VerrentungZweiLeben(jaxbObject);
		return verrentungZweiLeben;
	}

	/**
	 * Public, so it is callable outside the factory. It reads the group id from the preferences on
	 * each call, so a changed preference affects the next model built. It returns whatever the
	 * service yields for that group and type without checking it.
	 */
	public static IRechnungsgrundlage getRechnungsgrundlage(RechnungsgrundlageType type) {
		IRechnungsgrundlage rechnungsgrundlage = null;

		String rechnungsgrundlageGroupId = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
		rechnungsgrundlage = RechnungsgrundlageService.getRechnungsgrundlage(rechnungsgrundlageGroupId, type);

		return rechnungsgrundlage;
	}

	// ***************************************************************************
	// Typen
	// ***************************************************************************

	public enum ModelId implements TemplateId {
		/**
		 * Fourteen ids, seven per family, in the same order: Zeitrente, one-life Mortalität,
		 * two-lives Mortalität kürzere and längere, then the same three for Aktivität.
		 * getKapitalisierungModel handles the KAPITALISIEREN half and getVerrentungModel the
		 * VERRENTUNG half.
		 */
		KAPITALISIEREN_ZEITRENTE_ID, KAPITALISIEREN_MORTALTAET1LEBEN_ID, KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID, KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID, KAPITALISIEREN_AKTIVITAET1LEBEN_ID, KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID, KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID, VERRENTUNG_ZEITRENTE_ID, VERRENTUNG_MORTALTAET1LEBEN_ID, VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID, VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID, VERRENTUNG_AKTIVITAET1LEBEN_ID, VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID, VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID
	}
}
