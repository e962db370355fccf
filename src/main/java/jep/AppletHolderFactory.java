package jep;

import apple.laf.FixAquaImageFactory;

import java.net.URL;
import java.util.HashMap;

import sun.awt.AppContext;

// The Java side's entry points, called by the plug-in's native (Cocoa) half
// on the browser's main thread, and that native half's own methods.

public class AppletHolderFactory {

  // The AppContext of the plug-in's main thread.
  public static AppContext mainAppContext = null;

  // Called once by the plug-in on its main thread.
  public static void start() {
    mainAppContext = AppContext.getAppContext();
    FixAquaImageFactory.fix();
  }

  // Create the holder for an applet tag in the given Cocoa view.
  public static AppletHolder createAppletHolder(long jepCocoaParentView, URL url, HashMap lookup, boolean isCarbonApp, boolean isInvisible) {
    if ( System.getProperty( "java.version" ).startsWith( "1.4.1" ) ) {
      return new AppletHolder141( jepCocoaParentView, url, lookup, isCarbonApp, isInvisible );
    }
    return new AppletHolder( jepCocoaParentView, url, lookup, isCarbonApp, isInvisible );
  }

  // Whether we run on Java 1.4.2_01.
  public static boolean isJava142Update1() {
    return System.getProperty( "java.version" ).startsWith( "1.4.2_01" );
  }

  // Whether we run on Java 1.4.2 on Mac OS X 10.4 (Tiger).
  public static boolean isJava142Tiger() {
    return System.getProperty( "java.version" ).startsWith( "1.4.2" )
      && System.getProperty( "os.version" ).startsWith( "10.4" );
  }

  // A system property read as true or false, the default when it is not set.
  public static boolean getPropertyBoolean(String name, boolean defaultValue) {
    String value = System.getProperty( name );
    if ( value == null ) {
      return defaultValue;
    }
    return "true".equalsIgnoreCase( value );
  }

  // --------------------------------------------------------------------
  // The plug-in's native half

  // Whether we run on the browser's main thread.
  public static native boolean isMainThread();

  // Process the main thread's events for ms milliseconds (0: until stopped).
  public static native void processMainThreadEvents(int ms);

  // Make processMainThreadEvents() return.
  public static native void stopProcessing();

  // Let the next processMainThreadEvents() wait again.
  public static native void resetStopProcessingState();

  // Stop drawing the applet in the view until resumed.
  public static native void suspendAppletUpdates(long jepCocoaParentView);

  // Draw the applet in the view again.
  public static native void resumeAppletUpdates(long jepCocoaParentView);

  // Release the JNI references the plug-in holds for the view.
  public static native void deleteAppletJNIGlobalRefs(long jepCocoaParentView);

  // Hold the screen's updates, nesting.
  public static native void disableScreenUpdates();

  // Release one hold on the screen's updates.
  public static native void enableScreenUpdates();

  // A new NSColor with the given red, green and blue.
  public static native long getNSColor(int r, int g, int b);

  // Ask the browser to show a document in a target window or frame.
  public static native void showDocument(long jepCocoaParentView, String url, String target);

  // Ask the browser to show a status line.
  public static native void showStatus(long jepCocoaParentView, String status);
}
