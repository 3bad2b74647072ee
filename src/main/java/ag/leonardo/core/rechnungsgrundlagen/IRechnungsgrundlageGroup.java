package ag.leonardo.core.rechnungsgrundlagen;

import java.util.List;

/**
 * Ein Jahrgang von Rechnungsgrundlagen eines Landes, z.B. "CH_2020". {@link #toString()} ist die Beschriftung in
 * Combos.
 */
public interface IRechnungsgrundlageGroup {

	String getId();

	String getTitle();

	/**
	 * RechnungsgrundlageGroup appends this to the title in toString(), separated by a space.
	 */
	int getYear();

	/**
	 * @return die ids der Rechnungsgrundlagen der Gruppe
	 */
	List<String> getRechnungsgrundlage();
}
