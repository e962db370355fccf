/*
 * Checks the factory on the test thread, which plays the browser's main thread. start() records
 * that thread's AppContext and gives the Aqua colours NSColors, a second FixAquaImageFactory.fix()
 * keeps the same colour objects, and createAppletHolder() picks its class from the java.version
 * property. getPropertyBoolean() falls back to its default only when the property is unset.
 */
package jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import apple.awt.EmbeddableAppletFrame;
import apple.laf.AquaImageFactory;
import apple.laf.CColorPaintUIResource;
import apple.laf.FixAquaImageFactory;

import java.awt.SimpleLayout;
import java.awt.SystemColor;
import java.net.URL;

import org.junit.Test;

import sun.awt.AppContext;

public class AppletHolderFactoryTest {

  // The Aqua colours that fix() replaces.
  static CColorPaintUIResource[] aquaColours() {
    // Read afresh on each call, so two arrays taken before and after a step and compared slot by
    // slot show whether any of the eight colours was replaced.
    return new CColorPaintUIResource[] {
      AquaImageFactory.getTextSelectionBackgroundColorUIResource(),
      AquaImageFactory.getTextSelectionForegroundColorUIResource(),
      AquaImageFactory.getWindowBackgroundColorUIResource(),
      AquaImageFactory.getMenuSelectionForegroundColorUIResource(),
      AquaImageFactory.getMenuSelectionBackgroundColorUIResource(),
      AquaImageFactory.getMenuBackgroundColorUIResource(),
      AquaImageFactory.getDisabledControlTextColorUIResource(),
      AquaImageFactory.getTabBackgroundColorUIResource() };
  }

  @Test
  public void startRecordsMainAppContextAndFixesAquaColours() {
    System.loadLibrary( "jep" );
    // Called on the test thread, so the AppContext it records must be the one this same thread
    // sees.
    AppletHolderFactory.start();
    assertSame( AppContext.getAppContext(), AppletHolderFactory.mainAppContext );
    for ( CColorPaintUIResource colour : aquaColours() ) {
      // Each colour is expected to carry a nonzero NSColor handle once start() has run.
      assertNotEquals( 0L, colour.nsColor );
    }
    assertEquals( SystemColor.control.getRGB(), AquaImageFactory.getTabBackgroundColorUIResource().getRGB() );
  }

  @Test
  public void fixWorksOnce() {
    // startPlugIn() already runs start() and with it fix() once, so this second call must leave
    // every colour object in place.
    Browser.startPlugIn();
    CColorPaintUIResource[] before = aquaColours();
    FixAquaImageFactory.fix();
    CColorPaintUIResource[] after = aquaColours();
    for ( int i = 0; i < before.length; ++i ) {
      assertSame( before[i], after[i] );
    }
  }

  @Test
  public void createsShownHolderWithContextAndSimpleLayout() throws Exception {
    Browser.startPlugIn();
    AppletHolder holder = AppletHolderFactory.createAppletHolder( Browser.VIEW, new URL( "file:/page.html" ),
                                                                  Browser.tag( "jep.example.MessageApplet" ), false, true );
    // The test JVM's java.version does not start with 1.4.1, so the exact class is AppletHolder;
    // the panel's 200 by 100 comes from the tag's width and height, and the final true is kept as
    // isInvisible.
    assertEquals( AppletHolder.class, holder.getClass() );
    assertTrue( holder.getPanel() instanceof AppletHolderPanel );
    assertEquals( 200, holder.getPanel().getWidth() );
    assertEquals( 100, holder.getPanel().getHeight() );
    assertTrue( holder.getAppletContext() instanceof AppletHolderContext );
    assertTrue( holder.isInvisible );
    holder.activateHolder();
    assertTrue( holder.isShowing() );
    holder.setSimpleLayout();
    assertTrue( holder.getLayout() instanceof SimpleLayout );
    assertTrue( holder.getPanel().getLayout() instanceof SimpleLayout );
    holder.destroyApplet();
  }

  @Test
  public void createsEmbeddableFrameOnJava141() throws Exception {
    Browser.startPlugIn();
    String version = System.getProperty( "java.version" );
    // Faking the version makes startsWith("1.4.1") true; finally restores it even if creation
    // throws, since later tests read the same property.
    System.setProperty( "java.version", "1.4.1_01" );
    AppletHolder holder;
    try {
      holder = AppletHolderFactory.createAppletHolder( 0x12345678L, new URL( "file:/page.html" ),
                                                       Browser.tag( "jep.example.MessageApplet" ), false, false );
    } finally {
      System.setProperty( "java.version", version );
    }
    assertTrue( holder instanceof AppletHolder141 );
    // The view value fits in 32 bits, so it comes back from the EmbeddableAppletFrame unchanged.
    assertEquals( 0x12345678, ( (EmbeddableAppletFrame) holder ).getCocoaParentView() );
    holder.destroyApplet();
  }

  @Test
  public void propertyReadAsBooleanWithDefaultWhenNotSet() {
    assertTrue( AppletHolderFactory.getPropertyBoolean( "jep.test.unset", true ) );
    assertFalse( AppletHolderFactory.getPropertyBoolean( "jep.test.unset", false ) );
    // Any set value other than "true" in some letter case, such as "no", reads as false whatever
    // the default.
    System.setProperty( "jep.test.set", "TRUE" );
    assertTrue( AppletHolderFactory.getPropertyBoolean( "jep.test.set", false ) );
    System.setProperty( "jep.test.set", "no" );
    assertFalse( AppletHolderFactory.getPropertyBoolean( "jep.test.set", true ) );
  }
}
