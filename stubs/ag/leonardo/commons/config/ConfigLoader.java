// Stands in for the configuration library ag.leonardo.commons.config, which cannot be had. It reads its
// values from the program's configuration file capitalisator.properties, a value of a section as the
// key "<section>.<key>" (e.g. accessAbility.network=standard).
package ag.leonardo.commons.config;

import ag.leonardo.capitalisatorx.commons.CapitalisatorProperties;

import java.util.Optional;

public class ConfigLoader {

	private static final ConfigLoader INSTANCE = new ConfigLoader();

	public static ConfigLoader fetchConfigureConfigInstance() {
		return INSTANCE;
	}

	public Section resolve(String section) {
		return new Section(section);
	}

	/**
	 * The values of one section.
	 */
	public static class Section {

		private final String name;

		Section(String name) {
			this.name = name;
		}

		/**
		 * The value of the key as text, or the default when the configuration has none.
		 */
		public Optional<String> asStringIn(String key, String defaultValue) {
			return Optional.ofNullable(CapitalisatorProperties.getProperty(name + "." + key, defaultValue)); //$NON-NLS-1$
		}
	}
}
