/*
 * Right-pads a string with spaces until its rendered width, measured by a GC on the given
 * drawable, reaches padExtent pixels.
 */
package ag.leonardo.capitalisatorx.commons.util;

import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;

public class CommonPadUtils {

  public static String getPaddedString(
      final String strToPad, 
      final Drawable drawable,
      final int padExtent) {
    
    GC gc = null;
    final StringBuffer sb = new StringBuffer(strToPad);
    
    try { 
      gc = new GC(drawable);
      
      // Stops at the first width at or above padExtent, so an already wide string comes back
      // unchanged. The finally block disposes the GC even if measuring throws.
      while (gc.textExtent(sb.toString()).x < padExtent ) {
        sb.append(" "); //$NON-NLS-1$
      }
      
    } finally {
      if (gc != null) {
        gc.dispose();
      }
    }
    
    return sb.toString();
  }  
}
