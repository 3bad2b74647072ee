package ag.leonardo.capitalisatorx.reports.model;

/**
 * A labelled parameter value, e.g. one line of the parameter block of a table export.
 */
public class NameValuePair {
	
	private String name;
	/**
	 * Both fields stay null until set; nothing here checks them.
	 */
	private String value;
	
	public String getName() {
		return this.name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setValue(final String value) {
		this.value = value;
	}
	
}
