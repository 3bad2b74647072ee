// Stand-in for com.sun.pdfview.PDFPage of SwingLabs pdf-renderer 1.0.5 (see PDFFile).
package com.sun.pdfview;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * One page of a PDFFile; PDFBox renders it on demand, so there is nothing to wait for.
 */
public class PDFPage {

	final PDFFile file;

	final int index;

	PDFPage(PDFFile file, int index) {
		this.file = file;
		this.index = index;
	}

	/** Width by height, turned pages counted turned. */
	public float getAspectRatio() {
		PDRectangle box = file.document.getPage(index).getCropBox();
		boolean turned = file.document.getPage(index).getRotation() % 180 != 0;
		return turned ? box.getHeight() / box.getWidth() : box.getWidth() / box.getHeight();
	}

	/**
	 * Returns at once, unlike pdf-renderer, where it blocks until the page is parsed.
	 */
	public void waitForFinish() throws InterruptedException {
	}
}
