/*
 * Builds the tree of interest-calculation templates on first request and hands back the same tree
 * afterwards. The tree is a folder named "root" with five ZinsenTemplate children. Each child has
 * the ZINSEN icon, a display name taken from Messages and a ZinsenModelFactory.ZinsenModelId.
 * getZinsenTemplates is the entry point: it runs createZinsenTemplates while the static root is
 * still null, then returns that cached root.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateFolder;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.images.Icons;

public class ZinsenTemplateFactory {
	
	/**
	 * Cached root of the tree. It stays null until the first getZinsenTemplates call and then
	 * holds the same node objects for every later caller.
	 */
	private static TemplateFolder zinsenTemplatesRoot;
	
	// ===== Class API ==================================================================================================
	
	public static TemplateTreeNode getZinsenTemplates() {
		// Null is the only "not yet built" marker. createZinsenTemplates assigns the field before
		// it returns, so later calls skip the build.
		if (zinsenTemplatesRoot == null) {
			createZinsenTemplates();
		}
		return zinsenTemplatesRoot;
	}
	
	// ===== Class implementation =======================================================================================
	
	private static void createZinsenTemplates() {
		// The root has no parent (null). It must be stored in the field first, because each child
		// below is constructed with it as its parent.
		zinsenTemplatesRoot = new TemplateFolder(null, "root");
		ZinsenTemplate einmaligeGeldanlage;
		// Every template follows the same steps: construct it with the root as parent, set the
		// icon, display name and model id, then attach it with addChild. A further template needs
		// the same block.
		einmaligeGeldanlage = new ZinsenTemplate(ZinsenTemplateFactory.zinsenTemplatesRoot);
		einmaligeGeldanlage.setIconType(Icons.IconType.ZINSEN);
		einmaligeGeldanlage.setDisplayName(Messages.Zinsrechner);
		einmaligeGeldanlage.setTemplateId(ZinsenModelFactory.ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		ZinsenTemplateFactory.zinsenTemplatesRoot.addChild(einmaligeGeldanlage);
		ZinsenTemplate zinseszinstabelle;
		zinseszinstabelle = new ZinsenTemplate(ZinsenTemplateFactory.zinsenTemplatesRoot);
		zinseszinstabelle.setIconType(Icons.IconType.ZINSEN);
		zinseszinstabelle.setDisplayName(Messages.Zinseszinstabelle);
		zinseszinstabelle.setTemplateId(ZinsenModelFactory.ZinsenModelId.ZINSESZINSTABELLE_ID);
		ZinsenTemplateFactory.zinsenTemplatesRoot.addChild(zinseszinstabelle);
		ZinsenTemplate unterschiedlichenFaelligkeiten;
		unterschiedlichenFaelligkeiten = new ZinsenTemplate(ZinsenTemplateFactory.zinsenTemplatesRoot);
		unterschiedlichenFaelligkeiten.setIconType(Icons.IconType.ZINSEN);
		unterschiedlichenFaelligkeiten.setDisplayName(Messages.Zinsstaffelung);
		unterschiedlichenFaelligkeiten.setTemplateId(ZinsenModelFactory.ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID);
		ZinsenTemplateFactory.zinsenTemplatesRoot.addChild(unterschiedlichenFaelligkeiten);
		ZinsenTemplate regelmaessigeSparraten;
		regelmaessigeSparraten = new ZinsenTemplate(ZinsenTemplateFactory.zinsenTemplatesRoot);
		regelmaessigeSparraten.setIconType(Icons.IconType.ZINSEN);
		regelmaessigeSparraten.setDisplayName(Messages.Sparrechner);
		regelmaessigeSparraten.setTemplateId(ZinsenModelFactory.ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		ZinsenTemplateFactory.zinsenTemplatesRoot.addChild(regelmaessigeSparraten);
		ZinsenTemplate renteAusKapitalvermoegen;
		renteAusKapitalvermoegen = new ZinsenTemplate(ZinsenTemplateFactory.zinsenTemplatesRoot);
		renteAusKapitalvermoegen.setIconType(Icons.IconType.ZINSEN);
		renteAusKapitalvermoegen.setDisplayName(Messages.Entnahmeplan);
		renteAusKapitalvermoegen.setTemplateId(ZinsenModelFactory.ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID);
		ZinsenTemplateFactory.zinsenTemplatesRoot.addChild(renteAusKapitalvermoegen);
	}
}
