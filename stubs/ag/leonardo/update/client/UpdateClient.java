// Stands in for the update client library ag.leonardo.update.client, which cannot be had. It asks the
// update server over HTTP for the product and version and shows what the server answered, or that it
// could not be reached. It installs nothing, and it talks only to this machine (localhost, 127.x, ::1):
// any other host counts as not reachable and is never contacted.
package ag.leonardo.update.client;

import ag.leonardo.update.client.handler.PreExitHandler;

import java.awt.Frame;
import java.awt.Image;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UpdateClient {

	private static final Duration TIMEOUT = Duration.ofSeconds(5);

	private final URI uri;
	private final Image icon;

	private UpdateClient(URI uri, Image icon) {
		this.uri = uri;
		this.icon = icon;
	}

	/**
	 * @param url address of the update server, an http or https URL
	 * @param icon icon of the messages, may be null
	 */
	public static UpdateClient getInstance(String url, Image icon) throws UpdateClientException {
		try {
			URI uri = new URI(url);
			if (uri.getHost() == null || !uri.getScheme().startsWith("http")) { //$NON-NLS-1$
				throw new IllegalArgumentException("no http URL"); //$NON-NLS-1$
			}
			return new UpdateClient(uri, icon);
		} catch (Exception e) {
			throw new UpdateClientException("invalid update server URL: " + url, e); //$NON-NLS-1$
		}
	}

	/**
	 * Asks the server in the background and shows its answer in a message on the frame. With
	 * silentOnNoUpdates only an answer with content is shown: not an empty answer (no update), an
	 * error answer or an unreachable server.
	 */
	public void updateSoftware(Frame frame, String product, String version, String application,
			PreExitHandler preExitHandler, boolean silentOnNoUpdates) {
		Thread thread = new Thread(() -> {
			HttpResponse<String> response = ask(product, version);
			boolean ok = response != null && response.statusCode() / 100 == 2;
			String body = response == null ? "" : response.body().strip(); //$NON-NLS-1$
			if (ok && !body.isEmpty()) {
				show(frame, "Antwort des Update-Servers " + uri + ":\n" + body); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (!silentOnNoUpdates) {
				show(frame, response == null ? "Der Update-Server " + uri + " ist nicht erreichbar." //$NON-NLS-1$ //$NON-NLS-2$
						: ok ? "Keine Updates für " + application + " " + version + "." //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						: "Der Update-Server " + uri + " antwortet mit HTTP " + response.statusCode() + ".\n" + body); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}, "update search"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The server's answer to the product and version, or null when it could not be reached.
	 */
	private HttpResponse<String> ask(String product, String version) {
		if (!isLocal(uri.getHost())) {
			return null;
		}
		URI request = URI.create(uri + (uri.getQuery() == null ? "?" : "&") + "product=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ URLEncoder.encode(product, StandardCharsets.UTF_8) + "&version=" //$NON-NLS-1$
				+ URLEncoder.encode(version, StandardCharsets.UTF_8));
		try {
			HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
			return client.send(HttpRequest.newBuilder(request).timeout(TIMEOUT).GET().build(),
					HttpResponse.BodyHandlers.ofString());
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isLocal(String host) {
		return host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.equals("[::1]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void show(Frame frame, String message) {
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, message, "Updates", //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE, icon == null ? null : new ImageIcon(icon)));
	}
}
