/*
 * Holds one Kapitalisierung object behind a plain getter and setter, with no copying or checks.
 */
package ag.leonardo.capitalisatorx.reports.model;

import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;

public class KapitalisierungDAO {

	private Kapitalisierung model;

	public Kapitalisierung getModel() {
		return model;
	}

	public void setModel(Kapitalisierung model) {
		this.model = model;
	}

}
