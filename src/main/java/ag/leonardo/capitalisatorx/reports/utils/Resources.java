/*
 * Builds BIRT chart font and color definitions from the application's shared font and color
 * settings, so that charts use the same system font and text color as the rest of the UI.
 */
package ag.leonardo.capitalisatorx.reports.utils;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Fonts;

import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.FontDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.TextAlignmentImpl;
import org.eclipse.swt.graphics.Color;

public class Resources {

	/**
	 * Takes the system font name and size, sets all five boolean style flags to false, and uses
	 * the given rotation with default text alignment.
	 */
	public static FontDefinition getStandardFont(float rotation) {
		return FontDefinitionImpl.create(Fonts.getSystemFontName(), Fonts.getSystemFontSize(), false, false, false, false,
				false, rotation, TextAlignmentImpl.createDefault());
	}

	public static ColorDefinition getTextColor() {
		// Copies the red, green and blue parts of the SWT color registered as "text.color" into a
		// BIRT color definition.
		Color c = Colors.get("text.color");
		return ColorDefinitionImpl.create(c.getRed(), c.getGreen(), c.getBlue());
	}
}
