/*
 * Picks the part factory that opens a given template in the editor area. getFactory tests the
 * template ID against five fixed groups of model IDs, in the order Kapitalisieren, Verrentung,
 * Verzinsen, table and Tafel. It then builds the matching factory with the shared editor stack and
 * the injected application. The editor stack is looked up in the application model only once and
 * cached in a static field. At that first lookup, its tab folder is also made a drop target for
 * files. All state is static, so callers use the class without creating an instance.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.essentials.utils.DndUtils;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TafelModelId;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;

import jakarta.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.custom.CTabFolder;

public class FactoryCreator {
	/**
	 * Static injected fields; getEditorstack dereferences modelService, and both must be set
	 * before the first getFactory call.
	 */
	@Inject
	protected static MApplication application;
	@Inject
	protected static EModelService modelService;
	/**
	 * Cached editor stack shared by every factory this class builds; it stays null until the first
	 * getFactory call that matches a group.
	 */
	private static MPartStack editorstack;
	
	/**
	 * Each call builds a new factory; the editor stack is looked up only when a group matches.
	 * Example: ZINSESZINSTABELLE_ID fails the Kapitalisieren and Verrentung checks, passes
	 * isVerzinsenTemplate, and gives a PartFactoryVerzinsen.
	 */
	public static PartFactory getFactory(TemplateId templateId) {
		if (isKapitalisierenTemplate(templateId)) {
			return new PartFactoryKapitalisieren(getEditorstack(), application);
		} else if (isVerrentungTemplate(templateId)) {
			return new PartFactoryVerrentung(getEditorstack(), application);
		} else if (isVerzinsenTemplate(templateId)) {
			return new PartFactoryVerzinsen(getEditorstack(), application);
		} else if (isTableTemplate(templateId)) {
			return new PartFactoryTabellen(getEditorstack(), application);
		} else if (isTafelnTemplate(templateId)) {
			return new PartFactoryTafeln(getEditorstack(), application);
		}		
		// Any ID outside the five groups, including null, ends here, so callers must handle a null
		// factory.
		return null;
	}
	
	/**
	 * The form "!a && !b && ... ? false : true" is true exactly when templateId equals at least
	 * one listed ID. equals is called on the constants, so a null templateId gives false rather
	 * than an exception.
	 */
	public static boolean isKapitalisierenTemplate(TemplateId templateId) { 
		return !ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID.equals(templateId) &&
				!ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID.equals(templateId) &&
				!ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID.equals(templateId) &&
				!ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID.equals(templateId) &&
				!ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID.equals(templateId) &&				
				!ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID.equals(templateId) &&
				!ModelId.KAPITALISIEREN_ZEITRENTE_ID.equals(templateId) ? false : true;
	}
	
	/**
	 * Same membership test as isKapitalisierenTemplate, over the seven Verrentung model IDs.
	 */
	public static boolean isVerrentungTemplate(TemplateId templateId) {
		return !ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID.equals(templateId) &&
				!ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID.equals(templateId) &&
				!ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID.equals(templateId) &&
				!ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID.equals(templateId) &&
				!ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID.equals(templateId) && 
				!ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID.equals(templateId) &&
				!ModelId.VERRENTUNG_ZEITRENTE_ID.equals(templateId) ? false : true;
	}	

	/**
	 * Same membership test over the six interest model IDs; a match makes getFactory return a
	 * PartFactoryVerzinsen.
	 */
	public static boolean isVerzinsenTemplate(TemplateId templateId) {
		return !ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID.equals(templateId) &&
				!ZinsenModelId.ZINSESZINSTABELLE_ID.equals(templateId) &&
				!ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID.equals(templateId) &&
				!ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID.equals(templateId) &&
				!ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID.equals(templateId) &&
				!ZinsenModelId.BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID.equals(templateId) ? false : true;
	}	
	
	/**
	 * Same membership test over the table model IDs; it is checked only after the three earlier
	 * groups have failed to match.
	 */
	public static boolean isTableTemplate(TemplateId templateId) {
		return !TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG.equals(templateId) &&
				!TableModelId.M1_MITTLERE_LEBENSERWARTUNG.equals(templateId) &&
				!TableModelId.M_KORREKTURFAKTOREN.equals(templateId) &&
				!TableModelId.M1_LEBENSLAENGLICH_ID.equals(templateId) &&
				!TableModelId.M1_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.M2L_LEBENSLAENGLICH_ID.equals(templateId) &&
				!TableModelId.M2L_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.M2U_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.M2K_LEBENSLAENGLICH_ID.equals(templateId) &&
				!TableModelId.M2K_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.A1_GRUNDLAGEN_AUSSCHEIDORDNUNG.equals(templateId) &&
				!TableModelId.A1_MITTLERE_AKTIVITAETSDAUER.equals(templateId) &&
				!TableModelId.A_INVALIDISIERUNGSABZUG.equals(templateId) &&
				!TableModelId.A_KORREKTURFAKTOREN.equals(templateId) &&
				!TableModelId.A1_LEBENSLAENGLICH_ID.equals(templateId) &&
				!TableModelId.A1_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.A2_LEBENSLAENGLICH_ID.equals(templateId) &&
				!TableModelId.A2K_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.A2L_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.A2U_TEMPORAER_ID.equals(templateId) &&
				!TableModelId.ZEITRENTE_BARWERT_ID.equals(templateId) &&
				!TableModelId.ZEITRENTE_ENDWERT_ID.equals(templateId) &&
				!TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID.equals(templateId) &&
				!TableModelId.WIEDERVERHEIRATUNG_ID.equals(templateId) &&
				!TableModelId.ABZINSUNGSFAKTOREN.equals(templateId) &&
				!TableModelId.AUFZINSUNGSFAKTOREN.equals(templateId) ? false : true;
	}

	/**
	 * Same membership test over the Tafel model IDs; this is the last group getFactory tries
	 * before returning null.
	 */
	public static boolean isTafelnTemplate(TemplateId templateId) {
		return !TafelModelId.M1x.equals(templateId) &&
				!TafelModelId.M1y.equals(templateId) &&
				!TafelModelId.M2x.equals(templateId) &&
				!TafelModelId.M2y.equals(templateId) &&
				!TafelModelId.M3x.equals(templateId) &&
				!TafelModelId.M3y64.equals(templateId) &&
				!TafelModelId.M3y65.equals(templateId) &&
				!TafelModelId.M4x.equals(templateId) &&
				!TafelModelId.M4y64.equals(templateId) &&
				!TafelModelId.M4y65.equals(templateId) &&
				!TafelModelId.M5xy.equals(templateId) &&
				!TafelModelId.A1x.equals(templateId) &&
				!TafelModelId.A1y.equals(templateId) &&
				!TafelModelId.A2x.equals(templateId) &&
				!TafelModelId.A2y.equals(templateId) &&
				!TafelModelId.A3x.equals(templateId) &&
				!TafelModelId.A3y64.equals(templateId) &&
				!TafelModelId.A3y65.equals(templateId) &&
				!TafelModelId.A4xy.equals(templateId) &&
				!TafelModelId.A4yx.equals(templateId) &&
				!TafelModelId.A5xy.equals(templateId) &&
				!TafelModelId.A5yx64.equals(templateId) &&
				!TafelModelId.A5yx65.equals(templateId) &&
				!TafelModelId.Z1.equals(templateId) &&
				!TafelModelId.Z2.equals(templateId) &&
				!TafelModelId.Z3.equals(templateId) &&
				!TafelModelId.Z4.equals(templateId) &&
				!TafelModelId.Z5.equals(templateId) &&
				!TafelModelId.Z6.equals(templateId) &&
				!TafelModelId.Z7.equals(templateId) &&
				!TafelModelId.Z8.equals(templateId) &&
				!TafelModelId.Z9.equals(templateId) ? false : true;
	}	
	
	/**
	 * The first call finds the stack by its element ID in the application model and registers file
	 * drops on its CTabFolder widget. Later calls return the cached stack, so the drop setup runs
	 * only once.
	 */
	private static MPartStack getEditorstack() {
		if (editorstack == null) {
			editorstack = (MPartStack) modelService.find("ag.leonardo.capitalisatorx.runtime.partstack.editors", application);
			DndUtils.enableFilesDropToTarget((CTabFolder)editorstack.getWidget());
		}
		return editorstack;
	}	
}
