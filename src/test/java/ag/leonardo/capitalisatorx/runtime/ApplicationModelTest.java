package ag.leonardo.capitalisatorx.runtime;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Every class that the application model and plugin.xml name in this bundle must be in the bundle.
 */
class ApplicationModelTest {

	/**
	 * One alternative takes this bundle's bundleclass URIs, the other any class attribute naming
	 * an ag.leonardo class; in each match exactly one of the two groups is set.
	 */
	private static final Pattern OWN_CLASS = Pattern.compile("bundleclass://ag\\.leonardo\\.capitalisatorx/([\\w.$]+)|class=\"(ag\\.leonardo\\.[\\w.$]+)\"");

	@Test
	void namedClassesExist() throws IOException {
		List<String> names = new ArrayList<>();
		for (String resource : new String[] { "/Application.e4xmi", "/plugin.xml" }) {
			try (InputStream in = getClass().getResourceAsStream(resource)) {
				Matcher m = OWN_CLASS.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (m.find()) {
					names.add(m.group(1) != null ? m.group(1) : m.group(2));
				}
			}
		}
		// A pattern that matched nothing would let the loop below pass without checking anything.
		assertFalse(names.isEmpty());
		for (String name : names) {
			// Loading without initialising runs no static initialisers, so classes whose statics
			// need a running UI still load here.
			assertDoesNotThrow(() -> Class.forName(name, false, getClass().getClassLoader()), name);
		}
	}

	/** The editor area outlives its last worksheet: e4's cleanup leaves the stack that FactoryCreator looks up. */
	@Test
	void editorStackBleibtOhneArbeitsblatt() throws IOException {
		try (InputStream in = getClass().getResourceAsStream("/Application.e4xmi")) {
			assertTrue(Pattern
					.compile("elementId=\"ag\\.leonardo\\.capitalisatorx\\.runtime\\.partstack\\.editors\"[^>]*>"
							+ "\\s*<tags>NoAutoCollapse</tags>")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)).find());
		}
	}

	/** A worksheet closed by its tab's × is removed from the window, so no later save prompt asks for it. */
	@Test
	void arbeitsblattVerschwindetMitDemTab() throws IOException {
		try (InputStream in = getClass().getResourceAsStream("/Application.e4xmi")) {
			String model = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Each split yields one more piece than there are matches, so equal lengths mean as
			// many editor descriptors tagged removeOnHide as there are part descriptors.
			assertEquals(model.split("<descriptors ").length, model.split("category=\"editors\">\\s*<tags>removeOnHide</tags>").length);
		}
	}
}
