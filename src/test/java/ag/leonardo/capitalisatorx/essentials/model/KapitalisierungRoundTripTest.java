/*
 * Checks that one-life Kapitalisieren and Verrentung worksheets come back from persistence with
 * the same inputs and the same results. The first test builds a model with two paying periods and
 * a trailing empty one, and records its result periods. It saves the model to a real file the way
 * the editor does, loads it back through the persistence service and the model factory, and
 * compares fields, period types, factors and unrounded present values. It then reads the raw file
 * to check the rechenart and model id that the open handler relies on. The second test makes the
 * round trip in memory, with no file.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.CommonRegexUtil;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.essentials.ui.actions.handlers.EssentialsPersistenceService;
import ag.leonardo.capitalisatorx.essentials.utils.SaveUtils;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.model.VerlaufKonstant;
import ag.leonardo.corex.model.VerlaufZinseszins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Kapitalisieren worksheet saved as the editor saves it and read back as the editor opens it. */
class KapitalisierungRoundTripTest {

	@BeforeAll
	static void init() {
		// Runs once per class, before either test creates a model.
		TestPlatform.init();
		// CommonConstants, used by saveToPersistence, sizes itself from the current display.
		Display.getDefault();
	}

	@Test
	void einLebenMitZweiPeriodenUeberstehtSpeichernUndLaden(@TempDir File dir) throws Exception {
		// The factory returns the model for the id, and the cast fails at once if that id maps to
		// another class.
		KapitalisierungEinLeben m = (KapitalisierungEinLeben) ModelFactory
				.getKapitalisierungModel(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID);
		m.setGuiOk(true);
		m.setRechnungstag(LocalDate.of(2024, 1, 1));
		m.getPerson().setGender(Gender.FEMALE);
		// Age without a birth date: the empty date is left out of the file.
		m.getPerson().setAlterAmRechnungstag(50d);
		m.setZinsfuss(3d);
		m.setZahlungsweise(Zahlungsweise.JAEHRLICH_VORSCHUESSIG);
		m.setReference("Fall 1");
		// 1,000 growing by 2 % a year for 5 years, then a constant 800; the UI keeps an empty
		// period at the end.
		InputPeriodeKapitalisieren p1 = m.getInputPerioden().get(0);
		// The first period already exists in a new model; its Betrag and the Verlauf start value
		// are both 1000.
		p1.setBetrag(1000d);
		VerlaufZinseszins zinseszins = new VerlaufZinseszins(1000d);
		zinseszins.setZinsfuss(2d);
		p1.setVerlauf(zinseszins);
		InputPeriodeKapitalisieren p2 = new InputPeriodeKapitalisieren();
		// Deferring the second period by 5 years starts it where the 2 % growth of the first
		// period ends.
		p2.setAufschub(5d);
		p2.setBetrag(800d);
		p2.setVerlauf(new VerlaufKonstant(800d));
		m.addInputPeriode(p2);
		InputPeriodeKapitalisieren leer = new InputPeriodeKapitalisieren();
		leer.setDauer(Double.POSITIVE_INFINITY);
		m.addInputPeriode(leer);
		// There are three input periods but only two result periods, so the trailing empty period
		// yields no result.
		List<CapitalisatorErgebnisPeriodeKapitalisieren> vorher = m.getErgebnisPerioden();
		assertEquals(2, vorher.size());

		File file = new File(dir, "fall1.capx");
		// Writes the string from saveToPersistence to the path wrapped in a PathEditorInput.
		new SaveUtils().doSaveDocument(null, new PathEditorInput(new Path(file.getAbsolutePath())), true,
				m.saveToPersistence());
		// Reads the file text back and rebuilds the model from it; the cast checks that the class
		// survived.
		KapitalisierungEinLeben r = (KapitalisierungEinLeben) ModelFactory
				.getKapitalisierenModelFromPersistence(EssentialsPersistenceService.loadFile(file.getPath()));
		// The reloaded model also gets setGuiOk(true) before its results are read, as the original
		// did.
		r.setGuiOk(true);

		assertEquals(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, r.getModelId());
		// The test never sets the Rechnungsgrundlage, so this checks that the factory's default is
		// stored and restored.
		assertEquals(m.getRechnungsgrundlageId().getId(), r.getRechnungsgrundlageId().getId());
		assertEquals(LocalDate.of(2024, 1, 1), r.getRechnungstag());
		// A delta of 0 requires the age to come back as exactly 50.
		assertEquals(50, r.getPerson().getAlterAmRechnungstag(), 0);
		assertNull(r.getPerson().getGeburtstag());
		assertEquals(Gender.FEMALE, r.getPerson().getGender());
		assertEquals(Zahlungsweise.JAEHRLICH_VORSCHUESSIG, r.getZahlungsweise());
		assertEquals("Fall 1", r.getReference());
		// The empty trailing period is stored too, so three periods return.
		assertEquals(3, r.getInputPerioden().size());
		// assertInstanceOf returns the cast Verlauf, so its 2 % rate can be checked next.
		VerlaufZinseszins v = assertInstanceOf(VerlaufZinseszins.class, r.getInputPerioden().get(0).getVerlauf());
		assertEquals(2, v.getZinsfuss(), 0);
		assertInstanceOf(VerlaufKonstant.class, r.getInputPerioden().get(1).getVerlauf());
		List<CapitalisatorErgebnisPeriodeKapitalisieren> nachher = r.getErgebnisPerioden();
		assertEquals(2, nachher.size());
		for (int i = 0; i < 2; i++) {
			// Factors must match to 1e-12; present values, about a thousand times larger, get
			// 1e-9.
			assertEquals(vorher.get(i).getFaktor(), nachher.get(i).getFaktor(), 1e-12);
			assertEquals(vorher.get(i).getNotRoundedKapitalisierterBetrag(),
					nachher.get(i).getNotRoundedKapitalisierterBetrag(), 1e-9);
		}
		// JUnit treats two NaNs as equal, so this rules out a round trip that passed only because
		// both sides were NaN.
		assertFalse(vorher.get(0).getNotRoundedKapitalisierterBetrag().isNaN());

		// OpenHandler picks the Kapitalisieren editor by the rechenart and the template by the model id.
		String content = Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals("kapitalisieren", CommonRegexUtil.getRechenart(content));
		assertEquals("KAPITALISIEREN_MORTALTAET1LEBEN_ID", CommonRegexUtil.getModelId(content));
	}

