// Stands in for the update client library ag.leonardo.update.client, which cannot be had.
package ag.leonardo.update.client.handler;

/**
 * Called before the update client ends the program to install an update.
 */
public interface PreExitHandler {

	void preExit();
}
