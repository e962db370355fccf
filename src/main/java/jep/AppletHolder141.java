/*
 * Adapts AppletHolder to EmbeddableAppletFrame, exposing the stored parent view as an int.
 */
package jep;

import apple.awt.EmbeddableAppletFrame;

import java.net.URL;
import java.util.HashMap;

public class AppletHolder141 extends AppletHolder implements EmbeddableAppletFrame {
    
    
    public AppletHolder141(final long jepCocoaParentView, final URL url, final HashMap lookup, final boolean isCarbonApp, final boolean isInvisible) {
        super(jepCocoaParentView, url, lookup, isCarbonApp, isInvisible);
    }
    
    public int getCocoaParentView() {
        // The cast keeps only the low 32 bits of the long handle.
        return (int)this.cocoaParentView;
    }
}
