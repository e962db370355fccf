// Stand-in for Apple's JVM (Mac OS X), which these machines lack: the device
// clip of a Graphics, which the applet holder zeroes and restores.
package apple.awt;

import java.awt.Graphics;
import java.awt.Shape;
import java.lang.ref.WeakReference;

public class GraphicsClipper {

  private final WeakReference graphics;
  private final Shape clip;

  // Hold the Graphics weakly and remember the clip it has.
  public GraphicsClipper(Graphics g) {
    graphics = new WeakReference(g);
    clip = g.getClip();
  }

  // The Graphics, or null once it is gone.
  public Graphics getGraphics() {
    return (Graphics) graphics.get();
  }

  // Clip the Graphics to nothing.
  public void zeroDevClip() {
    Graphics g = getGraphics();
    if ( g != null ) {
      g.setClip( 0, 0, 0, 0 );
    }
  }

  // Give the Graphics back the clip it had.
  public void validateDevClip() {
    Graphics g = getGraphics();
    if ( g != null ) {
      g.setClip( clip );
    }
  }
}
