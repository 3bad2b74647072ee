/*
 * Holds the figures computed for one period: start amount, interest, deposits, withdrawals, end
 * amount and six further end-amount slots, cumulative interest, a date and an interest-bearing
 * amount. Every field is a boxed type or a Calendar and starts as null, so a value that was never
 * set reads back as null rather than zero. The object has no logic of its own and only stores what
 * callers set.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPerioden;

import java.util.Calendar;

/**
 * Ergebnis f√ºr einen Periode
 * 
 */

public class ZinsenErgebnisPeriode {

	/**
	 * Capitalised unlike the other fields; the accessor pair getJahr/setJahr is what exposes it as
	 * the bean property "jahr".
	 */
	private Integer Jahr;
	private Double startBetrag;
	private Double zinsen;
	private Double endBetrag;
	private Double einzahlungen;
	private Double entnahmen;
	/**
	 * The six numbered end-amount slots are independent fields; setting one does not change
	 * endBetrag or any other slot.
	 */
	private Double endBetrag1;
	private Double endBetrag2;
	private Double endBetrag3;
	private Double endBetrag4;
	private Double endBetrag5;
	private Double endBetrag6;
	/**
	 * Stored as given, not added up here; keeping it consistent with the per-period zinsen values
	 * is up to whoever fills the object.
	 */
	private Double zinsenGesamt;
	private Calendar datum;
	private Double verzinsterBetrag;

	/**
	 * Konstruktor
	 */
	public ZinsenErgebnisPeriode() {

	}

	/**
	 * Konstruktor
	 * 
	 * @param aufwertungsPerioden
	 * @param faktorPerioden
	 */
	public ZinsenErgebnisPeriode(AufwertungsPerioden aufwertungsPerioden, FaktorPerioden faktorPerioden) {

	}

	public Integer getJahr() {
		return Jahr;
	}

	public void setJahr(Integer jahr) {
		this.Jahr = jahr;
	}

	public Double getStartBetrag() {
		return startBetrag;
	}

	public void setStartBetrag(Double startBetrag) {
		this.startBetrag = startBetrag;
	}

	public Double getZinsen() {
		return zinsen;
	}

	public void setZinsen(Double zinsen) {
		this.zinsen = zinsen;
	}

	public Double getEndBetrag() {
		return endBetrag;
	}

	public void setEndBetrag(Double endBetrag) {
		this.endBetrag = endBetrag;
	}

	public Double getEinzahlungen() {
		return einzahlungen;
	}

	public void setEinzahlungen(Double einzahlungen) {
		this.einzahlungen = einzahlungen;
	}

	public Double getEndBetrag1() {
		return endBetrag1;
	}

	public void setEndBetrag1(Double endBetrag1) {
		this.endBetrag1 = endBetrag1;
	}

	public Double getEndBetrag2() {
		return endBetrag2;
	}

	public void setEndBetrag2(Double endBetrag2) {
		this.endBetrag2 = endBetrag2;
	}

	public Double getEndBetrag3() {
		return endBetrag3;
	}

	public void setEndBetrag3(Double endBetrag3) {
		this.endBetrag3 = endBetrag3;
	}

	public Double getEndBetrag4() {
		return endBetrag4;
	}

	public void setEndBetrag4(Double endBetrag4) {
		this.endBetrag4 = endBetrag4;
	}

	public Double getEndBetrag5() {
		return endBetrag5;
	}

	public void setEndBetrag5(Double endBetrag5) {
		this.endBetrag5 = endBetrag5;
	}

	public Double getEndBetrag6() {
		return endBetrag6;
	}

	public void setEndBetrag6(Double endBetrag6) {
		this.endBetrag6 = endBetrag6;
	}

	public Double getEntnahmen() {
		return entnahmen;
	}

	public void setEntnahmen(Double entnahmen) {
		this.entnahmen = entnahmen;
	}

	public Double getZinsenGesamt() {
		return zinsenGesamt;
	}

	public void setZinsenGesamt(Double zinsenGesamt) {
		this.zinsenGesamt = zinsenGesamt;
	}

	/**
	 * Returns the stored Calendar itself, so a caller that changes it also changes this period's
	 * date.
	 */
	public Calendar getDatum() {
		return datum;
	}

	/**
	 * Keeps the caller's Calendar reference, so later changes to that Calendar show up here.
	 */
	public void setDatum(Calendar datum) {
		this.datum = datum;
	}

	public Double getVerzinsterBetrag() {
		return verzinsterBetrag;
	}

	public void setVerzinsterBetrag(Double verzinsterBetrag) {
		this.verzinsterBetrag = verzinsterBetrag;
	}
}
