/*
 * Builds a tree of Verrentung templates once and hands out its root. getVerrentungTemplates
 * creates the tree on the first call and keeps it in a static field, so later calls return the
 * same root, and Rechnungsgrundlagen preferences changed after that call are not reflected. The
 * shape depends on how many Rechnungsgrundlagen the preferences return. With exactly one, the
 * mortality templates sit directly under the root. With more than one, a Mortalitaet folder and an
 * Aktivitaet folder are added, and with none, neither is. In every case a Zeitrente folder is
 * appended last.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateFolder;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.images.Icons;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;

import java.util.List;

/**
 * Static-only factory. Each template is built with its parent passed to the constructor and is
 * then added to that parent with addChild, so both links are set by hand at every step.
 */
public class VerrentungTemplateFactory
{
    /**
     * Cached root folder. It stays null until the first call to getVerrentungTemplates and is then
     * shared by all callers.
     */
    private static TemplateFolder verrentungTemplatesRoot;
    
    public static TemplateTreeNode getVerrentungTemplates()
    {
        // Lazy creation: only the first call builds the tree, and once the field is set the same
        // root is returned.
        if(verrentungTemplatesRoot == null)
            createVerrentungTemplates();
        
        return verrentungTemplatesRoot;
    }
    
    private static void createVerrentungTemplates()
    {
        // The root must be assigned before any helper runs, because every helper reads
        // verrentungTemplatesRoot as the parent for its folders or templates.
        verrentungTemplatesRoot = new TemplateFolder(null, "root");

        List<String> rechnungsgrundalgen = RechnungsgrundlagenPreferenceHelper.getRechnungsgrundlagen();
        // With one entry, the root's children are the mortality Einleben template, the mortality
        // auf_zwei_Leben folder and the Zeitrente folder. With two entries they are the
        // Mortalitaet, Aktivitaet and Zeitrente folders. An empty list leaves only the Zeitrente
        // folder.
        if(rechnungsgrundalgen.size() == 1){
            // tree root will be automatically the Mortalität template folder
            createLonelyMortalitaetVerrentungTemplates();
        }else if(rechnungsgrundalgen.size() > 1) {
            // The call order fixes the order of children under the root: Mortalitaet first, then
            // Aktivitaet.
            createMortalitaetVerrentungTemplates();
            createAktivitaetVerrentungTemplates();
        }
            
        // Runs after the branch, so the Zeitrente folder is always the root's last child.
        createZeitrenteVerrentungTemplates();
    }
    
    /**
     * Adds a Zeitrente folder holding a single Zeitrente template, which uses the same display
     * name as the folder.
     */
    private static void createZeitrenteVerrentungTemplates()
    {
        // Zeitrente folder
        TemplateFolder zeitrenteFolder = new TemplateFolder(verrentungTemplatesRoot, Messages.Zeitrente);
        verrentungTemplatesRoot.addChild(zeitrenteFolder);
        
        // Zeitrente
        KapitalisierungVerrentungTemplate zeitrente = new KapitalisierungVerrentungTemplate(zeitrenteFolder);
        zeitrente.setIconType(Icons.IconType.ESSENTIALS_Z);
        zeitrente.setDisplayName(Messages.Zeitrente);
        zeitrente.setTemplateId(ModelFactory.ModelId.VERRENTUNG_ZEITRENTE_ID);
        zeitrenteFolder.addChild(zeitrente);
    }
    
    /**
     * Adds the Aktivitaet folder. It holds an Einleben template directly, plus an auf_zwei_Leben
     * subfolder with the two two-life variants, all using the ESSENTIALS_A icon.
     */
    private static void createAktivitaetVerrentungTemplates()
    {
        // Activity Folder
        TemplateFolder aktivitaet = new TemplateFolder(verrentungTemplatesRoot, Messages.Aktivitaet);
        verrentungTemplatesRoot.addChild(aktivitaet);
        
        // Activity Einleben
        KapitalisierungVerrentungTemplate aktivitaetEinLeben = new KapitalisierungVerrentungTemplate(aktivitaet);
        aktivitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_A);
        aktivitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
        aktivitaetEinLeben.setTemplateId(ModelFactory.ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID);
        aktivitaet.addChild(aktivitaetEinLeben);
        
