/*
 * Checks each File handler's canExecute against parts built here. The object an MPart holds
 * decides which handlers apply, through the editor interfaces it implements, and the MPart's dirty
 * flag decides Save and Save All. Handlers that judge one part get the part directly. Those that
 * judge all parts get a proxy part service that answers getActivePart, getParts and getDirtyParts
 * from the given parts.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.ExcelExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.commons.ui.editors.SaveableEditor;

/**
 * When the File menu's commands are offered: they follow the active part's editor object (and its
 * dirty flag), Save All and Close All look at all parts.
 */
class HandlerEnablementTest {

	/** A worksheet as the handlers see it: saveable, printable and exportable as PDF, not as Excel. */
	static class Blatt extends SaveableEditor implements Printable, PdfExportable {
		@Override
		public TemplateId getTemplateId() {
			return null;
		}

		@Override
		public boolean isDirty() {
			// Stays false even when the test marks the part dirty; SaveHandler's enablement below
			// changes only with MPart.setDirty.
			return false;
		}

		@Override
		public Boolean canSave(String path, Shell shell) {
			return true;
		}

		@Override
		public void saveDocumentToPath(String path) {
		}

		@Override
		public void setFocus() {
		}

		@Override
		public void print() {
		}

		@Override
		public void exportAsPdf() {
		}
	}

	/** A table: printable and exportable as PDF and Excel, nothing to save. */
	static class Tabelle implements Printable, PdfExportable, ExcelExportable {
		@Override
		public void print() {
		}

		@Override
		public void exportAsPdf() {
		}

		@Override
		public void exportAsExcel() {
		}
	}

	private static MPart part(Object editor, boolean dirty) {
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.setObject(editor);
		part.setDirty(dirty);
		return part;
	}

	/**
	 * The active part need not be among all and may be null; getDirtyParts filters all by the
	 * MPart dirty flag, and any other call returns null.
	 */
	private static EPartService parts(MPart active, MPart... all) {
		return (EPartService) Proxy.newProxyInstance(HandlerEnablementTest.class.getClassLoader(),
				new Class<?>[] { EPartService.class }, (p, m, a) -> switch (m.getName()) {
				case "getActivePart" -> active;
				case "getParts" -> List.of(all);
				case "getDirtyParts" -> List.of(all).stream().filter(MPart::isDirty).toList();
				default -> null;
				});
	}

	@Test
	void aktiverTeilOhneEditorObjekt() {
		// Three parts without an editor object: no active part, a part with a null object, and a
		// part holding a plain String; every single-part handler must refuse each.
		for (MPart active : new MPart[] { null, part(null, false), part("Navigation", false) }) {
			assertFalse(new CloseHandler().canExecute(active));
			assertFalse(new PdfExportHandler().canExecute(active));
			assertFalse(new PrintHandler().canExecute(active));
			assertFalse(new ExcelExportHandler().canExecute(active));
		}
		MPart navigation = part("Navigation", false);
		// With only a navigation part open, the handlers that look at the whole part service stay
		// off as well.
		assertFalse(new SaveAsHandler().canExecute(parts(navigation, navigation)));
		assertFalse(new CloseAllHandler().canExecute(parts(navigation, navigation)));
		assertFalse(new SaveAllHandler().canExecute(parts(navigation, navigation)));
	}

	@Test
	void aktivesArbeitsblatt() {
		MPart blatt = part(new Blatt(), false);
		assertTrue(new CloseHandler().canExecute(blatt));
		assertTrue(new PdfExportHandler().canExecute(blatt));
		assertTrue(new PrintHandler().canExecute(blatt));
		// Blatt is not ExcelExportable, so Excel export stays off.
		assertFalse(new ExcelExportHandler().canExecute(blatt));
		// A clean worksheet leaves Save off and Save All off, since getDirtyParts is empty; after
		// setDirty(true) both turn on.
		assertFalse(new SaveHandler().canExecute(blatt));
		assertFalse(new SaveAllHandler().canExecute(parts(blatt, blatt)));
		blatt.setDirty(true);
		assertTrue(new SaveHandler().canExecute(blatt));
		assertTrue(new SaveAllHandler().canExecute(parts(blatt, blatt)));
		// Close All needs no active part; with active null it still finds the worksheet next to
		// the navigation part.
		assertTrue(new CloseAllHandler().canExecute(parts(null, part("Navigation", false), blatt)));
	}

	@Test
	void aktiveTabelle() {
		MPart tabelle = part(new Tabelle(), false);
		assertTrue(new ExcelExportHandler().canExecute(tabelle));
		assertTrue(new PdfExportHandler().canExecute(tabelle));
		assertTrue(new PrintHandler().canExecute(tabelle));
		// Tabelle is not a SaveableEditor, and Save As stays off for it.
		assertFalse(new SaveAsHandler().canExecute(parts(tabelle, tabelle)));
	}
}
