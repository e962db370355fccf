/*
 * Starts BrowserHost in a child JVM with one applet tag, pipes five commands to it and looks in
 * the merged output for the host's state lines and for requests reported for view 0x1000, the
 * host's VIEW.
 */
package jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// Runs the example host as the browser would, in a JVM of its own, so that
// what reaches the plug-in's native half can be read from its output.
public class BrowserHostTest {

  @Test
  public void hostRunsTheCommandsAndTheBrowserGetsTheRequests() throws Exception {
    // The patch puts java.awt.SimpleLayout into java.desktop, the export opens sun.awt to the
    // classpath, and the library path is where System.loadLibrary("jep") looks.
    Process host = new ProcessBuilder(
        System.getProperty( "java.home" ) + "/bin/java",
        "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "--patch-module", "java.desktop=target/patch",
        "-Djava.library.path=target/native", "-cp", "target/classes", "jep.example.BrowserHost",
        "code=jep.DocumentApplet", "codebase=target/test-classes", "width=200", "height=100", "message=Hello" )
      .redirectErrorStream( true ).start();
    try ( OutputStream in = host.getOutputStream() ) {
      // Closing the stream ends the host's input; bogus gets the unknown-command line and no state
      // line, and destroy prints disposed and exits with 0.
      in.write( "clip 10 20 50 40\nbogus\nunclip\nstop\ndestroy\n".getBytes( StandardCharsets.UTF_8 ) );
    }
    assertTrue( host.waitFor( 60, TimeUnit.SECONDS ) );
    String out = new String( host.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
    // File.toURI() ends a directory's URI with a slash, and both JVMs share this working
    // directory, so page plus next.html is the target the host should report.
    String page = new File( "" ).getAbsoluteFile().toURI().toString();
    assertEquals( out, 0, host.exitValue() );
    // The state line after stop must show the applet invisible with loading status 4.
    for ( String line : new String[] {
        "jep: showStatus view 0x1000: Hello",
        "jep: showDocument view 0x1000: " + page + "next.html in _self",
        "jep: showDocument view 0x1000: " + page + "new.html in _blank",
        "clip java.awt.Rectangle[x=10,y=20,width=50,height=40]",
        "unknown command: bogus",
        "invisible true status 4",
        "jep: deleteAppletJNIGlobalRefs view 0x1000",
        "MessageApplet: destroy",
        "disposed" } ) {
      assertTrue( out, out.contains( line ) );
    }
  }
}
