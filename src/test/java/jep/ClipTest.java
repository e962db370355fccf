/*
 * Tests clipping and visibility on the example applet. Before each test a holder is started and a
 * GraphicsClipper is registered over an image's Graphics clipped to (1, 2, 30, 40), so
 * getClipBounds() shows whether the holder zeroed that clipper or restored it. Clips, a held lock,
 * a faked Java 1.4.2_01, hiding, updates off, the clipper table, resizing and validation are
 * checked in turn, and each test ends by destroying the holder.
 */
package jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import apple.awt.GraphicsClipper;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClipTest {

  /**
   * WHOLE is the tag's 200 by 100 applet area, NONE the empty rectangle a zeroed clipper reports.
   */
  static final Rectangle WHOLE = new Rectangle( 0, 0, 200, 100 );
  static final Rectangle NONE = new Rectangle( 0, 0, 0, 0 );

  AppletHolder holder;
  Applet applet;
  Graphics graphics;

  @Before
  public void startApplet() throws Exception {
    holder = Browser.started();
    applet = holder.getApplet();
    graphics = new BufferedImage( 50, 50, BufferedImage.TYPE_INT_RGB ).createGraphics();
    graphics.setClip( 1, 2, 30, 40 );
    holder.addClipper( new GraphicsClipper( graphics ) );
  }

  @After
  public void destroyApplet() {
    holder.destroyApplet();
  }

  @Test
  public void imposedClipSurvivesValidationAndRemovingItRestores() throws Exception {
    holder.imposeClip( 10, 20, 50, 40 );
    // The frame, invalidated off the main thread, is laid out again.
    Thread other = new Thread( holder::invalidate );
    other.start();
    other.join();
    holder.validateApplet();
    Browser.flush( holder );
    assertTrue( holder.isValid() );
    // For clip (10, 20, 50, 40) the panel moves to the clip's origin, 22 lower in the frame, and
    // the applet to (-10, -20), so the applet's point (10, 20) shows at the panel's corner;
    // getAppletBounds() still reports WHOLE, and the translated clip is the clip less the frame's
    // location.
    assertEquals( new Rectangle( 10, 20 + 22, 200, 100 ), holder.getPanel().getBounds() );
    assertEquals( new Rectangle( -10, -20, 200, 100 ), applet.getBounds() );
    assertEquals( WHOLE, holder.getAppletBounds() );
    assertEquals( new Rectangle( 10 - holder.getX(), 20 - holder.getY(), 50, 40 ), holder.translateCurrentClip( applet ) );
    holder.removeClip();
    Browser.flush( holder );
    // Removing puts the panel back at (0, 22) and the applet at WHOLE, and clears the saved
    // bounds.
    assertEquals( new Rectangle( 0, 22, 200, 100 ), holder.getPanel().getBounds() );
    assertEquals( WHOLE, applet.getBounds() );
    assertEquals( WHOLE, holder.currentClip );
    assertNull( holder.savedAppletBounds );
  }

  @Test
  public void clipOfTheWholeAppletRemovesTheClipAndTheSameClipChangesNothing() throws Exception {
    holder.imposeClip( 10, 20, 50, 40 );
    holder.getPanel().setLocation( 1, 1 );
    holder.imposeClip( 10, 20, 50, 40 );
    // The repeated clip moved nothing, since the panel kept the x of 1 set by hand; a clip equal
    // to WHOLE then acts as a removal.
    assertEquals( 1, holder.getPanel().getX() );
    holder.imposeClip( 0, 0, 200, 100 );
    assertEquals( WHOLE, applet.getBounds() );
    assertNull( holder.savedAppletBounds );
    holder.imposeClip( 10, 20, 50, 40 );
    // Resetting the initial bounds drops the saved bounds and makes the new bounds the current
    // clip.
    holder.resetInitialAppletBounds( new Rectangle( 0, 0, 300, 150 ) );
    assertNull( holder.savedAppletBounds );
    assertEquals( new Rectangle( 0, 0, 300, 150 ), holder.currentClip );
  }

  @Test
  public void clipWaitsForTheLockAndGivesUpAfterASecond() throws Exception {
    // The lock is taken on a thread that ends without releasing it, so imposeClip() times out and
    // leaves the clip and the applet as they were.
    Thread other = new Thread( () -> holder.clipLock.lock( 0 ) );
    other.start();
    other.join();
    String printed = Browser.printed( () -> holder.imposeClip( 10, 20, 50, 40 ) );
    assertTrue( printed, printed.contains( "AppletHolder.imposeClip(): lock timed out" ) );
    assertEquals( WHOLE, holder.currentClip );
    assertEquals( WHOLE, applet.getBounds() );
  }

  @Test
  public void onJava142Update1ClipsGoThroughEventsAndOnlyTheLastPendingApplies() throws Exception {
    String version = System.getProperty( "java.version" );
    System.setProperty( "java.version", "1.4.2_01" );
    try {
      // Under 1.4.2_01 both clips go through events and only the last pending one applies; after
      // the flush the pending counts are back to 0 and the panel sits at (5, 5).
      holder.imposeClip( 10, 20, 50, 40 );
      holder.imposeClip( 5, 5, 60, 60 );
      Browser.flush( holder );
      assertEquals( 0, holder.imposeClipCount );
      assertEquals( new Rectangle( 5, 5, 60, 60 ), holder.currentClip );
      assertEquals( new Rectangle( 5, 5, 200, 100 ), holder.getPanel().getBounds() );
      holder.removeClip();
      Browser.flush( holder );
      assertEquals( 0, holder.removeClipCount );
      assertEquals( new Rectangle( 0, 0, 200, 100 ), holder.getPanel().getBounds() );
    } finally {
      System.setProperty( "java.version", version );
    }
  }

  @Test
  public void hidingZeroesTheClippersAndShowingValidatesThem() throws Exception {
    holder.imposeClip( 10, 20, 50, 40 );
    holder.setAppletVisible( false, false, true );
    Browser.waitFor( "applet hidden", () -> ! applet.isVisible() && NONE.equals( graphics.getClipBounds() ) );
    assertTrue( holder.isInvisible );
    holder.setAppletVisible( true, false, true );
    Browser.waitFor( "applet shown", () -> applet.isVisible() && ! NONE.equals( graphics.getClipBounds() ) );
    assertEquals( new Rectangle( 1, 2, 30, 40 ), graphics.getClipBounds() );
    // Showing puts back the clip that hiding took off.
    assertEquals( new Rectangle( 10, 20 + 22, 200, 100 ), holder.getPanel().getBounds() );
    assertEquals( new Rectangle( -10, -20, 200, 100 ), applet.getBounds() );
    // Skipping the applet check leaves the applet as it is.
    holder.setAppletVisible( false, true, false );
    assertTrue( holder.isInvisible );
    // The clipper is zeroed as soon as the call returns.
    assertEquals( NONE, graphics.getClipBounds() );
    Browser.flush( holder );
    assertTrue( applet.isVisible() );
  }

  @Test
  public void updatesOffZeroesClippersUntilAsyncUpdatesComeBackOn() throws Exception {
    holder.setUpdatesOff( true );
    // Turning updates off also sets asyncUpdatesOff, and the clipper stays zeroed until that flag
    // alone is cleared.
    assertTrue( holder.asyncUpdatesOff );
    assertEquals( NONE, graphics.getClipBounds() );
    holder.setUpdatesOff( false );
    assertEquals( NONE, graphics.getClipBounds() );
    holder.setAsyncUpdatesOff( false );
    assertEquals( new Rectangle( 1, 2, 30, 40 ), graphics.getClipBounds() );
  }

  @Test
  public void clipperTableDropsRemovedAndCollectedClippers() throws Exception {
    GraphicsClipper kept = new GraphicsClipper( graphics );
    // After emptying, one clipper is kept referenced and one over an unreferenced Graphics is left
    // to the collector until cleaning leaves one entry; once kept is removed, updates off no
    // longer zeroes its Graphics.
    holder.emptyClipperTable();
    holder.addClipper( kept );
    holder.addClipper( new GraphicsClipper( new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ).createGraphics() ) );
    Browser.waitFor( "collected clipper dropped", () -> {
      System.gc();
      holder.cleanClipperTable();
      return holder.clipperTable.size() == 1;
    } );
    holder.removeClipper( kept );
    holder.setUpdatesOff( true );
    assertEquals( new Rectangle( 1, 2, 30, 40 ), graphics.getClipBounds() );
  }

  @Test
  public void resizeLayoutAndRepaint() throws Exception {
    holder.resizeApplet( 300, 150 );
    // A width of 0 is ignored, leaving 300 by 150, and setIgnoreRepaint() reaches the panel and
    // the applet too.
    holder.resizeApplet( 0, 50 );
    assertEquals( new Rectangle( 0, 0, 300, 150 ), applet.getBounds() );
    holder.setIgnoreRepaint( true );
    assertTrue( holder.getIgnoreRepaint() && holder.getPanel().getIgnoreRepaint() && applet.getIgnoreRepaint() );
    // validate() and invalidate() do nothing on the main thread.
    holder.invalidateAndValidate();
    Browser.flush( holder );
    assertTrue( holder.isValid() );
    holder.invalidate();
    assertTrue( holder.isValid() );
    // Only another thread's invalidate() clears isValid(); validate() on the main thread does not
    // restore it, while validateApplet() with a flush does.
    Thread other = new Thread( holder::invalidate );
    other.start();
    other.join();
    assertFalse( holder.isValid() );
    holder.validate();
    assertFalse( holder.isValid() );
    holder.validateApplet();
    Browser.flush( holder );
    assertTrue( holder.isValid() );
  }
}
