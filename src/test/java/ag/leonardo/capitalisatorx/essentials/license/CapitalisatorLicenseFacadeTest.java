package ag.leonardo.capitalisatorx.essentials.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ag.leonardo.capitalisatorx.commons.Messages;

import org.junit.jupiter.api.Test;

/**
 * The licence server refuses: no product, no licence management, and the dialogs show the refusal.
 */
class CapitalisatorLicenseFacadeTest {

	@Test
	void refusedServerGrantsNothing() {
		// Runs twice with stop() in between. After stopping, the next query must give the same
		// refusal.
		for (int i = 0; i < 2; i++) {
			assertFalse(CapitalisatorLicenseFacade.hasProduct());
			assertFalse(CapitalisatorLicenseFacade.isStandard());
			assertFalse(CapitalisatorLicenseFacade.isDetachConfigurable());
			// The refusal appears as the licence-not-found message.
			assertEquals(Messages.licenseLicensenotfound, CapitalisatorLicenseFacade.getStatusInfo().getMessage());
			CapitalisatorLicenseFacade.stop();
		}
	}
}
