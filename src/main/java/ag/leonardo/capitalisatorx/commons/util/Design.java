/*
 * Holds application colors as static constants, each fetched once by string key from Colors when
 * the class is first initialised, so every user reads the same Color objects. SECTION_TITLE and
 * SECTION_TOGGLE use the same key.
 */
package ag.leonardo.capitalisatorx.commons.util;

import org.eclipse.swt.graphics.Color;

/**
 * Provides access to design resources (eg. colors).
 */
public class Design {

  public static final Color SECTION_TITLE = Colors.get("section.title.foreground");
  public static final Color SECTION_TOGGLE = Colors.get("section.title.foreground");
  public static final Color SECTION_TITLE_BACKGROUND = Colors.get("section.title.background");
  public static final Color COMPOSITE_BACKGROUND = Colors.get("c0c0c0");
  public static final Color NAVIGATION_BACKGROUND = Colors.get("navigation.background");
  public static final Color NAVIGATION_HEADER = Colors.get("666666");
  public static final Color WIDGET_BACKGROUND = Colors.get("widget.background");

}
