package ag.leonardo.capitalisatorx.essentials.model;

/**
 * Interface für Kapitalisierung, Verrentung
 * 
 * 
 */
public interface NamedModel {

	/**
	 * Title of the model.
	 */
	public String getTitle();

	/**
	 * Name of the model.
	 */
	public String getName();

}
