package ag.leonardo.capitalisatorx.essentials.license;

/**
 * Keys and file names for the local license properties file. Changing a value makes entries
 * written under the old name unreadable.
 */
public class PropertiesConstants {

	/**
	 * This file name is used as property file to store the license properties on local machine.
	 */
	public static final String PROPERTY_LICENSE_PROPERTIES_FILE_NAME = "zipEncoding.ini";

	/**
	 * Name of the v2c file
	 */
	public static final String V2C_FILENAME = "leonardo_v2c.txt";

	// Tags to store information related with the procedure of license
	// management
	/**
	 * Tag that identifies the current {@code accessibility} type for license.
	 */
	public static final String ACCESSIBILITY_PROPERTY_KEY = "accessAbility";

	/**
	 * Tag that identifies the current network {@code "emsServerUrl"} address for remote license accessibility
	 */
	public static final String EMS_SERVER_URL_PROPERTY_KEY = "emsServerUrl";

	/**
	 * Tag to identify the local lease time {@code "leaseTime"} of remote licenses
	 */
	public static final String LEASE_TIME_PROPERTY_KEY = "leaseTime";

	/**
	 * Tag to identify the local {@code licenseServerAddress} of local licenses
	 */
	public static final String LICENSE_SERVER_ADDRESS_PROPERTY_KEY = "licenseServerAddress";

	/**
	 * Tag to identify the network type
	 */
	public static final String NETWORK_TYPE_PROPERTY_KEY = "networktype";

	/**
	 * Tag to identify if the license type is {@code local} or {@code remote}
	 */
	public static final String KEY_TYPE_PROPERTY_KEY = "keyType";

	/**
	 * Tag to store the {@code passepartout} value
	 */
	public static final String PASSEPARTOUT_PROPERTY_KEY = "zipEncoding";

	/**
	 * String that identifies the {@code passepartout} value
	 */
	public static final String PASSEPARTOUT_PROPERTY_VALUE = "PASSEPARTOUT_PLACEHOLDER";

	/**
	 * Tag that identifies the unique {@code vendor_code}
	 */
	public static final String VENDOR_CODE_PROPERTY_KEY = "vendorCodeId";
	
	/**
	 * Private constructor keeps this constants holder from being instantiated.
	 */
	private PropertiesConstants() {
		// constants
	}

}
