/*
 * Resolves two directories once, when the class is first loaded. CONFIGURATION_DIR is the platform
 * configuration location converted to a file path, always ending in a separator. DEFAULT_SAVE_DIR
 * is a "capitalisator" folder under the user's home, which the initializer also creates.
 */
package ag.leonardo.capitalisatorx.commons.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

public class CommonDirectories {

    public static final String CONFIGURATION_DIR;

    public static final String DEFAULT_SAVE_DIR = System.getProperty("user.home")
            + File.separator
            + "capitalisator";

    static {
        URL configurationLocationUrl = Platform
                .getConfigurationLocation()
                .getURL();
        String path = "";

        try {
            path = FileLocator
                    .toFileURL(configurationLocationUrl)
                    .getPath();
        } catch (IOException e) {
            // noop fallback
        }

        // Either separator counts, since the URL path uses "/" even on Windows. If conversion
        // failed, the path stays empty and becomes just File.separator.
        boolean separatorExists = path.endsWith("/") || path.endsWith(File.separator);
        if (!separatorExists) {
            path += File.separator;
        }
        CONFIGURATION_DIR = path;

        new File(DEFAULT_SAVE_DIR).mkdirs();
    }


}
