/*
 * Renders an editor title into a read-only StyledText in the "medium" font and a given colour,
 * raising the letters "bis" to superscript when they follow a capital I. fillComponent sets the
 * text, rebuilds the shared static styles and ranges lists from the title, and hands both to
 * setStyleRanges. ranges holds (start, length) pairs, and styles holds one StyleRange per pair, so
 * getRanges and getStyles are only meaningful right after initStylesAndRanges.
 */
package ag.leonardo.capitalisatorx.commons.ui.editors;

import ag.leonardo.capitalisatorx.commons.util.Fonts;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class EditorTitle {

	private static ArrayList<StyleRange> styles;
	private static ArrayList<Integer> ranges;
	/**
	 * The pattern must match the whole title, and the greedy first group makes the last "Ibis" the
	 * one chosen.
	 */
	private static Pattern pattern = Pattern.compile("(.*)I(bis)(.*)");

	public static void fillComponent(String title, StyledText titleComponent, Color foreground) {
		if (titleComponent == null || titleComponent.isDisposed()) {
			return;
		}
		
		titleComponent.setText(title);
		initStylesAndRanges(title, foreground);
		titleComponent.setStyleRanges(getRanges(), getStyles());
		titleComponent.setCaret(null); // no caret
	}

	private static StyleRange[] getStyles() {
		return styles.toArray(new StyleRange[styles.size()]);
	}

	private static int[] getRanges() {
		int[] array = new int[ranges.size()];
		for (int i = 0; i < ranges.size(); i++) {
			array[i] = ranges.get(i);
		}
		return array;
	}

	private static void initStylesAndRanges(String title, Color foreground) {
		Matcher m = pattern.matcher(title);
		styles = new ArrayList<>();
		ranges = new ArrayList<>();
		// An empty title yields no range and no style.
		if (title.isEmpty()) {
			// No style to show
		} else {
			ranges.add(0);
			styles.add(createStyleRange(foreground));
			// For "Part Ibis rules" (length 15), "bis" starts at 6, giving ranges 0,6 then 6,3
			// then 9,6: normal "Part I", superscript "bis", then normal " rules". Without a match
			// the single pair 0,length covers the whole title.
			if (m.matches()) {
				int startIndexOfBis = m.start(2);
				ranges.add(startIndexOfBis);
				ranges.add(startIndexOfBis);
				ranges.add(3); // for "bis"
				styles.add(createSuperscriptStyleRange(foreground));
				ranges.add(startIndexOfBis + 3); // for the rest
				ranges.add(title.length() - 3 - startIndexOfBis);
				styles.add(createStyleRange(foreground));
			} else {
				ranges.add(title.length());
			}
		}
	}

	private static StyleRange createSuperscriptStyleRange(Color foreground) {
		StyleRange styleRange = createStyleRange(foreground);
		FontData fontData = styleRange.font.getFontData()[0];
		styleRange.font = new Font(Display.getCurrent(), fontData.getName(),
				fontData.getHeight() * 4 / 5, fontData.getStyle());
		styleRange.rise = 4;
		return styleRange;
	}

	private static StyleRange createStyleRange(Color foreground) {
		StyleRange styleRange = new StyleRange();
		styleRange.font = Fonts.get("medium");
		styleRange.foreground = foreground;
		return styleRange;
	}

}
