/*
 * Checks FactoryCreator's category predicates and getFactory over the four template id enums. The
 * first test takes every constant of ModelId, ZinsenModelId, TableModelId and TafelModelId and
 * requires that exactly one predicate, the one for its expected category, returns true. The second
 * sets FactoryCreator's static modelService to a proxy whose find returns a part stack backed by a
 * CTabFolder. It then asks getFactory for one id of each category and for an id of no category.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TafelModelId;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;

/**
 * The navigation's choice of editor for a template: each template id belongs to exactly one
 * category, and getFactory hands out that category's part factory.
 */
class FactoryCreatorTest {

	/**
	 * Collects every constant of the four enums; other TemplateId types, like the anonymous one
	 * below, are not covered here.
	 */
	private static List<TemplateId> allIds() {
		List<TemplateId> ids = new ArrayList<>(Arrays.asList(ModelId.values()));
		ids.addAll(Arrays.asList(ZinsenModelId.values()));
		ids.addAll(Arrays.asList(TableModelId.values()));
		ids.addAll(Arrays.asList(TafelModelId.values()));
		return ids;
	}

	@Test
	void jedeVorlageGehoertZuGenauEinerKategorie() {
		for (TemplateId id : allIds()) {
			// ModelId is split by name prefix: KAPITALISIEREN_ZEITRENTE_ID counts as
			// Kapitalisieren, and any other ModelId, such as VERRENTUNG_ZEITRENTE_ID, counts as
			// Verrentung.
			boolean kap = id instanceof ModelId m && m.name().startsWith("KAPITALISIEREN");
			boolean[] expected = { kap, id instanceof ModelId && !kap, id instanceof ZinsenModelId,
					id instanceof TableModelId, id instanceof TafelModelId };
			boolean[] actual = { FactoryCreator.isKapitalisierenTemplate(id), FactoryCreator.isVerrentungTemplate(id),
					FactoryCreator.isVerzinsenTemplate(id), FactoryCreator.isTableTemplate(id),
					FactoryCreator.isTafelnTemplate(id) };
			// Comparing whole arrays with the id as message names the failing id and shows both a
			// missing and an extra category.
			assertArrayEquals(expected, actual, id.toString());
		}
	}

	@Test
	void getFactoryLiefertDieFabrikDerKategorie() {
		Shell shell = new Shell(Display.getDefault());
		try {
			MPartStack stack = MBasicFactory.INSTANCE.createPartStack();
			// The stack holds a real widget on a live shell; find is the only model-service call
			// answered, and every other call returns null.
			stack.setWidget(new CTabFolder(shell, SWT.NONE));
			// modelService is static, so this proxy stays set after the test for anything else
			// that reads FactoryCreator.
			FactoryCreator.modelService = (EModelService) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { EModelService.class }, (p, m, a) -> "find".equals(m.getName()) ? stack : null);
			assertInstanceOf(PartFactoryKapitalisieren.class, FactoryCreator.getFactory(ModelId.KAPITALISIEREN_ZEITRENTE_ID));
			assertInstanceOf(PartFactoryVerrentung.class, FactoryCreator.getFactory(ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID));
			assertInstanceOf(PartFactoryVerzinsen.class, FactoryCreator.getFactory(ZinsenModelId.ZINSESZINSTABELLE_ID));
			assertInstanceOf(PartFactoryTabellen.class, FactoryCreator.getFactory(TableModelId.M1_LEBENSLAENGLICH_ID));
			assertInstanceOf(PartFactoryTafeln.class, FactoryCreator.getFactory(TafelModelId.M1x));
			// An id of no category yields null rather than an exception.
			assertNull(FactoryCreator.getFactory(new TemplateId() {
			}));
		} finally {
			shell.dispose();
		}
	}
}
