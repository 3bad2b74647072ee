/*
 * JAXB-bound value class for one input row holding an amount (betrag), a date (datum) and an int
 * periodicity (periodizitaet). Fields are accessed directly and written to XML in the order
 * betrag, datum, periodizitaet.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalDate;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inputPeriodeBetraegeFaelligkeitenType", propOrder = {"betrag", "datum", "periodizitaet"})
public class InputPeriodeBetraegeFaelligkeitenType {
	
	// Primitive field, so an element that was never set reads as 0, the same as an explicit zero.
	protected double			betrag;
	// The date is carried in XML as an xs:date string, converted to and from LocalDate by
	// Adapter1. required = true makes the element mandatory in the schema.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "date")
	protected LocalDate	datum;
	protected int				periodizitaet;
	
	// ===== Instance API ===============================================================================================
	
	public double getBetrag() {
		return this.betrag;
	}
	
	
	public void setBetrag(final double value) {
		this.betrag = value;
	}
	
	
	public LocalDate getDatum() {
		return this.datum;
	}
	
	
	public void setDatum(final LocalDate value) {
		this.datum = value;
	}
	
	
	public int getPeriodizitaet() {
		return this.periodizitaet;
	}
	
	
	public void setPeriodizitaet(final int value) {
		this.periodizitaet = value;
	}
	
}
