/*
 * OSGi bundle activator that stores the bundle context in a static field for getContext. On start
 * it forwards Eclipse platform log entries from each bundle installed at that moment to Log4j.
 * getContext returns null before start and again after stop.
 */
package ag.leonardo.capitalisatorx.runtime;

import ag.leonardo.corex.util.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext context;

	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(BundleContext ctx) {
		Activator.context = ctx;

		hookPluginLoggers(ctx);
	}

	@Override
	public void stop(BundleContext ctx) {
		Activator.context = null;
	}

	/**
	 * A null context only logs a warning, tagged with LifecycleHandler's class, and returns.
	 * Otherwise each bundle's log gets one listener that picks a Log4j logger named by the plugin
	 * ID. WARNING maps to warn and ERROR maps to error together with the exception. Any other
	 * severity, such as INFO, OK or CANCEL, maps to info.
	 */
	private static void hookPluginLoggers(BundleContext ctx) {
		if (ctx == null) {
			LogUtil.logWarning(LifecycleHandler.class, "BundleContext not yet available, skipping plugin logger hookup",
					new NullPointerException());
			return;
		}

		for (Bundle bundle : ctx.getBundles()) {
			ILog pluginLogger = Platform.getLog(bundle);
			pluginLogger.addLogListener((status, plugin) -> {
				Logger logger = LogManager.getLogger(plugin);
				switch (status.getSeverity()) {
				case IStatus.WARNING:
					logger.warn(status.getMessage());
					break;
				case IStatus.ERROR:
					logger.error(status.getMessage(), status.getException());
					break;
				default:
					logger.info(status.getMessage());
				}
			});
		}
	}
}
