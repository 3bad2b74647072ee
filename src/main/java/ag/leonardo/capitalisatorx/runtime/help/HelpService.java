/*
 * Shows pages of the local help web application in one embedded browser. Each show method first
 * makes sure the help webapp is running, then appends a path to a base URL built from the webapp's
 * host and port. The browser is reused and is created again only when it is missing or disposed.
 * DI creates this class and shares one instance.
 */
package ag.leonardo.capitalisatorx.runtime.help;

import jakarta.inject.Singleton;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.help.internal.server.WebappManager;

@Creatable
@Singleton
public class HelpService {
	CapEmbeddedBrowser embeddedBrowser;
	
	public void showHelpFromRoot() {
		BaseHelpSystem.ensureWebappRunning();	
        getEmbeddedBrowser().displayUrl(getBaseURL() + "nav/0"); //$NON-NLS-1$
	}
	
	public void showTopic(String topic) {
		BaseHelpSystem.ensureWebappRunning();	
        getEmbeddedBrowser().displayUrl(getBaseURL() + "topic/ag.leonardo.capitalisator.help" + "/" + topic); //$NON-NLS-1$
	}
	
	private CapEmbeddedBrowser getEmbeddedBrowser() {
		if(embeddedBrowser == null || embeddedBrowser.isDisposed()) embeddedBrowser = new CapEmbeddedBrowser(); //keep the embeddedBrowser until it is disposed
		return embeddedBrowser;
	}

    /**
     * The host and port are read on every call, after ensureWebappRunning has started the webapp.
     */
    private static String getBaseURL() { //base URL of the local help web application
        return "http://" + WebappManager.getHost() + ":" + //$NON-NLS-1$//$NON-NLS-2$
               WebappManager.getPort() + "/help/";         //$NON-NLS-1$
    }
}
