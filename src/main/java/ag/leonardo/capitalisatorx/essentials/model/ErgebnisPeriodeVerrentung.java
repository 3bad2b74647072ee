/*
 * Plain mutable holder for one period's aufschub, dauer, faktor, percentage and rente, each a
 * nullable Double that is set and read with no checks or change events.
 */
package ag.leonardo.capitalisatorx.essentials.model;

public class ErgebnisPeriodeVerrentung {
	private Double aufschub;
	private Double dauer;
	private Double faktor;
	private Double percentage;
	private Double rente;

	public Double getAufschub() {
		return aufschub;
	}

	public void setAufschub(Double aufschub) {
		this.aufschub = aufschub;
	}

	public Double getDauer() {
		return dauer;
	}

	public void setDauer(Double dauer) {
		this.dauer = dauer;
	}

	public Double getFaktor() {
		return faktor;
	}

	public void setFaktor(Double faktor) {
		this.faktor = faktor;
	}

	public Double getPercentage() {
		return percentage;
	}
	
	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}
	
	public Double getRente() {
		return rente;
	}

	public void setRente(Double rente) {
		this.rente = rente;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.
		append("Aufschub: ").append(aufschub).
		append(", Dauer: ").append(dauer).append("\n").
		append("Faktor: ").append(faktor).
		append(" Rente: ").append(rente).
		append("\n");
	
		return sb.toString();
	}

}
