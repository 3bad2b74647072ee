// Stand-in for com.sun.pdfview.PDFRenderer of SwingLabs pdf-renderer 1.0.5 (see PDFFile).
package com.sun.pdfview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.rendering.ImageType;

/**
 * Draws a page into the given bounds of a graphics context.
 */
public class PDFRenderer implements Runnable {

	private final PDFPage page;

	private final Graphics2D g;

	private final Rectangle bounds;

	/**
	 * clip and bgColor are ignored, unlike pdf-renderer, which fills the background colour.
	 */
	public PDFRenderer(PDFPage page, Graphics2D g, Rectangle bounds, Rectangle2D clip, Color bgColor) {
		this.page = page;
		this.g = g;
		this.bounds = bounds;
	}

	/** The page is drawn as a 300 dpi image: drawn directly, PDFBox leaves the printer's page black. */
	@Override
	public void run() {
		try {
			BufferedImage image = page.file.renderer.renderImageWithDPI(page.index, 300, ImageType.RGB);
			g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
