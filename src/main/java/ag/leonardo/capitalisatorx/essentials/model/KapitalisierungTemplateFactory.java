/*
 * Builds, on first request only, a static tree of capitalisation templates under a root folder and
 * hands back that same tree on every later call. The shape depends on how many entries
 * RechnungsgrundlagenPreferenceHelper.getRechnungsgrundlagen returns when the tree is first built.
 * With exactly one entry, mortality leaves sit directly under the root. With more than one, the
 * tree gets a Mortalitaet folder and an Aktivitaet folder. With none, neither appears. A Zeitrente
 * folder is appended last in every case. The create methods all attach nodes to the shared static
 * root, so it must be assigned before any of them runs.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateFolder;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.images.Icons;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;

import java.util.List;

public final class KapitalisierungTemplateFactory {
	/**
	 * Cached root of the tree; null until the first call to getKapitalisierenTemplates, and no
	 * shown code resets it, so the preference list is read only once.
	 */
	private static TemplateFolder kapitalisierungTemplatesRoot;

	private KapitalisierungTemplateFactory() {
	}
	
	
	/**
	 * Builds the tree on the first call and returns the same root instance on every later call.
	 */
	public static TemplateTreeNode getKapitalisierenTemplates() {
		if (kapitalisierungTemplatesRoot == null) {
			createKapitalisierungTemplates();
		}
		
		return kapitalisierungTemplatesRoot;
	}


	private static void createKapitalisierungTemplates() {
		// The root has no parent; it is assigned before the helpers below run because each of them
		// reads this field.
		kapitalisierungTemplatesRoot = new TemplateFolder(null, "root");

		final List<String> list = RechnungsgrundlagenPreferenceHelper.getRechnungsgrundlagen();
		// Example: a list of one entry gives the flat mortality layout, a list of three gives both
		// Mortalitaet and Aktivitaet folders, and an empty list skips both branches so the root
		// holds only Zeitrente.
		if (list.size() == 1) {
			createLonelyMortalitaetKapitalisierungTemplates();
		} else if (list.size() > 1){
			createMortalitaetKapitalisierungTemplates();
			createAktivitaetKapitalisierungTemplates();
		}
		
		// Runs regardless of the list size, so Zeitrente is always the root's last child.
		createZeitrenteKapitalisierungTemplates();
	}


	private static void createZeitrenteKapitalisierungTemplates() {
		TemplateFolder zeitrenteFolder = new TemplateFolder(kapitalisierungTemplatesRoot, Messages.Zeitrente);
		kapitalisierungTemplatesRoot.addChild(zeitrenteFolder);
		
		KapitalisierungVerrentungTemplate zeitrente = new KapitalisierungVerrentungTemplate(kapitalisierungTemplatesRoot);
		zeitrente.setIconType(Icons.IconType.ESSENTIALS_Z);
		zeitrente.setDisplayName(Messages.Zeitrente);
		zeitrente.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		zeitrenteFolder.addChild(zeitrente);
	}


	/**
	 * Adds an Aktivitaet folder holding one single-life leaf and a two-life subfolder with two
	 * leaves, all using the ESSENTIALS_A icon and the Aktivitaet model ids.
	 */
	private static void createAktivitaetKapitalisierungTemplates() {
		TemplateFolder aktivitaet = new TemplateFolder(kapitalisierungTemplatesRoot, Messages.Aktivitaet);
		kapitalisierungTemplatesRoot.addChild(aktivitaet);
		
		KapitalisierungVerrentungTemplate aktivitaetEinLeben = new KapitalisierungVerrentungTemplate(aktivitaet);
		aktivitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_A);
		aktivitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
		aktivitaetEinLeben.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID);		
		aktivitaet.addChild(aktivitaetEinLeben);
		
		TemplateFolder aktivitaetZweiLeben = new TemplateFolder(aktivitaet, Messages.auf_zwei_Leben);
		aktivitaet.addChild(aktivitaetZweiLeben);
		
		KapitalisierungVerrentungTemplate aktivitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(aktivitaetZweiLeben);
		aktivitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_A);
		aktivitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_fruehere_Ausscheiden_A_M);
		aktivitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID);
		aktivitaetZweiLeben.addChild(aktivitaetZweiLebenKuerzere);
		
		KapitalisierungVerrentungTemplate aktivitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(aktivitaetZweiLeben);
		aktivitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_A);
		aktivitaetZweiLebenLaengere.setDisplayName(Messages.auf_die_laengere_Aktivitaet_A_A);
		aktivitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID);
		aktivitaetZweiLeben.addChild(aktivitaetZweiLebenLaengere);
	}
	
	
	/**
	 * Mirrors the Aktivitaet layout with the ESSENTIALS_M icon and the mortality model ids.
	 */
	private static void createMortalitaetKapitalisierungTemplates() {
		TemplateFolder mortalitaet = new TemplateFolder(kapitalisierungTemplatesRoot, Messages.Mortalitaet);
		kapitalisierungTemplatesRoot.addChild(mortalitaet);

		KapitalisierungVerrentungTemplate mortalitaetEinLeben = new KapitalisierungVerrentungTemplate(mortalitaet);
		mortalitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
		mortalitaetEinLeben.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID);
		mortalitaet.addChild(mortalitaetEinLeben);
		
		TemplateFolder mortalitaetZweileben = new TemplateFolder(mortalitaet, Messages.auf_zwei_Leben);
		mortalitaet.addChild(mortalitaetZweileben);
		
		KapitalisierungVerrentungTemplate mortalitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
		mortalitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_kuerzere_Leben_M_M);
		mortalitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID);
		mortalitaetZweileben.addChild(mortalitaetZweiLebenKuerzere);
		
		KapitalisierungVerrentungTemplate mortalitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
		mortalitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetZweiLebenLaengere.setDisplayName(Messages.auf_das_laengere_Leben_M_M);
		mortalitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID);
		mortalitaetZweileben.addChild(mortalitaetZweiLebenLaengere);
	}
	
	
	/**
	 * Produces the same three mortality leaves with the same model ids as
	 * createMortalitaetKapitalisierungTemplates, but attaches the single-life leaf and the
	 * two-life folder directly to the root instead of to a Mortalitaet folder.
	 */
	private static void createLonelyMortalitaetKapitalisierungTemplates() {
		KapitalisierungVerrentungTemplate mortalitaetEinLeben = new KapitalisierungVerrentungTemplate(kapitalisierungTemplatesRoot);
		mortalitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
		mortalitaetEinLeben.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID);
		kapitalisierungTemplatesRoot.addChild(mortalitaetEinLeben);
		
		TemplateFolder mortalitaetZweileben = new TemplateFolder(kapitalisierungTemplatesRoot, Messages.auf_zwei_Leben);
		kapitalisierungTemplatesRoot.addChild(mortalitaetZweileben);
		
		KapitalisierungVerrentungTemplate mortalitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
		mortalitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_kuerzere_Leben_M_M);
		mortalitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID);
		mortalitaetZweileben.addChild(mortalitaetZweiLebenKuerzere);
		
		KapitalisierungVerrentungTemplate mortalitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
		mortalitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_M);
		mortalitaetZweiLebenLaengere.setDisplayName(Messages.auf_das_laengere_Leben_M_M);
		mortalitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID);
		mortalitaetZweileben.addChild(mortalitaetZweiLebenLaengere);
	}

}
