package ag.leonardo.corex.util;

import java.io.File;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;

/**
 * Static logging facade: every entry goes to the Log4j logger named after the calling class.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void logError(Class<?> clazz, String message, Throwable t) {
		// Each call looks up the logger for clazz, so entries carry the caller's class name.
		LogManager.getLogger(clazz).error(message, t);
	}

	public static void logWarning(Class<?> clazz, String message, Throwable t) {
		LogManager.getLogger(clazz).warn(message, t);
	}

	public static void logInfo(Class<?> clazz, String message) {
		LogManager.getLogger(clazz).info(message);
	}

	public static void logDebug(Class<?> clazz, String message) {
		LogManager.getLogger(clazz).debug(message);
	}

	/**
	 * The directory that BIRT writes its log files into.
	 */
	public static String getErrorLogFileName() {
		// The folder lies below java.io.tmpdir and is created on demand.
		File dir = new File(System.getProperty("java.io.tmpdir"), "capx"); //$NON-NLS-1$ //$NON-NLS-2$
		dir.mkdirs();
		// Returned whether or not mkdirs succeeded, and also when the folder already existed.
		return dir.getAbsolutePath();
	}

	/**
	 * The java.util.logging level for BIRT, following the level of the root Log4j logger.
	 */
	public static Level getLogLevel() {
		org.apache.logging.log4j.Level level = LogManager.getRootLogger().getLevel();
		// ERROR, FATAL, OFF or no level map to SEVERE. isMoreSpecificThan also holds for an equal
		// level.
		if (level == null || level.isMoreSpecificThan(org.apache.logging.log4j.Level.ERROR)) {
			return Level.SEVERE;
		}
		if (level.isMoreSpecificThan(org.apache.logging.log4j.Level.WARN)) {
			return Level.WARNING;
		}
		// WARN maps to WARNING and INFO to INFO. DEBUG, TRACE and ALL all map to FINE.
		return level.isMoreSpecificThan(org.apache.logging.log4j.Level.INFO) ? Level.INFO : Level.FINE;
	}
}
