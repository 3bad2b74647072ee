// Stand-in for com.sun.pdfview.PDFFile of SwingLabs pdf-renderer 1.0.5, which cannot read the cross-reference
// streams of the PDFs that BIRT 4.22 writes; this one reads them with Apache PDFBox.
package com.sun.pdfview;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * A PDF document read from memory; pages are numbered from 1.
 */
public class PDFFile {

	final PDDocument document;

	final org.apache.pdfbox.rendering.PDFRenderer renderer;

	public PDFFile(ByteBuffer buffer) throws IOException {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		document = Loader.loadPDF(bytes);
		renderer = new org.apache.pdfbox.rendering.PDFRenderer(document);
	}

	public int getNumPages() {
		return document.getNumberOfPages();
	}

	public PDFPage getPage(int pagenum) {
		return new PDFPage(this, pagenum - 1);
	}
}
