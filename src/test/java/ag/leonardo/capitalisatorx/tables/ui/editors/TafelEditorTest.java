/*
 * Checks that each TafelModelId has a German and a French PDF sheet among the test resources, and
 * drives TafelEditor's local HTTP server by reflection without any Browser. The server is started
 * first, the sheet is picked by the default locale and registered, and the viewer page, the PDF.js
 * module and the sheet are then fetched over real HTTP. The server reference and its port are read
 * as static fields of TafelEditor, so they are shared by the class rather than held by the one
 * editor built here. Shutdown runs in finally, so the port is released even when an assertion
 * fails.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TafelModelId;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.Test;

/**
 * The Tafel editor's local server, driven without a Browser: it answers the PDF.js viewer page
 * and the registered sheet of a template.
 */
class TafelEditorTest {

	@Test
	void everyTafelHasItsGermanAndFrenchSheet() {
		// The resource name is built from the id's toString; the French sheet carries the "_fr"
		// suffix.
		for (TafelModelId id : TafelModelId.values()) {
			assertNotNull(getClass().getClassLoader().getResource("tafeln/" + id + ".pdf"), id.name());
			assertNotNull(getClass().getClassLoader().getResource("tafeln/" + id + "_fr.pdf"), id.name());
		}
	}

	@Test
	void localServerAnswersViewerAndSheet() throws Exception {
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.getTransientData().put("editorInput", new TafelEditorInput(TafelModelId.M4y65));
		TafelEditor editor = new TafelEditor(part);
		// The server must be running before httpServerRef and actualPort are read further down.
		call(editor, "initializeHttpServer");
		// Locale.setDefault changes the whole JVM, so the old default is kept and put back in
		// finally to keep it from leaking into other tests.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRENCH);
			// getPdfFile reads the default locale on each call: French yields the "_fr" sheet and
			// German the plain one.
			assertEquals("M4y65_fr.pdf", ((File) call(editor, "getPdfFile")).getName());
			Locale.setDefault(Locale.GERMAN);
			File sheet = (File) call(editor, "getPdfFile");
			assertEquals("M4y65.pdf", sheet.getName());

			Object server = ((AtomicReference<?>) field("httpServerRef")).get();
			// registerPdf returns the id under which the server answers the sheet, and that id is
			// used directly as the URL path.
			String pdfId = (String) call(server, "registerPdf", sheet);
			String base = "http://localhost:" + field("actualPort") + "/";

			HttpResponse<byte[]> viewer = fetch(base + "web/viewer.html");
			assertEquals(200, viewer.statusCode());
			String html = new String(viewer.body(), "UTF-8");
			// The page must be the PDF.js viewer, which loads its module from build relative to
			// web.
			assertTrue(html.contains("../build/pdf.mjs") && html.contains("#toolbarContainer"), html);
			assertEquals(200, fetch(base + "build/pdf.mjs").statusCode());

			HttpResponse<byte[]> pdf = fetch(base + pdfId);
			assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
			// The body must match the file byte for byte, not just have the right length.
			assertArrayEquals(Files.readAllBytes(sheet.toPath()), pdf.body());
			assertTrue((Boolean) call(server, "hasServed", pdfId));
		} finally {
			Locale.setDefault(locale);
			call(editor, "shutdownHttpServer");
		}
	}

	private static HttpResponse<byte[]> fetch(String url) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Calls a private method of the editor or its server (one argument at most). */
	private static Object call(Object target, String name, Object... args) throws Exception {
		// Methods are matched by name and argument count only, not by parameter types, and the
		// first declared match is invoked.
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Object field(String name) throws Exception {
		Field f = TafelEditor.class.getDeclaredField(name);
		f.setAccessible(true);
		// The null receiver means only static fields can be read here.
		return f.get(null);
	}
}
