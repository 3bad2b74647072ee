/*
 * Opens a saved worksheet file chosen by the user or passed in as a path. The whole file is read
 * into a string and classified twice from its content: getEditorId decides whether it is a
 * recognized worksheet at all, and getTemplateId maps the extracted model id to one of the known
 * template constants. Only when both succeed is the file handed to the navigation composite
 * singleton, queued on the UI thread. The editor id acts only as a gate, since the editor is
 * picked by openEditorForTemplateId from the template id. A missing file or unrecognized content
 * is silently ignored, an unknown template id is logged at info level, and a read failure is
 * logged as an error.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.CommonRegexUtil;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.corex.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenHandler {

	/**
	 * Filter pattern handed to the FileDialog in execute.
	 */
	public static final String[] EXTENSIONS = { "*.capx" }; //$NON-NLS-1$

	/**
	 * Returned by getEditorId; openFile only checks them for non-null and does not pass them on.
	 */
	public static final String KAPITALISIEREN_EDITOR_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor"; //$NON-NLS-1$
	public static final String VERRENTUNG_EDITOR_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentungEditor"; //$NON-NLS-1$
	public static final String ZINSEN_EDITOR_ID = "ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor"; //$NON-NLS-1$

	@Execute
	public void execute(Shell shell) {
		// SWT's FileDialog.open returns null when the user cancels, in which case nothing is
		// opened.
		FileDialog dialog = new FileDialog(shell);
		dialog.setFilterExtensions(EXTENSIONS);
		String path = dialog.open();
		if (path != null) {
			openFile(path);
		}
	}

	/**
	 * A path that does not exist returns without any message or log entry.
	 */
	public void openFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				String fileContent = readFileAsString(file.getAbsolutePath());
				// Null here means the rechenart matched neither prefix and the model id was empty,
				// so the file is ignored without logging.
				String editorId = getEditorId(fileContent);
				if (editorId != null) {
					String templateIdStr = CommonRegexUtil.getModelId(fileContent);
					TemplateId templateId = getTemplateId(templateIdStr);
					if (templateId != null) {
						// These final copies exist because the anonymous Runnable below can only
						// capture final locals.
						final PathEditorInput pathEditorInput = new PathEditorInput(new Path(file.getAbsolutePath()));
						final TemplateId id = templateId;
						// Display.getCurrent is non-null only on the UI thread, so openFile must
						// be called there; asyncExec runs the open after the current event has
						// been handled.
						Display.getCurrent().asyncExec(new Runnable() {
						    public void run() {
								NavigationComposite.getInstance().openEditorForTemplateId(id, pathEditorInput);
						    }
						});
					} else {
						LogUtil.logInfo(OpenHandler.class, "no template found for " + templateIdStr); //$NON-NLS-1$
					}
				}
			} catch (IOException e) {
				// Only read errors reach here; they are logged with the path and the user gets no
				// dialog.
				LogUtil.logError(OpenHandler.class, "failed to open file " + path, e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Compares the string with each known constant's toString in turn and returns the first match:
	 * 14 ModelId constants, then 6 ZinsenModelId constants. A null or unknown string matches
	 * nothing and yields null, so a new template needs a branch here or its files are logged as
	 * having no template.
	 */
	private TemplateId getTemplateId(String templateIdStr) {
		if (ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID;
		}
		if (ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID;
		}
		if (ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID;
		}
		if (ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID;
		}
		if (ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID;
		}
		if (ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID;
		}
		if (ModelId.KAPITALISIEREN_ZEITRENTE_ID.toString().equals(templateIdStr)) {
			return ModelId.KAPITALISIEREN_ZEITRENTE_ID;
		}
		if (ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID;
		}
		if (ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID;
		}
		if (ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID;
		}
		if (ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID;
		}
		if (ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID;
		}
		if (ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID;
		}
		if (ModelId.VERRENTUNG_ZEITRENTE_ID.toString().equals(templateIdStr)) {
			return ModelId.VERRENTUNG_ZEITRENTE_ID;
		}
		if (ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID;
		}
		if (ZinsenModelId.ZINSESZINSTABELLE_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.ZINSESZINSTABELLE_ID;
		}
		if (ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID;
		}
		if (ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID;
		}
		if (ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID;
		}
		if (ZinsenModelId.BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID.toString().equals(templateIdStr)) {
			return ZinsenModelId.BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID;
		}
		return null;
	}

	/**
	 * Reads the whole content of the given file into a string.
	 */
	private static String readFileAsString(String filePath) throws IOException {
		// Reads in 1024-char chunks until read returns -1; the initial capacity of 1000 is only a
		// starting size and grows as needed. FileReader decodes with the platform default charset.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while((numRead = reader.read(buf)) != -1) {
			// Only numRead chars are taken, so a short last read of, say, 300 chars appends
			// exactly 300 and no leftover buffer content.
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
			buf = new char[1024];
		}
		reader.close();
		return fileData.toString();
	}	

	/**
	 * The rechenart prefix is tested first: "kapitalisieren..." gives the Kapitalisieren id and
	 * "verrenten..." the Verrentung id. Only otherwise does a non-empty model id select the Zinsen
	 * id, so content with an empty rechenart but a model id is treated as a Zinsen file; if both
	 * are empty the result is null.
	 */
	private String getEditorId(String fileContent) {
		String rechenart = CommonRegexUtil.getRechenart(fileContent);
		if (rechenart.startsWith("kapitalisieren")) { //$NON-NLS-1$
			return KAPITALISIEREN_EDITOR_ID;
		}
		if (rechenart.startsWith("verrenten")) { //$NON-NLS-1$
			return VERRENTUNG_EDITOR_ID;
		}
		String modelId = CommonRegexUtil.getModelId(fileContent);
		if (modelId.length() > 0) {
			return ZINSEN_EDITOR_ID;
		}
		return null;
	}	

}
