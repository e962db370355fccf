package jep;

import apple.awt.EmbeddableAppletFrame;

import java.net.URL;
import java.util.HashMap;

public class AppletHolder141 extends AppletHolder implements EmbeddableAppletFrame {
    
    
    public AppletHolder141(final long handle, final URL url, final HashMap hashMap, final boolean flag, final boolean otherFlag) {
        super(handle, url, hashMap, flag, otherFlag);
    }
    
    public int getCocoaParentView() {
        return (int)this.cocoaParentView;
    }
}
