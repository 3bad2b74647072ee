// Stand-in for com.sun.pdfview.PDFPrintPage of SwingLabs pdf-renderer 1.0.5 (see PDFFile).
package com.sun.pdfview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints the pages of a PDFFile, each fitted into the imageable area (page index 0 is page 1).
 */
public class PDFPrintPage implements Printable {

	private final PDFFile file;

	public PDFPrintPage(PDFFile file) {
		this.file = file;
	}

	@Override
	public int print(Graphics g, PageFormat format, int index) throws PrinterException {
		if (index < 0 || index >= file.getNumPages()) {
			return NO_SUCH_PAGE;
		}
		PDFPage page = file.getPage(index + 1);
		double width = format.getImageableWidth();
		double height = format.getImageableHeight();
		if (page.getAspectRatio() < width / height) {
			width = height * page.getAspectRatio();
		}
		new PDFRenderer(page, (Graphics2D) g, new Rectangle((int) format.getImageableX(), (int) format.getImageableY(),
				(int) width, (int) (width / page.getAspectRatio())), null, null).run();
		return PAGE_EXISTS;
	}
}
