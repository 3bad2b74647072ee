/*
 * Translates the application's domain values (payment intervals, growth curves, persons and
 * calculation model ids) to and from the JAXB persistence types, in both directions. The writing
 * methods fill an existing JAXB object or return a JAXB enum. The reading methods build or fill
 * domain objects from the JAXB side. Boxed Double values pass through PersistenceUtils converters
 * because the persisted fields are primitive doubles. All methods are static and stateless, so no
 * call order is required, but each read only works with values written in the shape its paired
 * writer produces.
 */
package ag.leonardo.capitalisatorx.essentials.utils;

import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.GeschlechtType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersonType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.VerlaufModelIdType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.VerlaufType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsweiseType;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEnde;
import ag.leonardo.corex.model.VerlaufAnfangEndeExponentiell;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearDurchschnittProzent;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearZins;
import ag.leonardo.corex.model.VerlaufAnfangEndeLogarithmisch;
import ag.leonardo.corex.model.VerlaufEinfacherZins;
import ag.leonardo.corex.model.VerlaufKonstant;
import ag.leonardo.corex.model.VerlaufZins;
import ag.leonardo.corex.model.VerlaufZinseszins;
import ag.leonardo.corex.model.VerlaufZinseszinsLinear;
import ag.leonardo.corex.model.VerlaufZinseszinsLogarithmisch;

import java.time.LocalDate;

/**
 * Holder for static conversion methods only; it keeps no state.
 */
public class JaxbTypesUtils {

	/**
	 * Private so the class cannot be instantiated.
	 */
	private JaxbTypesUtils() {
		super();
	}

