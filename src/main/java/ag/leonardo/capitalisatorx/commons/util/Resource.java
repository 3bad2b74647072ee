/*
 * Opens a classpath resource through the given class's loader, or through the system loader when
 * that class reports none, and buffers it.
 */
package ag.leonardo.capitalisatorx.commons.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * minimal resource loading utility
 */
public class Resource {

	public static BufferedInputStream getResource(String name, Class clazz) {
		ClassLoader cl = clazz.getClassLoader();
		InputStream in = null;
		if (cl == null) {
			in = ClassLoader.getSystemResourceAsStream(name);
		} else {
			in = cl.getResourceAsStream(name);
		}

		return new BufferedInputStream(in);
	}


}
