// Stand-in for Sun's Java Plug-in, which these machines lack: the applet
// panel that loads the applet named by the tag's parameters, runs it in an
// AppContext of its own and serves as its stub.
package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;

import sun.awt.SunToolkit;

public class AppletViewer extends Panel implements AppletStub {

  // Loading statuses.
  public static final int STATUS_LOAD = 1;
  public static final int STATUS_INIT = 2;
  public static final int STATUS_START = 3;
  public static final int STATUS_STOP = 4;
  public static final int STATUS_DESTROY = 5;
  public static final int STATUS_ERROR = 6;

  private final URL documentBase;
  private final HashMap params;
  private URL codeBase;
  private volatile Applet applet;
  private AppletContext appletContext;
  private volatile int status;
  private volatile boolean active;

  // A panel for the document's applet tag, sized from its width and height.
  public AppletViewer(URL documentBase, HashMap params) {
    super( new BorderLayout() );
    this.documentBase = documentBase;
    this.params = params;
    appletResize( Integer.parseInt( getParameter( "width" ) ),
                  Integer.parseInt( getParameter( "height" ) ) );
  }

  // Load and init the applet on a thread of a new thread group with an
  // AppContext of its own, and wait until that is done.
  public void appletInit() {
    status = STATUS_LOAD;
    Thread thread = new Thread( new ThreadGroup( "applet " + getParameter( "code" ) ),
                                this::loadApplet, "applet loader" );
    thread.start();
    try {
      thread.join();
    } catch ( InterruptedException e ) {
      Thread.currentThread().interrupt();
    }
  }

  // Load the class named by code from the archives and the codebase, make
  // this its stub, add it sized to the panel and call its init().
  private void loadApplet() {
    SunToolkit.createNewAppContext();
    String code = getParameter( "code" );
    try {
      String base = getParameter( "codebase" );
      codeBase = new URL( documentBase, base == null ? "." : base.endsWith( "/" ) ? base : base + "/" );
      ArrayList urls = new ArrayList();
      String archive = getParameter( "archive" );
      if ( archive != null ) {
        for ( String jar : archive.split( "," ) ) {
          urls.add( new URL( codeBase, jar.trim() ) );
        }
      }
      urls.add( codeBase );
      ClassLoader loader = new URLClassLoader( (URL[]) urls.toArray( new URL[0] ) );
      String name = code.endsWith( ".class" ) ? code.substring( 0, code.length() - 6 ) : code;
      Applet a = (Applet) loader.loadClass( name.replace( '/', '.' ) ).getDeclaredConstructor().newInstance();
      a.setStub( this );
      add( a );
      a.setBounds( 0, 0, getWidth(), getHeight() );
      applet = a;
      a.init();
      status = STATUS_INIT;
    } catch ( Exception | LinkageError e ) {
      System.err.println( "AppletViewer: can't load " + code + ": " + e );
      status = STATUS_ERROR;
    }
  }

  // Call the applet's start().
  public void appletStart() {
    if ( applet == null ) {
      return;
    }
    active = true;
    applet.start();
    status = STATUS_START;
  }

  // Call the applet's stop().
  public void appletStop() {
    if ( applet == null ) {
      return;
    }
    active = false;
    applet.stop();
    status = STATUS_STOP;
  }

  // Stop the applet if it runs, then call its destroy().
  public void appletDestroy() {
    if ( applet == null ) {
      return;
    }
    if ( active ) {
      appletStop();
    }
    applet.destroy();
    status = STATUS_DESTROY;
  }

  // Resize the panel and the applet.
  public void appletResize(int width, int height) {
    setPreferredSize( new Dimension( width, height ) );
    setSize( width, height );
    if ( applet != null ) {
      applet.setSize( width, height );
    }
  }

  // The applet, or null while it is not loaded.
  public Applet getApplet() {
    return applet;
  }

  // Where loading and running the applet has got to.
  public int getLoadingStatus() {
    return status;
  }

  // Set the context the applet's getAppletContext() gives.
  public void setAppletContext(AppletContext appletContext) {
    this.appletContext = appletContext;
  }

  // The context given to the applet.
  public AppletContext getAppletContext() {
    return appletContext;
  }

  // A parameter of the applet tag; names are not case sensitive.
  public String getParameter(String name) {
    return (String) params.get( name.toLowerCase() );
  }

  // The URL of the page holding the applet.
  public URL getDocumentBase() {
    return documentBase;
  }

  // The URL the applet was loaded from.
  public URL getCodeBase() {
    return codeBase;
  }

  // Whether the applet is started.
  public boolean isActive() {
    return active;
  }
}
