/*
 * Bundles six boolean hide switches with the same names as ReportDao's static ones, but held per
 * instance, so separate objects can carry separate settings. Each flag starts false and changes
 * only through its own setter.
 */
package ag.leonardo.capitalisatorx.reports.model;

public class ReportHideFlags {

	/**
	 * Every setter overwrites its field directly, and no flag depends on another.
	 */
	private boolean hideChart;
	private boolean hidePerson;
	private boolean hidePerson2;
	private boolean hideReference;
	private boolean hideRechnungsgrundlage;
	private boolean hideErgebnisTable;

	public boolean isHideChart() {
		return hideChart;
	}

	public void setHideChart(boolean hideChart) {
		this.hideChart = hideChart;
	}

	public boolean isHidePerson() {
		return hidePerson;
	}

	public void setHidePerson(boolean hidePerson) {
		this.hidePerson = hidePerson;
	}

	public boolean isHideReference() {
		return hideReference;
	}

	public void setHideReference(boolean hideReference) {
		this.hideReference = hideReference;
	}

	public boolean isHideRechnungsgrundlage() {
		return hideRechnungsgrundlage;
	}

	public void setHideRechnungsgrundlage(boolean hideRechnungsgrundlage) {
		this.hideRechnungsgrundlage = hideRechnungsgrundlage;
	}

	public boolean isHidePerson2() {
		return hidePerson2;
	}

	public void setHidePerson2(boolean hidePerson2) {
		this.hidePerson2 = hidePerson2;
	}

	public boolean isHideErgebnisTable() {
		return hideErgebnisTable;
	}

	public void setHideErgebnisTable(boolean hideErgebnisTable) {
		this.hideErgebnisTable = hideErgebnisTable;
	}

}