	/**
	 * Copies the domain payment interval onto zwt by choosing the JAXB constant with the same
	 * name. For example, VIERTELJAEHRLICH_NACHSCHUESSIG becomes
	 * ZahlungsIntervalType.VIERTELJAEHRLICH_NACHSCHUESSIG. getZahlungsInterval performs the
	 * reverse step.
	 */
	public static void fillZahlungsInterval(
			ZahlungsweiseType zwt,
			Zahlungsweise zahlungsintervall) {
		// Switching on a null zahlungsintervall throws NullPointerException, so callers must pass
		// a value.
		switch (zahlungsintervall) {
		case TAEGLICH:
			zwt.setZahlungsInterval(ZahlungsIntervalType.TAEGLICH)	;
			break;
		case MONATLICH_VORSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.MONATLICH_VORSCHUESSIG);
			break;
		case MONATLICH_NACHSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.MONATLICH_NACHSCHUESSIG);
			break;
		case VIERTELJAEHRLICH_VORSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.VIERTELJAEHRLICH_VORSCHUESSIG);
			break;
		case VIERTELJAEHRLICH_NACHSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.VIERTELJAEHRLICH_NACHSCHUESSIG);
			break;
		case HALBJAEHRLICH_VORSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.HALBJAEHRLICH_VORSCHUESSIG);
			break;
		case HALBJAEHRLICH_NACHSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.HALBJAEHRLICH_NACHSCHUESSIG);
			break;
		case JAEHRLICH_VORSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.JAEHRLICH_VORSCHUESSIG);
			break;
		case JAEHRLICH_NACHSCHUESSIG:
			zwt.setZahlungsInterval(ZahlungsIntervalType.JAEHRLICH_NACHSCHUESSIG);
			break;
		// Reached only by a Zahlungsweise constant not listed above; such a value is persisted as
		// MONATLICH_VORSCHUESSIG rather than left unset.
		default:
			zwt.setZahlungsInterval(ZahlungsIntervalType.MONATLICH_VORSCHUESSIG);
			break;
		}
	}
	
	/**
	 * Writes a growth curve into verlaufType. Fields every Verlauf has are written first, then
	 * fields that exist only for the VerlaufZins and VerlaufAnfangEnde families.
	 * createAndFillVerlauf reads these same fields back.
	 */
	public static void fillVerlaufType (
			VerlaufType verlaufType,
			Verlauf verlauf) {
		
		// The persisted id is derived from the runtime class of verlauf. This id is what
		// createAndFillVerlauf later uses to choose which class to construct.
		verlaufType.setVerlaufModelId(getVerlaufModelId (verlauf));
		// The boxed amount is converted to a primitive for the JAXB field; what happens on null is
		// decided inside PersistenceUtils.
		verlaufType.setAnfangsbetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(verlauf.getAnfangsbetrag()));
		verlaufType.setStichtagDay(verlauf.getStichtagDay());
		verlaufType.setStichtagMonth(verlauf.getStichtagMonth());

		// Only interest-based curves carry a Zinsfuss. For any other curve, this field on
		// verlaufType is not touched here.
		if (verlauf instanceof VerlaufZins) {
			Double zinsfuss = ((VerlaufZins)verlauf).getZinsfuss();
			verlaufType.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(zinsfuss));
		}
		
		// Start/end curves additionally persist the end amount, the factor and whether the end
		// amount is fixed. All three are read back together in createAndFillVerlauf.
		if (verlauf instanceof VerlaufAnfangEnde) {
			boolean isEndbetragFix = ((VerlaufAnfangEnde)verlauf).isEndbetragFix();
			Double verlaufEndbetrag = ((VerlaufAnfangEnde)verlauf).getEndbetrag();
			Double verlaufFaktor = ((VerlaufAnfangEnde)verlauf).getFaktor();
			verlaufType.setEndbetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(verlaufEndbetrag));
			verlaufType.setFaktor(PersistenceUtils.objectDoubleToPrimitiveDouble(verlaufFaktor));
			verlaufType.setEndbetragFix(isEndbetragFix);
		}
	}
	
	/**
	 * Maps the concrete curve class to its persisted id with an instanceof chain, where the first
	 * matching test wins. If a class extended another class listed earlier, it would receive that
	 * earlier id, so more specific classes belong above their superclasses.
	 */
	private static VerlaufModelIdType getVerlaufModelId (Verlauf verlauf) {
		if (verlauf instanceof VerlaufKonstant) {
			return VerlaufModelIdType.VERLAUF_KONSTANT;
		} else if (verlauf instanceof VerlaufEinfacherZins) {
			return VerlaufModelIdType.VERLAUF_EINFACHER_ZINS;
		} else if (verlauf instanceof VerlaufZinseszins) {
			return VerlaufModelIdType.VERLAUF_ZINSESZINS;
		} else if (verlauf instanceof VerlaufZinseszinsLinear) {
			return VerlaufModelIdType.VERLAUF_ZINSESZINS_LINEAR;
		} else if (verlauf instanceof VerlaufZinseszinsLogarithmisch) {
			return VerlaufModelIdType.VERLAUF_ZINSESZINS_LOGARITHMISCH;
		} else if (verlauf instanceof VerlaufAnfangEndeLinearZins) {
			return VerlaufModelIdType.VERLAUF_ANFANG_ENDE_LINEAR_ZINS;
		} else if (verlauf instanceof VerlaufAnfangEndeLinearDurchschnittProzent) {
			return VerlaufModelIdType.VERLAUF_ANFANG_ENDE_LINEAR_DURCHSCHNITT_PROZENT;
		} else if (verlauf instanceof VerlaufAnfangEndeExponentiell) {
			return VerlaufModelIdType.VERLAUF_ANFANG_ENDE_EXPONENTIELL;
		} else if (verlauf instanceof VerlaufAnfangEndeLogarithmisch) {
			return VerlaufModelIdType.VERLAUF_ANFANG_ENDE_LOGARITHMISCH;
		}
		// Any Verlauf class not tested above yields null, and fillVerlaufType stores that null as
		// the model id.
		return null;
	}
	
	/**
	 * Rebuilds a domain curve from its persisted form. The stored model id selects the concrete
	 * class, which is constructed with the start amount. The remaining fields are then applied
	 * according to what the new object is.
	 */
	public static Verlauf createAndFillVerlauf (VerlaufType vt) {
		VerlaufModelIdType verlaufModelIdType = vt.getVerlaufModelId();
		Verlauf verlauf = null;
		// A null model id makes this switch throw NullPointerException before any object is
		// created.
		switch(verlaufModelIdType) {
			case VERLAUF_KONSTANT:
				verlauf = new VerlaufKonstant(
					PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_EINFACHER_ZINS:
				verlauf = new VerlaufEinfacherZins(
					PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ZINSESZINS:
				verlauf = new VerlaufZinseszins(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ZINSESZINS_LINEAR:
				verlauf = new VerlaufZinseszinsLinear(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ZINSESZINS_LOGARITHMISCH:
				verlauf = new VerlaufZinseszinsLogarithmisch(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ANFANG_ENDE_LINEAR_ZINS:
				verlauf = new VerlaufAnfangEndeLinearZins(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ANFANG_ENDE_LINEAR_DURCHSCHNITT_PROZENT:
				verlauf = new VerlaufAnfangEndeLinearDurchschnittProzent(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ANFANG_ENDE_EXPONENTIELL:
				verlauf = new VerlaufAnfangEndeExponentiell(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			case VERLAUF_ANFANG_ENDE_LOGARITHMISCH:
				verlauf = new VerlaufAnfangEndeLogarithmisch(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
				break;
			// Any id not matched above falls back to a constant curve, so a Verlauf is always
			// returned for a non-null id.
			default:
				verlauf = new VerlaufKonstant(
						PersistenceUtils.primitiveDoubleToObjectDouble(vt.getAnfangsbetrag()));
		}
		
		// The cut-off day and month are applied after construction because none of the
		// constructors above take them. This step covers every variant.
		verlauf.setStichtagDay(vt.getStichtagDay());
		verlauf.setStichtagMonth(vt.getStichtagMonth());

		// The instanceof checks run on the newly built object and mirror those in fillVerlaufType.
		// As a result, Zinsfuss, Endbetrag or Faktor values in vt are ignored when the chosen
		// class does not use them.
		if (verlauf instanceof VerlaufZins) {
			((VerlaufZins)verlauf).setZinsfuss(
					PersistenceUtils.primitiveDoubleToObjectDouble(vt.getZinsfuss()));
		}
		
		if (verlauf instanceof VerlaufAnfangEnde) {
			((VerlaufAnfangEnde)verlauf).setEndbetragFix(vt.isEndbetragFix());
			((VerlaufAnfangEnde)verlauf).setFaktor(
					PersistenceUtils.primitiveDoubleToObjectDouble(vt.getFaktor()));
			((VerlaufAnfangEnde)verlauf).setEndbetrag(
					PersistenceUtils.primitiveDoubleToObjectDouble(vt.getEndbetrag()));
		}
		return verlauf;
	}
	
	/**
	 * Inverse of fillZahlungsInterval: it returns the domain constant with the same name as the
	 * JAXB constant. A null argument throws NullPointerException at the switch.
	 */
	public static Zahlungsweise getZahlungsInterval(ZahlungsIntervalType zahlungsintervalType) {
		switch (zahlungsintervalType) {
		case TAEGLICH:
			return Zahlungsweise.TAEGLICH;
		case MONATLICH_VORSCHUESSIG:
			return Zahlungsweise.MONATLICH_VORSCHUESSIG;
		case MONATLICH_NACHSCHUESSIG:
			return Zahlungsweise.MONATLICH_NACHSCHUESSIG;
		case VIERTELJAEHRLICH_VORSCHUESSIG:
			return Zahlungsweise.VIERTELJAEHRLICH_VORSCHUESSIG;
		case VIERTELJAEHRLICH_NACHSCHUESSIG:
			return Zahlungsweise.VIERTELJAEHRLICH_NACHSCHUESSIG;
		case HALBJAEHRLICH_VORSCHUESSIG:
			return Zahlungsweise.HALBJAEHRLICH_VORSCHUESSIG;
		case HALBJAEHRLICH_NACHSCHUESSIG:
			return Zahlungsweise.HALBJAEHRLICH_NACHSCHUESSIG;
		case JAEHRLICH_VORSCHUESSIG:
			return Zahlungsweise.JAEHRLICH_VORSCHUESSIG;
		case JAEHRLICH_NACHSCHUESSIG:
			return Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;
		// An unlisted JAXB constant is read as MONATLICH_VORSCHUESSIG, matching the fallback used
		// when writing.
		default:
			return Zahlungsweise.MONATLICH_VORSCHUESSIG;
		}
	}

	/**
	 * Copies every persisted person field into an existing Person, converting primitive doubles
	 * back to boxed Double. It is the reverse of fillPersonType.
	 */
	public static void fillPerson(Person person, PersonType personType ) {
		person.setAlterAmRechnungstag(
				PersistenceUtils.primitiveDoubleToObjectDouble(personType.getAlterAmRt()));
		// Only GeschlechtType.M maps to MALE; every other value, including null, becomes FEMALE.
		person.setGender(
				personType.getGeschlecht() == GeschlechtType.M ? Gender.MALE: Gender.FEMALE); 
		person.setAlterBestimmen(personType.isAlterBestimmen());
		person.setSchlussalterSelected(personType.isSchlussalterSelected());
		person.setSchlussalter(PersistenceUtils.primitiveDoubleToObjectDouble(personType.getSchlussalter()));
		person.setName(personType.getName());
		person.setTaggenau(personType.isTaggenau());
		// The stored Rechnungstag is restored here, although fillPersonType writes it from its rt
		// argument rather than from the Person.
		person.setRechnungstag(personType.getRt());
		person.setGeburtstag(personType.getGt());
		person.setKapitalisierungsdauer(PersistenceUtils.primitiveDoubleToObjectDouble(personType.getKapitalisierungsdauer()));
		
		person.setBisDatumSelected(personType.isDauerBisDatumSelected());
		person.setKapitalisierungsdauerBisDatum(personType.getDauerBisDatum());
	}

	/**
	 * Writes a Person into personType for persistence. The Rechnungstag stored is the caller's rt
	 * argument; the person's own Rechnungstag is not read.
	 */
	public static void fillPersonType(PersonType personType, Person person, LocalDate rt ) {
		Double alterAmRt = person.getAlterAmRechnungstag();
		personType.setAlterAmRt(PersistenceUtils.objectDoubleToPrimitiveDouble(alterAmRt));
		// Only Gender.MALE maps to M; any other value, including null, is stored as W.
		personType.setGeschlecht(
				person.getGender() == Gender.MALE ? GeschlechtType.M : GeschlechtType.W);
		personType.setGt(person.getGeburtstag());

		personType.setAlterBestimmen(person.isAlterBestimmen());
		personType.setTaggenau(person.isTaggenau());
		personType.setName(person.getName());
		personType.setRt(rt);

		personType.setSchlussalterSelected(person.isSchlussalterSelected());
		personType.setSchlussalter(PersistenceUtils.objectDoubleToPrimitiveDouble(person.getSchlussalter()));

		personType.setKapitalisierungsdauer(PersistenceUtils.objectDoubleToPrimitiveDouble(person.getKapitalisierungsdauer()));

		// The flag and the end date are stored together so that fillPerson can restore which
		// duration mode was selected along with its date.
		personType.setDauerBisDatumSelected(person.isBisDatumSelected());
		personType.setDauerBisDatum(person.getKapitalisierungsdauerBisDatum());

	}
	
	/**
	 * Maps each calculation model id to its JAXB counterpart. The two naming schemes differ only
	 * in underscores around the digits, so KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID becomes
	 * KAPITALISIEREN_MORTALTAET_2_LEBEN_KUERZERE_ID.
	 */
	public static ModelIdType getModelIdType(ModelId modelId) {
		switch (modelId) {
		case KAPITALISIEREN_ZEITRENTE_ID:
			return ModelIdType.KAPITALISIEREN_ZEITRENTE_ID;
		case KAPITALISIEREN_MORTALTAET1LEBEN_ID:
			return ModelIdType.KAPITALISIEREN_MORTALTAET_1_LEBEN_ID;
		case KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID:
			return ModelIdType.KAPITALISIEREN_MORTALTAET_2_LEBEN_KUERZERE_ID;
		case KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID:
			return ModelIdType.KAPITALISIEREN_MORTALTAET_2_LEBEN_LAENGERE_ID;			
		case KAPITALISIEREN_AKTIVITAET1LEBEN_ID:
			return ModelIdType.KAPITALISIEREN_AKTIVITAET_1_LEBEN_ID;		
		case KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID:
			return ModelIdType.KAPITALISIEREN_AKTIVITAET_2_LEBEN_KUERZERE_ID;
		case KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID:
			return ModelIdType.KAPITALISIEREN_AKTIVITAET_2_LEBEN_LAENGERE_ID;
		case VERRENTUNG_ZEITRENTE_ID:
			return ModelIdType.VERRENTUNG_ZEITRENTE_ID;
		case VERRENTUNG_MORTALTAET1LEBEN_ID:
			return ModelIdType.VERRENTUNG_MORTALTAET_1_LEBEN_ID;
		case VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID:
			return ModelIdType.VERRENTUNG_MORTALTAET_2_LEBEN_KUERZERE_ID;
		case VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID:
			return ModelIdType.VERRENTUNG_MORTALTAET_2_LEBEN_LAENGERE_ID;
		case VERRENTUNG_AKTIVITAET1LEBEN_ID:
			return ModelIdType.VERRENTUNG_AKTIVITAET_1_LEBEN_ID;
		case VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID:
			return ModelIdType.VERRENTUNG_AKTIVITAET_2_LEBEN_KUERZERE_ID;
		case VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID:
			return ModelIdType.VERRENTUNG_AKTIVITAET_2_LEBEN_LAENGERE_ID;
		// A constant not listed above returns null instead of failing; a null modelId throws
		// NullPointerException at the switch.
		default:
			return null;
		}
	}
	
	/**
	 * Inverse of getModelIdType, removing the underscores around the digits again. An unlisted
	 * constant returns null, and a null argument throws NullPointerException.
	 */
	public static ModelId getModelId(ModelIdType modelIdType) {
		switch (modelIdType) {
		case KAPITALISIEREN_ZEITRENTE_ID:
			return ModelId.KAPITALISIEREN_ZEITRENTE_ID;
		case KAPITALISIEREN_MORTALTAET_1_LEBEN_ID:
			return ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID;
		case KAPITALISIEREN_MORTALTAET_2_LEBEN_KUERZERE_ID:
			return ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID;
		case KAPITALISIEREN_MORTALTAET_2_LEBEN_LAENGERE_ID:
			return ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID;
		case KAPITALISIEREN_AKTIVITAET_1_LEBEN_ID:
			return ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID;
		case KAPITALISIEREN_AKTIVITAET_2_LEBEN_KUERZERE_ID:
			return ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID;
		case KAPITALISIEREN_AKTIVITAET_2_LEBEN_LAENGERE_ID:
			return ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID;
		case VERRENTUNG_ZEITRENTE_ID:
			return ModelId.VERRENTUNG_ZEITRENTE_ID;
		case VERRENTUNG_MORTALTAET_1_LEBEN_ID:
			return ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID;
		case VERRENTUNG_MORTALTAET_2_LEBEN_KUERZERE_ID:
			return ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID;
		case VERRENTUNG_MORTALTAET_2_LEBEN_LAENGERE_ID:
			return ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID;
		case VERRENTUNG_AKTIVITAET_1_LEBEN_ID:
			return ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID;
		case VERRENTUNG_AKTIVITAET_2_LEBEN_KUERZERE_ID:
			return ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID;
		case VERRENTUNG_AKTIVITAET_2_LEBEN_LAENGERE_ID:
			return ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID;
		default:
			return null;
		}
	}
}
