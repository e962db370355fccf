// Stand-in for Apple's Aqua look and feel (Mac OS X), which these machines
// lack: a colour resource backed by an NSColor.
package apple.laf;

import javax.swing.plaf.ColorUIResource;

public class CColorPaintUIResource extends ColorUIResource {

  // The NSColor handle the colour was made from.
  public final long nsColor;

  // A colour from an NSColor handle and its red, green and blue.
  public CColorPaintUIResource(long nsColor, int r, int g, int b) {
    super( r, g, b );
    this.nsColor = nsColor;
  }
}
