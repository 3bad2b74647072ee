/*
 * Keeps the selected group id in the workbench preference store and resolves it for callers. When
 * the class loads, a static initializer registers the service's default id for "CH" as the store
 * default, and getDefaultRechnungsgrundlageGroupId returns that registered value. A read tries the
 * stored value first, then the registered default, then the service default if the service rejects
 * the id. The group's list and year are then looked up through the resolved id.
 */
package ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences;

import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;

import java.util.List;

import org.eclipse.ui.PlatformUI;

public class RechnungsgrundlagenPreferenceHelper {

	static {
		initializeDefaults();
	}

	private static void initializeDefaults() {
		String defaultGrundlageGroupId = RechnungsgrundlageService.getDefaultRechnungsgrundlageGroupId("CH");
		PlatformUI.getPreferenceStore().setDefault(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE,
				defaultGrundlageGroupId);
	}

	public static String getGrundlageGroupId() {
		String grundlageGroupId = PlatformUI.getPreferenceStore()
				.getString(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE);
		// An unset preference reads as the empty string, so the registered default takes its
		// place.
		if (grundlageGroupId.equals("")) {
			grundlageGroupId = PlatformUI.getPreferenceStore()
					.getDefaultString(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE);
		}
		if (!RechnungsgrundlageService.checkValid(grundlageGroupId)) {
			grundlageGroupId = RechnungsgrundlageService.getDefaultRechnungsgrundlageGroupId("CH");
		}
		return grundlageGroupId;
	}

	public static String getDefaultRechnungsgrundlageGroupId() {
		return PlatformUI.getPreferenceStore()
				.getDefaultString(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE);
	}

	public static List<String> getRechnungsgrundlagen() {
		String rechnungsgrundlageGroupId = getGrundlageGroupId();
		IRechnungsgrundlageGroup group = RechnungsgrundlageService
				.getRechnungsgrundlageGroup(rechnungsgrundlageGroupId);
		return group.getRechnungsgrundlage();
	}

	public static int getYear() {
		return RechnungsgrundlageService.getYear(getGrundlageGroupId());
	}

	/**
	 * The id is stored exactly as given, with no check; an invalid value is replaced only when
	 * getGrundlageGroupId reads it.
	 */
	public static void setRechnungsgrundlagegroup(String rechnungsgrundlageGroupId) {
		PlatformUI.getPreferenceStore().setValue(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE,
				rechnungsgrundlageGroupId);
	}

}
