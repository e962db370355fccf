package jep;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

// What the applet's getAppletContext() gives: the holder's applet, and the
// browser through the plug-in's native half.

public class AppletHolderContext implements AppletContext {

  protected AppletHolder holder;
  protected HashMap streams;

  // The context of the given holder's applet.
  public AppletHolderContext(AppletHolder holder) {
    this.holder = holder;
    streams = new HashMap();
  }

  // The sound at the URL.
  public AudioClip getAudioClip(URL url) {
    return Applet.newAudioClip( url );
  }

  // The image at the URL.
  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage( url );
  }

  // The holder's applet when its name parameter is the given name.
  public Applet getApplet(String name) {
    Applet applet = holder.getApplet();
    if ( applet != null && name.equals( holder.getPanel().getParameter( "name" ) ) ) {
      return applet;
    }
    return null;
  }

  // The holder's applet, once loaded.
  public Enumeration getApplets() {
    Vector applets = new Vector();
    Applet applet = holder.getApplet();
    if ( applet != null ) {
      applets.add( applet );
    }
    return applets.elements();
  }

  // Show the document in the applet's own window.
  public void showDocument(URL url) {
    showDocument( url, "_self" );
  }

  // Ask the browser to show the document in the target.
  public void showDocument(URL url, String target) {
    AppletHolderFactory.showDocument( holder.getCocoaParentViewLong(), url.toString(), target );
  }

  // Ask the browser to show the status line.
  public void showStatus(String status) {
    AppletHolderFactory.showStatus( holder.getCocoaParentViewLong(), status );
  }

  // Keep a stream under a key.
  public synchronized void setStream(String key, InputStream stream) {
    streams.put( key, stream );
  }

  // The stream kept under the key.
  public synchronized InputStream getStream(String key) {
    return (InputStream) streams.get( key );
  }

  // The keys of the kept streams.
  public synchronized Iterator getStreamKeys() {
    return new Vector( streams.keySet() ).iterator();
  }
}
