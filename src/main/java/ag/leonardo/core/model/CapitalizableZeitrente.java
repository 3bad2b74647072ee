package ag.leonardo.core.model;

/**
 * Zeitrente (ohne Ausscheideordnung): Barwert, Endwert oder reziproker Barwert.
 */
public interface CapitalizableZeitrente extends Capitalizable {

	Dauer getDauer();

	/**
	 * @return die Zahlungsdauer nach dem Aufschub; ab 101 Jahren (Tabellenzeile "ewig") gilt die Rente als ewig
	 */
	Double getDauerValue();

	/**
	 * Chooses among Barwert, Endwert and reziproker Barwert.
	 */
	ZeitrenteFlavour getFlavour();
}
