// Stand-in for Eclipse Nebula PShelf (org.eclipse.nebula.widgets.pshelf.PShelfItem), written from this program's callers.
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * A shelf item: a header painted by the shelf's renderer and a body composite shown while the
 * item is open.
 */
public class PShelfItem extends Item {

	private final PShelf shelf;
	private final Composite bodyParent;
	private final Composite body;

	public PShelfItem(PShelf parent, int style) {
		super(parent, style);
		shelf = parent;
		bodyParent = new Composite(parent, SWT.NONE);
		bodyParent.setLayout(new FillLayout());
		body = new Composite(bodyParent, SWT.NONE);
		parent.addItem(this);
	}

	/** The composite that holds the item's content. */
	public Composite getBody() {
		return body;
	}

	Composite getBodyParent() {
		return bodyParent;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		shelf.layoutItems();
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		shelf.layoutItems();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		shelf.removeItem(this);
		bodyParent.dispose();
		super.dispose();
	}
}
