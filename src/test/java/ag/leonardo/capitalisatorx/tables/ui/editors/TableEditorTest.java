package ag.leonardo.capitalisatorx.tables.ui.editors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;

import java.lang.reflect.Method;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The parameters the table editor hands to its PDF export; the temporary tables take them from the
 * pairs of the Excel export.
 */
class TableEditorTest {

	@BeforeAll
	static void init() {
		TestPlatform.init();
		Display.getDefault();
	}

	/** The payment mode (preference default: monthly in advance) is written as the combo shows it. */
	@Test
	void exportsGiveThePaymentModeInTheProgramsLanguage() throws Exception {
		// The label is replaced by a text no default could produce, so a match proves the
		// parameter is read from Messages. The finally block puts the original back for later
		// tests.
		String label = Messages.Zahlungsweise_monatlichvorschuessig;
		Messages.Zahlungsweise_monatlichvorschuessig = "mensuel, d'avance";
		try {
			// fillParams is private and is reached by reflection.
			Method fillParams = TableEditor.class.getDeclaredMethod("fillParams", CapxReportJaxb.class);
			fillParams.setAccessible(true);
			for (TableModelId id : new TableModelId[] { TableModelId.A1_LEBENSLAENGLICH_ID, TableModelId.A1_TEMPORAER_ID }) {
				MPart part = MBasicFactory.INSTANCE.createPart();
				// The editor takes its input from the part's transient data under "editorInput".
				part.getTransientData().put("editorInput", new TableEditorInput(id));
				CapxReportJaxb capx = new CapxReportJaxb();
				TableEditor editor = new TableEditor(part);
				fillParams.invoke(editor, capx);
				// Disposed before the assertion, so a failure for the first id does not leave the
				// editor open.
				editor.dispose();
				assertTrue(capx.getGeneralParamSection().getGeneralParameters().stream()
						.anyMatch(p -> "mensuel, d'avance".equals(p.getGeneralParamValue())), id.name());
			}
		} finally {
			Messages.Zahlungsweise_monatlichvorschuessig = label;
		}
	}
}
