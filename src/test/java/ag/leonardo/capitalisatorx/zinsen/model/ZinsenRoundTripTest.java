package ag.leonardo.capitalisatorx.zinsen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.CommonRegexUtil;
import ag.leonardo.capitalisatorx.zinsen.actions.handlers.ZinsenPersistenceService;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.SaveUtils;
import ag.leonardo.core.api.type.Zahlungsweise;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Zinsen worksheet saved as the editor saves it and read back as the editor opens it. */
class ZinsenRoundTripTest {

	@BeforeAll
	static void init() {
		TestPlatform.init();
		// CommonConstants, used by saveToPersistence, sizes itself from the current display.
		Display.getDefault();
	}

	@Test
	void sparplanUeberstehtSpeichernUndLaden(@TempDir File dir) throws Exception {
		ZinsenRegelmaessigeSparraten m = (ZinsenRegelmaessigeSparraten) ZinsenModelFactory
				.getZinsenModel(ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		m.setGuiOk(true);
		// "monatlich nachschuessig" is the one literal written with a space.
		m.setZahlungsweise(Zahlungsweise.MONATLICH_NACHSCHUESSIG);
		m.setZinsfuss(3d);
		m.setAnfangskapital(1000d);
		m.setSparrate(100d);
		m.setDynamik(2d);
		m.setAnsparzeit(2d);
		m.setFestlegungsfrist(1d);
		m.setReference("Sparplan Müller"); // ISO-8859-1 as declared, whatever the platform charset
		// The Endkapital computed before saving is the reference for the reloaded model's result.
		double endkapital = m.getEndkapital();

		File file = new File(dir, "sparplan.capx");
		new SaveUtils().doSaveDocument(null, new PathEditorInput(new Path(file.getAbsolutePath())), true,
				m.saveToPersistence());

		ZinsenRegelmaessigeSparraten r = (ZinsenRegelmaessigeSparraten) ZinsenModelFactory
				.getZinsenModelFromPersistence((ZinsenPersistenceModelJaxb) ZinsenPersistenceService.loadFile(file.getPath()));
		// The loaded model is marked GUI-ready again before its values are read.
		r.setGuiOk(true);
		assertEquals(Zahlungsweise.MONATLICH_NACHSCHUESSIG, r.getZahlungsweise());
		// Zero tolerance: the inputs must come back from the file exactly.
		assertEquals(3, r.getZinsfuss(), 0);
		assertEquals(1000, r.getAnfangskapital(), 0);
		assertEquals(100, r.getSparrate(), 0);
		assertEquals(2, r.getDynamik(), 0);
		assertEquals(2, r.getAnsparzeit(), 0);
		assertEquals(1, r.getFestlegungsfrist(), 0);
		assertEquals("Sparplan Müller", r.getReference());
		// A matching Endkapital shows that the loaded inputs give the same result as before
		// saving.
		assertEquals(endkapital, r.getEndkapital(), 1e-9);

		// OpenHandler: no rechenart, so the model id alone sends the file to the Zinsen editor.
		String content = Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
		// A file without rechenart yields an empty string, not null.
		assertEquals("", CommonRegexUtil.getRechenart(content));
		assertEquals("SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID", CommonRegexUtil.getModelId(content));
	}
}
