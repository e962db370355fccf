package jep;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sun.awt.PeerEvent;
import sun.awt.SunToolkit;

// Plays the browser for the tests: loads the plug-in's native half on the
// main thread, starts the Java side and makes holders through the factory.
class Browser {

  /**
   * Fits an int, so tests can compare the int and the long forms of the view.
   */
  static final long VIEW = 0x2000L;

  // Load the plug-in's native half on this, the main, thread and start the
  // Java side, as the browser does.
  static void startPlugIn() {
    System.loadLibrary( "jep" );
    AppletHolderFactory.start();
  }

  // The tag of the example applet named demo, 200x100, with the given code.
  static HashMap tag(String code) {
    HashMap tag = new HashMap();
    tag.put( "code", code );
    tag.put( "codebase", "target/classes" );
    tag.put( "width", "200" );
    tag.put( "height", "100" );
    tag.put( "name", "demo" );
    tag.put( "message", "Hello" );
    return tag;
  }

  // A shown holder with the simple layout, its applet inited and started.
  static AppletHolder started(String code) throws Exception {
    startPlugIn();
    // The document base is the working directory, so the tag's codebase target/classes resolves
    // under it.
    AppletHolder holder = AppletHolderFactory.createAppletHolder( VIEW, new File( "" ).getAbsoluteFile().toURI().toURL(),
                                                                  tag( code ), false, false );
    holder.activateHolder();
    holder.setSimpleLayout();
    holder.initApplet();
    holder.startApplet();
    return holder;
  }

  // The example applet, started.
  static AppletHolder started() throws Exception {
    return started( "jep.example.MessageApplet" );
  }

  // Wait until the events posted so far to the applet's AppContext have run.
  static void flush(AppletHolder holder) throws InterruptedException {
    // An applet that failed to load is null, so the holder's AppContext is used instead.
    Object target = holder.getApplet() != null ? holder.getApplet() : holder;
    CountDownLatch done = new CountDownLatch( 1 );
    SunToolkit.postEvent( SunToolkit.targetToAppContext( target ),
                          new PeerEvent( target, done::countDown, PeerEvent.PRIORITY_EVENT ) );
    // Fails the test if the event thread has not run the latch within five seconds.
    assertTrue( done.await( 5, TimeUnit.SECONDS ) );
  }

  // Wait at most five seconds for the condition.
  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms; fail() throws, which ends the loop.
    for ( long end = System.currentTimeMillis() + 5000; ! condition.getAsBoolean(); Thread.sleep( 10 ) ) {
      if ( System.currentTimeMillis() > end ) {
        fail( "timed out waiting for " + what );
      }
    }
  }

  // What the action prints to System.out and System.err.
  static String printed(Runnable action) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush, and one buffer for both streams, so output keeps its order and nothing stays
    // unwritten.
    PrintStream both = new PrintStream( bytes, true );
    System.setOut( both );
    System.setErr( both );
    try {
      action.run();
    } finally {
      System.setOut( out );
      System.setErr( err );
    }
    return bytes.toString();
  }
}
