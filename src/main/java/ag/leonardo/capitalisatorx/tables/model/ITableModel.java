package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;

/**
 * This interface allows access to the real table-model. getTable() returns
 * the jaxb based model of the table.
 */
public interface ITableModel {

	/**
	 * @return Title of this table-model
	 */
	public String getTitle();

	/**
	 * @return real table-model, which contains all required informations to
	 *         create this model
	 */
	public Table getTable();

	/**
	 * Releases the resources held by this table-model
	 */
	public void releaseResources();

}
