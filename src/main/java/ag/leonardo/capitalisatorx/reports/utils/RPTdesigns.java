/*
 * Holds the names of BIRT report design files kept under a "designs/" resource folder and turns
 * such a name into an absolute file-system path. Callers pass one of these constants to
 * getDesignPath.
 */
package ag.leonardo.capitalisatorx.reports.utils;

import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;
import ag.leonardo.corex.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

public class RPTdesigns {

	public static final String BETRAEGE_FAELLIGKEITEN = "betraegeFaelligkeiten.rptdesign";
	public static final String EINMALIGE_GELDANLAGE = "einmaligeGeldanlage.rptdesign";
	public static final String INT_TABLE = "intTable.rptdesign";
	public static final String KAPITALISIERUNG = "kapitalisierung.rptdesign";

	public static final String M1_A1_LEBENSLAENGLICH_ID = "M1_A1_LEBENSLAENGLICH_ID.rptdesign";

	public static final String WIEDERVERHEIRATUNGSABZUG = "WIEDERVERHEIRATUNGSABZUG.rptdesign";
	public static final String ZEITRENTE = "zeitrente.rptdesign";
	public static final String ZEITRENTE_TEMPORAER = "zeitrenteTemporaer.rptdesign";
	public static final String ZINSESZINSTABELLE = "zinseszinstabelle.rptdesign";

	public static final String ZINSFAKTOREN = "zinsfaktoren.rptdesign";
	
	private RPTdesigns() {
	}

	/**
	 * Resolves "designs/" plus the name through the editor class's class loader. FileLocator then
	 * converts that bundle URL into a file URL, and the result is returned as an absolute path. If
	 * the conversion throws an IOException, the error is logged and null is returned, so callers
	 * must expect null.
	 */
	public static String getDesignPath(String designFileName) {
		URL fileURL = KapitalisierenEditor.class.getClassLoader().getResource("designs/" + designFileName);
		String designPath = null;

		try {
			fileURL = FileLocator.toFileURL(fileURL);
			designPath = fileURL.getPath();
			designPath = new File(designPath).getAbsolutePath();
		} catch (final IOException e) {
			LogUtil.logError(RPTdesigns.class, e.getMessage(), e);
		}
		return designPath;
	}
}
