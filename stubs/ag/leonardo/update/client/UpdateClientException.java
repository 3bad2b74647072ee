// Stands in for the update client library ag.leonardo.update.client, which cannot be had.
package ag.leonardo.update.client;

public class UpdateClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
