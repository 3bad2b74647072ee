/*
 * Translates between the JAXB persistence enums for saved interest data and the core model enums,
 * one static method per type and direction. Each method switches on the given constant and returns
 * the constant of the same name on the other side. Paired methods
 * (getPeriodicity/getPeriodicityType, getZahlungsart/getZahlungsartType,
 * fillZahlungsInterval/getZahlungsInterval) therefore round-trip each matched value. Unmatched
 * constants either fall back to a fixed default, sometimes after an info log, or yield null,
 * depending on the method. A null argument throws NullPointerException, because both switch and
 * equals dereference it.
 */
package ag.leonardo.capitalisatorx.zinsen.utils;

import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.PeriodicityType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.UnterjaehrigeVerzinsungType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZahlungsartType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZahlungsweiseType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsartType;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.Zahlungsart;
import ag.leonardo.core.model.ZinsTyp;
import ag.leonardo.corex.util.LogUtil;

public class JaxbTypesUtils {

	public static ZinsTyp getZinsTyp(ZinsartType zinsartType) {
		switch (zinsartType) {
			case ZINSESZINS:
				return ZinsTyp.ZINSESZINS;
			case EINFACHER_ZINS:
				return ZinsTyp.EINFACHER_ZINS;
			default:
				// A constant not matched above is logged, and control continues to the
				// simple-interest fallback below instead of failing, so a non-null argument always
				// yields a non-null ZinsTyp.
				LogUtil.logInfo(JaxbTypesUtils.class, "unkonwn zinsartType " + zinsartType);
		}
		return ZinsTyp.EINFACHER_ZINS;
	}

	public static UnterjaehrigeVerzinsung getUnterjaehrigeVerzinsungType(UnterjaehrigeVerzinsungType unterjaehrigeVerzinsungType) {
		switch (unterjaehrigeVerzinsungType) {
			case LINEAR:
				return UnterjaehrigeVerzinsung.LINEAR;
			case EXPONENTIELL:
				return UnterjaehrigeVerzinsung.EXPONENTIELL;
			default:
				// Same pattern as getZinsTyp: an unmatched constant is logged and LINEAR is
				// returned below.
				LogUtil.logInfo(JaxbTypesUtils.class, "unkonwn unterjaehrigeVerzinsungType " + unterjaehrigeVerzinsungType);
		}
		return UnterjaehrigeVerzinsung.LINEAR;
	}
	
	public static ZinsenModelId getModelId(ModelIdType modelIdType) {
		// This switch has no default branch, so any ModelIdType constant without a case here,
		// including one added later, falls through to the null return.
		switch (modelIdType) {
			case ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID:
				return ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID;
			case ZINSESZINSTABELLE_ID:
				return ZinsenModelId.ZINSESZINSTABELLE_ID;
			case SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID:
				return ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID;
			case ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID:
				return ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID;
			case BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID:
				return ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID;
			case BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID:
				return ZinsenModelId.BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID;
		}
		return null;
	}

	public static Periodicity getPeriodicity(PeriodicityType periodicityType) {
		switch (periodicityType) {
			case MONATLICH:
				return Periodicity.MONATLICH;
			case VIERTELJAEHRLICH:
				return Periodicity.VIERTELJAEHRLICH;
			case HALBJAEHRLICH:
				return Periodicity.HALBJAEHRLICH;
			case JAEHRLICH:
				return Periodicity.JAEHRLICH;
			default:
				// An unmatched value is logged and becomes MONATLICH. The four listed cases
				// round-trip through getPeriodicityType; for example, HALBJAEHRLICH maps to
				// HALBJAEHRLICH and back unchanged.
				LogUtil.logInfo(JaxbTypesUtils.class, "unknown PeriodicityType " + periodicityType);
		}
		return Periodicity.MONATLICH;
	}

	public static PeriodicityType getPeriodicityType(Periodicity periodicity) {
		switch (periodicity) {
			case MONATLICH:
				return PeriodicityType.MONATLICH;
			case VIERTELJAEHRLICH:
				return PeriodicityType.VIERTELJAEHRLICH;
			case HALBJAEHRLICH:
				return PeriodicityType.HALBJAEHRLICH;
			case JAEHRLICH:
				return PeriodicityType.JAEHRLICH;
			default:
				// Mirrors getPeriodicity with the same MONATLICH fallback, so an unmatched value
				// on either side comes back as monthly.
				LogUtil.logInfo(JaxbTypesUtils.class, "unknown Periodicity " + periodicity);
		}
		return PeriodicityType.MONATLICH;
	}

	public static Zahlungsart getZahlungsart(ZahlungsartType zahlungsartType) {
		// Uses equals instead of a switch; any value other than the two listed returns null, with
		// no log and no default.
		if (zahlungsartType.equals(ZahlungsartType.VORSCHUESSIG)) {
			return Zahlungsart.VORSCHUESSIG;
		} else if (zahlungsartType.equals(ZahlungsartType.NACHSCHUESSIG)) {
			return Zahlungsart.NACHSCHUESSIG;
		}
		return null;
	}

	public static ZahlungsartType getZahlungsartType(Zahlungsart zahlungsart) {
		// Inverse of getZahlungsart, with the same null result for unmatched values.
		if (zahlungsart.equals(Zahlungsart.VORSCHUESSIG)) {
			return ZahlungsartType.VORSCHUESSIG;
		} else if (zahlungsart.equals(Zahlungsart.NACHSCHUESSIG)) {
			return ZahlungsartType.NACHSCHUESSIG;
		}
		return null;
	}

	/**
	 * Writes the result into the caller-supplied zwt instead of returning it. Each case sets the
	 * interval of the same name; for example, JAEHRLICH_NACHSCHUESSIG sets
	 * ZahlungsIntervalType.JAEHRLICH_NACHSCHUESSIG.
	 */
	public static void fillZahlungsInterval(ZahlungsweiseType zwt, Zahlungsweise zahlungsintervall) {
		switch (zahlungsintervall) {
			case TAEGLICH:
				zwt.setZahlungsInterval(ZahlungsIntervalType.TAEGLICH);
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
			// Unmatched constants are stored as MONATLICH_VORSCHUESSIG without a log, the same
			// fallback that getZahlungsInterval uses.
			default:
				zwt.setZahlungsInterval(ZahlungsIntervalType.MONATLICH_VORSCHUESSIG);
				break;
		}
	}
	
	/**
	 * Inverse of fillZahlungsInterval; the default turns any unmatched type into
	 * MONATLICH_VORSCHUESSIG, so a non-null argument never yields null.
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
		default:
			return Zahlungsweise.MONATLICH_VORSCHUESSIG;
		}
	}	
}
