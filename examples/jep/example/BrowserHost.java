package jep.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import jep.AppletHolder;
import jep.AppletHolderFactory;

// The example's host: does the browser's and the plug-in's part for one
// applet tag given as key=value arguments, then makes one holder call for
// each command read from standard input.

public class BrowserHost {

  // The Cocoa view the example's applet stands in.
  static final long VIEW = 0x1000L;

  // Start the Java side, show and start the applet, then run the commands.
  public static void main(String[] args) throws Exception {
    System.loadLibrary( "jep" );
    AppletHolderFactory.start();
    HashMap lookup = new HashMap();
    for ( String arg : args ) {
      int eq = arg.indexOf( '=' );
      lookup.put( arg.substring( 0, eq ).toLowerCase(), arg.substring( eq + 1 ) );
    }
    URL document = new File( "" ).getAbsoluteFile().toURI().toURL();
    AppletHolder holder = AppletHolderFactory.createAppletHolder( VIEW, document, lookup, false, false );
    holder.activateHolder();
    holder.setSimpleLayout();
    holder.initApplet();
    holder.startApplet();
    printState( holder );
    BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
    for ( String line; ( line = in.readLine() ) != null; ) {
      String[] w = line.trim().split( "\\s+" );
      try {
        switch ( w[0] ) {
        case "hide": holder.setAppletVisible( false, false, true ); break;
        case "show": holder.setAppletVisible( true, false, true ); break;
        case "clip": holder.imposeClip( Integer.parseInt( w[1] ), Integer.parseInt( w[2] ),
                                        Integer.parseInt( w[3] ), Integer.parseInt( w[4] ) ); break;
        case "unclip": holder.removeClip(); break;
        case "resize": holder.resizeApplet( Integer.parseInt( w[1] ), Integer.parseInt( w[2] ) );
          holder.resetInitialAppletBounds( holder.getAppletBounds() );
          holder.setSimpleLayout(); break;
        case "updates": holder.setUpdatesOff( w[1].equals( "off" ) );
          holder.setAsyncUpdatesOff( w[1].equals( "off" ) ); break;
        case "stop": holder.stopApplet(); break;
        case "start": holder.startApplet(); break;
        case "info": holder.showAppletInfo(); break;
        case "destroy": destroy( holder ); break;
        default: System.out.println( "unknown command: " + line ); continue;
        }
      } catch ( RuntimeException e ) {
        System.out.println( "bad command: " + line + " (" + e + ")" );
        continue;
      }
      printState( holder );
    }
    destroy( holder );
  }

  // Print the applet bounds, current clip, invisibility and loading status.
  static void printState(AppletHolder holder) {
    System.out.println( "state: bounds " + holder.getAppletBounds() + " clip " + holder.currentClip
                        + " invisible " + holder.isInvisible + " status " + holder.getLoadingStatus() );
  }

  // Destroy the applet and exit once the frame is disposed.
  static void destroy(AppletHolder holder) throws InterruptedException {
    holder.destroyApplet();
    for ( int i = 0; i < 500 && holder.isDisplayable(); ++i ) {
      Thread.sleep( 10 );
    }
    System.out.println( holder.isDisplayable() ? "not disposed" : "disposed" );
    System.exit( 0 );
  }
}
