package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.Messages;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;

/**
 * Objekte dieser Klasse stehen fuer originale Eingabe-Zeitreihen
 * ("Perioden") innerhalb des Modells "Verzinsung von betrags- und zeitmaessig
 * unterschiedlichen Faelligkeiten"
 */
public class InputPeriodeBetraegeFaelligkeiten {

	/**
	 * used to notify listeners.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Alle moeglichen Periodizitaeten als Klartext.
	 */
	public static String[] PERIODIZITAETEN = {	Messages.InputPeriodeBetraegeFaelligkeiten_0,
												Messages.InputPeriodeBetraegeFaelligkeiten_1,
												Messages.InputPeriodeBetraegeFaelligkeiten_2,
												Messages.InputPeriodeBetraegeFaelligkeiten_3,
												Messages.InputPeriodeBetraegeFaelligkeiten_4,
												Messages.InputPeriodeBetraegeFaelligkeiten_5,
												Messages.InputPeriodeBetraegeFaelligkeiten_6,
												Messages.InputPeriodeBetraegeFaelligkeiten_7,
												Messages.InputPeriodeBetraegeFaelligkeiten_8,
												Messages.InputPeriodeBetraegeFaelligkeiten_9,
												Messages.InputPeriodeBetraegeFaelligkeiten_10,
												Messages.InputPeriodeBetraegeFaelligkeiten_11
											};
	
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

	
	private Double betrag;
	private LocalDate datum;
	
	/// Periodizitaet als Index in PERIODIZITAETEN:
	/// 0 = einmalig,
	/// 1 = monatlich
	/// n >= 2 = alle (n - 1) Jahre
	private Integer periodizitaet = 0;



	/**
	 * Getter fuer den 'Betrag'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public Double getBetrag() {
		return betrag;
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
	 * Getter fuer den 'Periodizitaet'-Parameter.
	 * 
	 * @return der Wert des Parameters
	 */
	public Integer getPeriodizitaet() {
		return periodizitaet;
	}

	/**
	 * Setter fuer den 'Betrag'-Parameter.
	 * 
	 * @param betrag - der neue Wert des Parameters
	 */
	public void setBetrag(Double betrag) {
		propertyChangeSupport.firePropertyChange("betrag", this.betrag, this.betrag = betrag);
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
	 * Setter fuer den 'Periodizitaet'-Parameter.
	 * 
	 * @param periodizitaet - der neue Wert des Parameters
	 */
	public void setPeriodizitaet(Integer periodizitaet) {
		// Every setter change notifies the owning model, which then drops its cached results.
		propertyChangeSupport.firePropertyChange("periodizitaet", this.periodizitaet, this.periodizitaet = periodizitaet);
	}

	/**
	 * Gibt die Ressourcen des Objekts frei und entfernt alle registrierten Listener
	 */
	public void releaseResources() {
		PropertyChangeListener listeners[] = propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener l : listeners)
			removePropertyChangeListener(l);
	}
}
