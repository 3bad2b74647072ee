package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.core.model.IBetragZinstage;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;

/**
 * Objekte dieser Klasse stehen fuer Ergebnisperioden (=mit stets gleichem Betrag behaftete
 * Zeitableitungen aus den originalen Eingabe-Zeitreihen) innerhalb der Zinsberechnung
 * des Modells 
 * "Verzinsung von betrags- und zeitmaessig unterschiedlichen Faelligkeiten"
 *
 */
public class ErgebnisperiodeBetraegeFaelligkeiten implements
		IBetragZinstage {

	/**
	 * used to notify listeners.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Methode, um PropertyChangeListener hinzuzufuegen
	 * 
	 * @param listener der PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Methode, um PropertyChangeListener zu entfernen
	 * 
	 * @param listener der PropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}


	/**
	 * Boxed types keep "not entered" (null) apart from zero.
	 */
	private Double betrag;
	private LocalDate datum;
	private Integer zinstage;
	private Double zinsen;
	
	/**
	 * Getter fuer den 'Betrag'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public Double getBetrag() {
		return betrag;
	}

	/**
	 * Setter fuer den 'Betrag'-Parameter.
	 * 
	 * @param betrag - der neue Wert des Parameters
	 */
	public void setBetrag(Double betrag) {
		// The assignment inside the argument list runs after the old value is read, so listeners
		// get the previous and the new value; PropertyChangeSupport fires nothing when both are
		// equal and non-null.
		propertyChangeSupport.firePropertyChange("betrag", this.betrag, this.betrag = betrag);
	}
	
	
	/**
	 * Getter fuer den 'Datum'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public LocalDate getDatum() {
		return datum;
	}

	/**
	 * Setter fuer den 'Datum'-Parameter.
	 * 
	 * @param datum - der neue Wert des Parameters
	 */
	public void setDatum(LocalDate datum) {
		propertyChangeSupport.firePropertyChange("datum", this.datum, this.datum = datum);
	}
	
	
	/**
	 * Getter fuer den 'Zinstage'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public Integer getZinstage() {
		return zinstage;
	}

	/**
	 * Setter fuer den 'Zinstage'-Parameter.
	 * 
	 * @param zinstage - der neue Wert des Parameters
	 */
	public void setZinstage(Integer zinstage) {
		propertyChangeSupport.firePropertyChange("zinstage", this.zinstage, this.zinstage = zinstage);
	}


	/**
	 * Setter fuer das Feld 'Zinsen'.
	 * 
	 * @param zinsen - der neue Wert
	 */
	public void setZinsen(Double zinsen) {
		propertyChangeSupport.firePropertyChange("zinsen", this.zinsen, this.zinsen = zinsen);
	}


	public Double getZinsen() {
		return zinsen;
	}

	/**
	 * Ermittelt den verzinsten Betrag (= Betrag plus Zinsen)
	 */
	public Double getVerzinsterBetrag() {
		// Returns null rather than a partial sum when either part is missing, so callers must
		// handle null.
		if (betrag == null || zinsen == null)
			return null;
		else
			return betrag + getZinsen();
	}
	
	/**
	 * Gibt die Ressourcen des Objekts frei und entfernt alle registrierten Listener
	 */
	public void releaseResources() {
		// The listener array is a snapshot, so removing listeners inside the loop does not disturb
		// the iteration.
		PropertyChangeListener listeners[] = propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener l : listeners)
			removePropertyChangeListener(l);
	}
}