	@Test
	void verrentungAufgeschobenBisAlterUeberstehtSpeichernUndLaden() {
		VerrentungEinLeben m = (VerrentungEinLeben) ModelFactory.getVerrentungModel(ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID);
		m.setGuiOk(true);
		m.setRechnungstag(LocalDate.of(2024, 1, 1));
		m.getPerson().setAlterAmRechnungstag(50d);
		m.setKapital(100000d);
		// Deferred by ten years first, then up to age 65 instead: the ten years stay stored.
		m.setAufgeschobenCheckButtonSelected(true);
		m.setKapitalisierungsaufschub(10d);
		m.setAufschubBisAlterSelected(true);
		m.setAufschubBisAlter(65d);
		// Taken before saving, while the deferral up to age 65 is selected.
		double faktor = m.getFaktor();

		// This round trip goes straight from the saved string to the factory, without a file.
		VerrentungEinLeben r = (VerrentungEinLeben) ModelFactory.getVerrentungModelFromPersistence(m.saveToPersistence());
		r.setGuiOk(true);
		assertEquals(65, r.getAufschubBisAlter(), 0);
		// Equal factors show that the reloaded model calculates with the same deferral choice as
		// the original.
		assertEquals(faktor, r.getFaktor(), 1e-12);
	}
}
