package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The Verlauf of an input period, written by JaxbTypesUtils.fillVerlaufType and read back by
 * JaxbTypesUtils.createAndFillVerlauf. Zinsfuss is used only by VerlaufZins types, Endbetrag,
 * Faktor and the fix flag only by VerlaufAnfangEnde types; the others keep 0 and false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verlaufType", propOrder = {
	"verlaufModelId",
	"anfangsbetrag",
	"stichtagDay",
	"stichtagMonth",
	"zinsfuss",
	"endbetrag",
	"faktor",
	"endbetragFix"
})
public class VerlaufType {
	
	/**
	 * A null id leaves the element out; reading such a VerlaufType back throws in
	 * createAndFillVerlauf.
	 */
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected VerlaufModelIdType verlaufModelId;
	// propOrder fixes the element order in the XML and must list every field, so adding a field
	// means adding it there too. Primitive fields are always written, defaulting to 0 or false,
	// and a missing element reads back as 0 or false, never null.
	protected double anfangsbetrag;
	// The Stichtag is stored as day and month only, with no year.
	protected int stichtagDay;
	protected int stichtagMonth;
	protected double zinsfuss;
	protected double endbetrag;
	protected double faktor;
	protected boolean endbetragFix;
	
	// ===== Instance API ===============================================================================================
	
	public VerlaufModelIdType getVerlaufModelId() {
		return this.verlaufModelId;
	}
	
	
	public void setVerlaufModelId(final VerlaufModelIdType value) {
		this.verlaufModelId = value;
	}
	
	
	public double getAnfangsbetrag() {
		return this.anfangsbetrag;
	}
	
	
	public void setAnfangsbetrag(final double value) {
		this.anfangsbetrag = value;
	}
	
	
	public int getStichtagDay() {
		return this.stichtagDay;
	}
	
	
	public void setStichtagDay(final int value) {
		this.stichtagDay = value;
	}
	
	
	public int getStichtagMonth() {
		return this.stichtagMonth;
	}
	
	
	public void setStichtagMonth(final int value) {
		this.stichtagMonth = value;
	}
	
	
	public double getZinsfuss() {
		return this.zinsfuss;
	}
	
	
	public void setZinsfuss(final double value) {
		this.zinsfuss = value;
	}
	
	
	public double getEndbetrag() {
		return this.endbetrag;
	}
	
	
	public void setEndbetrag(final double value) {
		this.endbetrag = value;
	}
	
	
	public double getFaktor() {
		return this.faktor;
	}
	
	
	public void setFaktor(final double value) {
		this.faktor = value;
	}
	
	
	public boolean isEndbetragFix() {
		return this.endbetragFix;
	}
	
	
	public void setEndbetragFix(final boolean value) {
		this.endbetragFix = value;
	}
	
}
