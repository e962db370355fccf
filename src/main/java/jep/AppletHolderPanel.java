package jep;

import java.net.URL;
import java.util.HashMap;

import sun.plugin.AppletViewer;

// The Java Plug-in's applet panel, kept by an AppletHolder.

public class AppletHolderPanel extends AppletViewer {

  protected AppletHolder holder;

  // A panel for the document's applet tag, kept by the given holder.
  public AppletHolderPanel(URL url, HashMap lookup, AppletHolder holder) {
    super( url, lookup );
    this.holder = holder;
  }

  // Let go of the holder before the panel is destroyed.
  public void cleanup() {
    holder = null;
  }
}
