// Stand-in for BIRT's SWT chart device "dv.SWT" (org.eclipse.birt.chart.device.swt.SwtRendererImpl, bundle
// org.eclipse.birt.chart.device.swt), which no registry serves. It draws through the served PNG device into an
// AWT image and paints that image on the SWT GC given as "device.output.context". Only what ChartViewer calls.
// Found under this name by PluginSettings in plain-Java mode; declared as "dv.SWT" in plugin.xml for OSGi.
package org.eclipse.birt.chart.device.swt;

import java.awt.image.BufferedImage;

import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.device.image.PngRendererImpl;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class SwtRendererImpl extends PngRendererImpl {

	/** The GC of the paint in progress; the chart image is drawn onto it in {@link #after()}. */
	private GC gc;

	@Override
	public void setProperty(String key, Object value) {
		if (IDeviceRenderer.GRAPHICS_CONTEXT.equals(key) && value instanceof GC) {
			gc = (GC) value;
			return;
		}
		super.setProperty(key, value);
	}

	/**
	 * Copies the rendered AWT image (ARGB) onto the SWT GC, then lets the PNG device release it (no file is
	 * written, as no file identifier is set).
	 */
	@Override
	public void after() throws ChartException {
		// BIRT's SWT device draws each shape straight onto the GC; this one paints one finished
		// raster at 0, 0.
		if (gc != null && !gc.isDisposed() && _img instanceof BufferedImage) {
			BufferedImage awt = (BufferedImage) _img;
			int w = awt.getWidth(), h = awt.getHeight();
			int[] argb = awt.getRGB(0, 0, w, h, null, 0, w);
			ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			byte[] alpha = new byte[w * h];
			for (int i = 0; i < argb.length; i++)
				alpha[i] = (byte) (argb[i] >>> 24);
			for (int y = 0; y < h; y++)
				data.setPixels(0, y, w, argb, y * w);
			data.alphaData = alpha;
			Image image = new Image(gc.getDevice(), data);
			try {
				gc.drawImage(image, 0, 0);
			} finally {
				image.dispose();
			}
		}
		super.after();
	}
}
