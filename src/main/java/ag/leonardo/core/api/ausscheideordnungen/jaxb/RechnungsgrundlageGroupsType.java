/*
 * With field access and no annotation, each group child element becomes one list entry, with its
 * text kept as given and in file order; without such elements the list stays empty.
 */
package ag.leonardo.core.api.ausscheideordnungen.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Verzeichnis rechnungsgrundlagen.xml: die Dateinamen der ausgelieferten Gruppen in fester Reihenfolge.
 */
@XmlRootElement(name = "rechnungsgrundlageGroups")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RechnungsgrundlageGroupsType")
public class RechnungsgrundlageGroupsType {

	private List<String> group = new ArrayList<>();

	public List<String> getGroup() {
		return group;
	}
}
