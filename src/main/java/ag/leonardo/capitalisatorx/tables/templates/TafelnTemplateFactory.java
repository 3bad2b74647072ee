/*
 * Builds and caches a three-level tree of table templates: a root folder, three category folders
 * under it, and leaf templates that each pair a label from Messages with an icon type and a table
 * model id. getTafelnTemplates returns the cached root and rebuilds it on first use or on request.
 * createTafelnTemplates sets the shared static root first, and the three category builders then
 * read it as the parent for their folders. Every node gets its parent through the constructor and
 * is also passed to that parent's addChild, so each link is set from both sides.
 */
package ag.leonardo.capitalisatorx.tables.templates;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateFolder;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.images.Icons;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;

/**
 * Has only static members and one static field, so every caller shares the same tree until a
 * rebuild replaces it.
 */
public class TafelnTemplateFactory {

	//*******************************************************************
	//*** Methods
	//*******************************************************************

	private static TemplateFolder tafelnTemplatesRoot;

	
	
	/**
	 * With doAlways false, the tree is built once and the same root is returned on later calls;
	 * with true, a new tree is built every time and the static field points to it, while roots
	 * returned earlier keep their old, separate nodes.
	 */
	public static TemplateTreeNode getTafelnTemplates(boolean doAlways) {
		// The null check makes the first call build the tree even when doAlways is false.
		if (doAlways || tafelnTemplatesRoot == null) {
			createTafelnTemplates();
		}
		// Never null after the branch above, because createTafelnTemplates always assigns the
		// field.
		return tafelnTemplatesRoot;
	}

	//*******************************************************************
	//*** Private methods
	//*******************************************************************

	private static void createTafelnTemplates() {
		// The root must be assigned before the three builders run, because each of them reads
		// tafelnTemplatesRoot as the parent of its folder and would get the old tree, or null on
		// the first build, otherwise.
		tafelnTemplatesRoot = new TemplateFolder(null, "root");
		// The three calls run in this order, so the folders reach the root's addChild as
		// mortality, activity, then additional tables.
		createMortalitaetTemplates();
		createAktivitaetTemplates();
		createZusatzTemplates();
	}

	/**
	 * Adds the mortality folder and 11 leaf templates to it, all with the TAFELN_M icon.
	 */
	private static void createMortalitaetTemplates() {
		// The folder is given the root as parent here and is added to the root's children on the
		// next line; both steps are needed to link the node both ways.
		TemplateFolder mortalitaettafelnAufEinLeben = new TemplateFolder(tafelnTemplatesRoot, Messages.Tafeln_Mortalitaetstafeln);
		tafelnTemplatesRoot.addChild(mortalitaettafelnAufEinLeben);

		// Each leaf follows the same four steps: create with the folder as parent, set the icon,
		// add to the folder, then set the model id; the label and the model id use the same
		// suffix, here M1x.
		TafelTemplate template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M1x);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		// The model id is set after addChild, so anything that reads the id while the child is
		// being added does not see it yet.
		template.setTafelModelId(TableModelFactory.TafelModelId.M1x);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M1y);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M1y);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M2x);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M2x);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M2y);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M2y);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M3x);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M3x);

		// M3 and M4 have two y variants each, suffixed 64 and 65, each with its own label and
		// model id, while M1 and M2 have one y entry each.
		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M3y64);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M3y64);
		
		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M3y65);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M3y65);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M4x);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M4x);

		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M4y64);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M4y64);
		
		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M4y65);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M4y65);

		// M5xy is the only mortality entry with a combined xy suffix and closes the folder.
		template = new TafelTemplate(mortalitaettafelnAufEinLeben, Messages.Tafeln_M5xy);	
		template.setIconType(Icons.IconType.TAFELN_M);
		mortalitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.M5xy);
	}

	/**
	 * Adds the activity folder and 12 leaf templates, all with the TAFELN_A icon, following the
	 * same steps as the mortality builder.
	 */
	private static void createAktivitaetTemplates() {
		// Parent and child link are set exactly as for the mortality folder, so this folder is the
		// root's second child.
		TemplateFolder aktivitaettafelnAufEinLeben = new TemplateFolder(tafelnTemplatesRoot, Messages.Tafeln_Aktivitaetstafeln);
		tafelnTemplatesRoot.addChild(aktivitaettafelnAufEinLeben);

		TafelTemplate template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A1x);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A1x);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A1y);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A1y);


		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A2x);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A2x);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A2y);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A2y);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A3x);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A3x);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A3y64);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A3y64);
		
		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A3y65);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A3y65);

		// From A4 on, the suffixes are ordered pairs: A4xy and A4yx are separate templates with
		// separate model ids.
		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A4xy);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A4xy);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A4yx);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A4yx);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A5xy);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A5xy);

		// A5yx is split by the 64 and 65 suffixes like M3y and M4y, while A5xy has a single entry.
		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A5yx64);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A5yx64);

		template = new TafelTemplate(aktivitaettafelnAufEinLeben, Messages.Tafeln_A5yx65);	
		template.setIconType(Icons.IconType.TAFELN_A);
		aktivitaettafelnAufEinLeben.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.A5yx65);
	}
	
	/**
	 * Adds the folder for additional tables with nine templates, Z1 to Z9, all using the
	 * TAFELN_ZUSATZ icon.
	 */
	private static void createZusatzTemplates() {
		TemplateFolder zusatztafeln = new TemplateFolder(tafelnTemplatesRoot, Messages.Tafeln_Zusatztafeln);
		tafelnTemplatesRoot.addChild(zusatztafeln);

		// Labels and model ids run in parallel from Z1 to Z9, so adding an entry needs a matching
		// Messages constant and TafelModelId value.
		TafelTemplate template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z1);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z1);
		
		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z2);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z2);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z3);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z3);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z4);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z4);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z5);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z5);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z6);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z6);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z7);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z7);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z8);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		template.setTafelModelId(TableModelFactory.TafelModelId.Z8);

		template = new TafelTemplate(zusatztafeln, Messages.Tafeln_Z9);	
		template.setIconType(Icons.IconType.TAFELN_ZUSATZ);
		zusatztafeln.addChild(template);
		// Z9 is the last child added, so it ends the last folder of the tree.
		template.setTafelModelId(TableModelFactory.TafelModelId.Z9);			
	}
}
