// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridHeaderRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

/**
 * Base of the column and column group header painters.
 */
public abstract class GridHeaderRenderer extends AbstractRenderer {
}