        // Activity Zweileben
        TemplateFolder aktivitaetZweiLeben = new TemplateFolder(aktivitaet, Messages.auf_zwei_Leben);
        // The subfolder is attached to aktivitaet before its children are filled. The braces below
        // only limit the scope of the local variables.
        aktivitaet.addChild(aktivitaetZweiLeben);
        {
            // Activity (K,K)
            KapitalisierungVerrentungTemplate aktivitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(aktivitaetZweiLeben);
            aktivitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_A);
            aktivitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_fruehere_Ausscheiden_A_M);
            aktivitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID);
            aktivitaetZweiLeben.addChild(aktivitaetZweiLebenKuerzere);
            
            // Activity (L,L)
            KapitalisierungVerrentungTemplate aktivitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(aktivitaetZweiLeben);
            aktivitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_A);
            aktivitaetZweiLebenLaengere.setDisplayName(Messages.auf_die_laengere_Aktivitaet_A_A);
            aktivitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID);
            aktivitaetZweiLeben.addChild(aktivitaetZweiLebenLaengere);
        }
    }
    
    /**
     * Same layout as the activity branch, but with the ESSENTIALS_M icon and the mortality
     * template ids, placed inside its own Mortalitaet folder.
     */
    private static void createMortalitaetVerrentungTemplates()
    {
        // Mortality folder
        TemplateFolder mortalitaet = new TemplateFolder(verrentungTemplatesRoot, Messages.Mortalitaet);
        verrentungTemplatesRoot.addChild(mortalitaet);
        
        // Mortality Einleben
        KapitalisierungVerrentungTemplate mortalitaetEinLeben = new KapitalisierungVerrentungTemplate(mortalitaet);
        mortalitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_M);
        mortalitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
        mortalitaetEinLeben.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID);
        mortalitaet.addChild(mortalitaetEinLeben);
        
        // Mortality Zweileben
        TemplateFolder mortalitaetZweileben = new TemplateFolder(mortalitaet, Messages.auf_zwei_Leben);
        mortalitaet.addChild(mortalitaetZweileben);
        {
            // Mortality (K,K)
            KapitalisierungVerrentungTemplate mortalitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
            mortalitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_M);
            mortalitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_kuerzere_Leben_M_M);
            mortalitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID);
            mortalitaetZweileben.addChild(mortalitaetZweiLebenKuerzere);
            
            // Mortality (L,L)
            KapitalisierungVerrentungTemplate mortalitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
            mortalitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_M);
            mortalitaetZweiLebenLaengere.setDisplayName(Messages.auf_das_laengere_Leben_M_M);
            mortalitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID);
            mortalitaetZweileben.addChild(mortalitaetZweiLebenLaengere);
        }
    }
    
    /**
     * Used when exactly one Rechnungsgrundlage exists. It creates the same templates and ids as
     * createMortalitaetVerrentungTemplates, but attaches them straight to the root with no
     * Mortalitaet folder in between.
     */
    private static void createLonelyMortalitaetVerrentungTemplates()
    {
        // Mortality Einleben
        KapitalisierungVerrentungTemplate mortalitaetEinLeben = new KapitalisierungVerrentungTemplate(verrentungTemplatesRoot);
        mortalitaetEinLeben.setIconType(Icons.IconType.ESSENTIALS_M);
        mortalitaetEinLeben.setDisplayName(Messages.auf_ein_Leben);
        mortalitaetEinLeben.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID);
        verrentungTemplatesRoot.addChild(mortalitaetEinLeben);
        
        // Mortality Zweileben
        TemplateFolder mortalitaetZweileben = new TemplateFolder(verrentungTemplatesRoot, Messages.auf_zwei_Leben);
        // The auf_zwei_Leben folder also hangs off the root, so its two templates end up one level
        // below the root.
        verrentungTemplatesRoot.addChild(mortalitaetZweileben);
        {
            // Mortality (K,K)
            KapitalisierungVerrentungTemplate mortalitaetZweiLebenKuerzere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
            mortalitaetZweiLebenKuerzere.setIconType(Icons.IconType.ESSENTIALS_M);
            mortalitaetZweiLebenKuerzere.setDisplayName(Messages.auf_das_kuerzere_Leben_M_M);
            mortalitaetZweiLebenKuerzere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID);
            mortalitaetZweileben.addChild(mortalitaetZweiLebenKuerzere);
            
            // Mortality (L,L)
            KapitalisierungVerrentungTemplate mortalitaetZweiLebenLaengere = new KapitalisierungVerrentungTemplate(mortalitaetZweileben);
            mortalitaetZweiLebenLaengere.setIconType(Icons.IconType.ESSENTIALS_M);
            mortalitaetZweiLebenLaengere.setDisplayName(Messages.auf_das_laengere_Leben_M_M);
            mortalitaetZweiLebenLaengere.setTemplateId(ModelFactory.ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID);
            mortalitaetZweileben.addChild(mortalitaetZweiLebenLaengere);
        }
    }
    
}
