package ag.leonardo.capitalisatorx.commons;

import ag.leonardo.capitalisatorx.commons.util.CommonDirectories;
import ag.leonardo.corex.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Holds the properties that are read from the properties file capitalisator.properties.
 *
 */
public class CapitalisatorProperties {

	private static Properties props;
	
	public final static String DEFAULT_UPDATE_URL = "https://updates.example:50505/updates/Updater";
	public final static String SOFTWARE_UPDATER_URL = "softwareUpdaterUrl";
	public final static String DOCUMENTPATH_KAPITALISIEREN = "documentpath_kapitalisieren";
	public final static String DOCUMENTPATH_VERZINSEN = "documentpath_verzinsen";
	
	static {
		props = new Properties();
		
		// may copy capitalisator.properties from install folder.
		ensureCapitalisatorPropertiesFile();
		
		try (FileInputStream propFile = new FileInputStream(CommonDirectories.CONFIGURATION_DIR + "capitalisator.properties")) {
			props.load(propFile);
		} catch (FileNotFoundException e) {
			// no properties set
		} catch (IOException e) {
			LogUtil.logError(CapitalisatorProperties.class, "could not load capitalisator.properties", e);
		}		
	}
	
	/**
	 * no public, constructor:
	 */
	private CapitalisatorProperties() {
		
	}
	
	/**
	 * return the property for this key or null if none is found.
	 * @param key
	 * @return
	 */
	public static String getProperty(String key) {
		return props.getProperty(key);
	}
	
	/**
	 * return the property for this key or defaultValue if none is found.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
	
	/**
	 * creates the properties file if not existent
	 */
	private static void ensureCapitalisatorPropertiesFile () {
		final File propertiesFile = new File(CommonDirectories.CONFIGURATION_DIR + "capitalisator.properties");
		
		// The install copy is looked for in the JVM working directory, not in the configuration
		// directory.
		File instDirPropertiesFile = new File(System.getProperty("user.dir") + File.separator + "capitalisator.properties");
		boolean shouldCopyFromInstDirToConfigurationDir = shouldCopyFromInstDirToConfigurationDir(instDirPropertiesFile, propertiesFile);
		
		if (shouldCopyFromInstDirToConfigurationDir) {
			copyFile(instDirPropertiesFile, propertiesFile);
		} else {
			// The default file is written only when nothing could be copied and no configuration
			// file exists yet, so an existing file is never overwritten with defaults.
			if (!propertiesFile.exists()) {
				
				// write a new default file:
				Properties props = new Properties();	
				props.setProperty(SOFTWARE_UPDATER_URL, DEFAULT_UPDATE_URL);
				
				try (FileOutputStream fos = new FileOutputStream(propertiesFile.getAbsolutePath())){
					props.store(fos, "capitalisator 4 properties file");
				} catch (Exception e) {
					LogUtil.logError(CapitalisatorProperties.class, "could not write properties", e);
				}
			}
		}
	}
	
	private static void copyFile(File src, File dest) {
	    try (InputStream in = new FileInputStream(src);
	    	 OutputStream out = new FileOutputStream(dest);){
	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of stream; a zero-byte source produces an empty destination.
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    } catch (IOException e) {
	    	// A failed copy is only logged; the static block then loads whatever the destination
	    	// holds, or nothing.
	    	LogUtil.logError(CapitalisatorProperties.class, "could not copy " + src + " to " + dest, e);
	    }
	}
	
	/**
	 * Copies when the source exists and the destination is missing or older, e.g. a source
	 * modified at 2000 ms and a destination at 1000 ms gives true; equal timestamps give false.
	 */
	private static boolean shouldCopyFromInstDirToConfigurationDir(File srcFile, File destFile) {
		 if (srcFile.exists()) {
			 if ((!destFile.exists()) || ((srcFile.lastModified() > destFile.lastModified()))) {
				 return true;
			 }
		 }
		 return false;
	 }
	
}
