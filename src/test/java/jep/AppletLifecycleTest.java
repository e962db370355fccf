/*
 * Drives the example applet, which Browser.started() has inited and started in a shown holder,
 * through its life: stop and start, the two stages of destroy, a class that cannot load, the
 * applet context, the info printout and moving the frame between AppContexts. Each test destroys
 * its holder at the end.
 */
package jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import jep.example.MessageApplet;

import org.junit.Test;

import sun.awt.AppContext;
import sun.awt.SunToolkit;
import sun.plugin.AppletViewer;

public class AppletLifecycleTest {

  @Test
  public void appletRunsInItsOwnAppContextThroughItsLife() throws Exception {
    AppletHolder holder = Browser.started();
    Applet applet = holder.getApplet();
    assertTrue( applet instanceof MessageApplet );
    // The applet is expected to run in an AppContext other than the one start() recorded for the
    // main thread.
    assertNotSame( AppletHolderFactory.mainAppContext, SunToolkit.targetToAppContext( applet ) );
    assertEquals( AppletViewer.STATUS_START, holder.getLoadingStatus() );
    assertTrue( applet.isActive() );
    // appletStopApplet() and appletStartApplet() take effect later, so their results are polled,
    // while stopApplet() below has set its status, invisibility and inactivity by the time it
    // returns.
    holder.appletStopApplet();
    Browser.waitFor( "applet hidden", () -> ! applet.isVisible() && holder.isInvisible );
    holder.appletStartApplet();
    Browser.waitFor( "applet shown", () -> applet.isVisible() && ! holder.isInvisible );
    holder.stopApplet();
    assertEquals( AppletViewer.STATUS_STOP, holder.getLoadingStatus() );
    assertTrue( holder.isInvisible );
    assertFalse( applet.isActive() );
    holder.destroyApplet();
  }

  @Test
  public void destroyRunsBothStagesOnceAndTracesWhenAsked() throws Exception {
    AppletHolder holder = Browser.started();
    Applet applet = holder.getApplet();
    AppletViewer panel = holder.getPanel();
    // With jep.debug.release set, destroy prints a trace line naming the applet's class; finally
    // clears the property so later destroys stay quiet.
    System.setProperty( "jep.debug.release", "true" );
    String printed;
    try {
      printed = Browser.printed( holder::destroyApplet );
    } finally {
      System.clearProperty( "jep.debug.release" );
    }
    assertTrue( printed, printed.contains( " AppletHolder.destroyApplet() for jep.example.MessageApplet" ) );
    // The view is cleared as soon as destroyApplet() returns, while disposing the frame and
    // dropping the panel come later and are waited for; the panel was kept in a local first
    // because getPanel() then gives null.
    assertEquals( 0L, holder.getCocoaParentViewLong() );
    Browser.waitFor( "frame disposed", () -> ! holder.isDisplayable() && holder.getPanel() == null );
    assertEquals( AppletViewer.STATUS_DESTROY, panel.getLoadingStatus() );
    assertFalse( applet.isVisible() || applet.isEnabled() || panel.isVisible() );
    // The panel's cleanup() has let go of its holder.
    assertNull( ( (AppletHolderPanel) panel ).holder );
    // Calls after destroying are ignored, a second destroy too.
    holder.destroyApplet();
    holder.imposeClip( 1, 2, 3, 4 );
    holder.setAppletVisible( true, false, true );
    // The request to show, made after destroying, left isInvisible true.
    assertTrue( holder.isInvisible );
  }

  @Test
  public void appletThatCannotLoadIsAnErrorAndItsHolderStillDestroys() throws Exception {
    AppletHolder holder = Browser.started( "no.such.Applet" );
    // With no such class the applet stays null and the status is STATUS_ERROR; stop and resize
    // still return normally, resize keeps the tag's 200 by 100, and destroy still disposes the
    // frame.
    assertNull( holder.getApplet() );
    assertEquals( AppletViewer.STATUS_ERROR, holder.getLoadingStatus() );
    holder.stopApplet();
    holder.resizeApplet( 300, 300 );
    assertEquals( 200, holder.getPanel().getWidth() );
    assertEquals( new Rectangle( 0, 0, 200, 100 ), holder.getAppletBounds() );
    holder.destroyApplet();
    Browser.waitFor( "frame disposed", () -> ! holder.isDisplayable() );
  }

  @Test
  public void appletContextOffersTheHolderAndKeepsStreams() throws Exception {
    AppletHolder holder = Browser.started();
    Applet applet = holder.getApplet();
    AppletContext context = applet.getAppletContext();
    assertSame( holder.getAppletContext(), context );
    // Browser.tag() names the applet demo, so getApplet() matches that name and gives null for any
    // other, and getApplets() holds just this applet.
    assertSame( applet, context.getApplet( "demo" ) );
    assertNull( context.getApplet( "other" ) );
    assertEquals( Collections.singletonList( applet ), Collections.list( context.getApplets() ) );
    InputStream stream = new ByteArrayInputStream( new byte[1] );
    context.setStream( "key", stream );
    assertSame( stream, context.getStream( "key" ) );
    assertEquals( "key", context.getStreamKeys().next() );
    // Toolkit.getImage() returns an Image without loading it, so a missing file still gives one.
    assertTrue( context.getImage( new URL( "file:/none.png" ) ) != null );
    holder.destroyApplet();
  }

  @Test
  public void debugInfoShowsComponentsAndEachStep() throws Exception {
    AppletHolder holder = Browser.started();
    String info = Browser.printed( holder::showAppletInfo );
    // The printout nests each component two dashes deeper than its parent, holder, then panel,
    // then applet, and lists the applet's permissions, AllPermission among them.
    assertTrue( info, info.contains( "\n--jep.AppletHolder[" ) && info.contains( "] (jep)" ) );
    assertTrue( info, info.contains( "\n----jep.AppletHolderPanel[" ) );
    assertTrue( info, info.contains( "\n------jep.example.MessageApplet[" ) );
    assertTrue( info, info.contains( "AllPermission" ) );
    // showDebugInfo is static and so shared by every holder, which is why finally turns it off
    // again.
    AppletHolder.showDebugInfo = true;
    try {
      assertTrue( Browser.printed( () -> holder.setUpdatesOff( true ) ).contains( "AppletHolder: Turning updates off" ) );
    } finally {
      AppletHolder.showDebugInfo = false;
    }
    holder.destroyApplet();
  }

  @Test
  public void frameMapsToAnotherAppContextAndGivesItsView() throws Exception {
    AppletHolder holder = Browser.started();
    AppContext appletContext = SunToolkit.targetToAppContext( holder.getApplet() );
    // Mapping the frame to the applet's AppContext moves its panel too; it is mapped back to the
    // main AppContext before destroying, and VIEW fits in an int, so both view getters agree.
    holder.changeFrameAppContext( appletContext );
    assertSame( appletContext, SunToolkit.targetToAppContext( holder ) );
    assertSame( appletContext, SunToolkit.targetToAppContext( holder.getPanel() ) );
    assertEquals( Browser.VIEW, holder.getCocoaParentViewLong() );
    assertEquals( (int) Browser.VIEW, holder.getCocoaParentViewInt() );
    holder.changeFrameAppContext( AppletHolderFactory.mainAppContext );
    holder.destroyApplet();
  }
}
