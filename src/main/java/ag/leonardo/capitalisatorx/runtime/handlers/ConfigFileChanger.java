/*
 * Sets the startup locale by rewriting config.ini in the platform configuration location, so the
 * new osgi.nl value applies whenever that file is next read.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.corex.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class ConfigFileChanger {

	/**
	 * Keeps every existing line except those starting with "osgi.nl=", each with a CRLF ending,
	 * then appends a single "osgi.nl=" line holding the locale and overwrites the file. If the
	 * file is missing, it is created with only that line. For example, "a=1", "osgi.nl=de" and
	 * locale "en" give "a=1\r\nosgi.nl=en\r\n". IOExceptions are logged and printed, not thrown.
	 */
	public static void setLocale(String locale) {

		Location location = Platform.getConfigurationLocation();
		URL url = location.getURL();
		String path = url.getPath();
		path = path + File.separator + "config.ini";
		File file = new File(path);
		String absPath = file.getAbsolutePath();
		file = new File(absPath);
		try {
			String text = "";
			String osgiStr = "osgi.nl=";

			if (file.exists()) {

				FileReader fr = new FileReader(file);

				BufferedReader reader = new BufferedReader(fr);
				String line = "";
				while ((line = reader.readLine()) != null) {

					if (line.startsWith(osgiStr)) {
						continue;
					}
					text = text + line + "\r\n";

				}
				reader.close();
			}

			text = text + osgiStr + locale + "\r\n";
			FileWriter fw = new FileWriter(absPath);
			fw.write(text);
			fw.close();
		} catch (IOException ioe) {
			LogUtil.logError(ConfigFileChanger.class, ioe.getMessage(), ioe);
			ioe.printStackTrace();
		}
	}
}
