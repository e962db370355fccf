// Stand-in for Apple's Aqua look and feel (Mac OS X), which these machines
// lack: its colour resources, made on first use from the platform's system
// colours, with no NSColor behind them.
package apple.laf;

import java.awt.Color;
import java.awt.SystemColor;

public class AquaImageFactory {

  static CColorPaintUIResource sTextSelectionBackgroundColor;
  static CColorPaintUIResource sTextSelectionForegroundColor;
  static CColorPaintUIResource sBackgroundColor;
  static CColorPaintUIResource sMenuSelectionForegroundColor;
  static CColorPaintUIResource sMenuSelectionBackgroundColor;
  static CColorPaintUIResource sMenuBackgroundColor;
  static CColorPaintUIResource sDisabledControlTextColor;
  static CColorPaintUIResource sTabBackgroundColor;

  // A colour resource from a system colour.
  private static CColorPaintUIResource make(Color c) {
    return new CColorPaintUIResource( 0L, c.getRed(), c.getGreen(), c.getBlue() );
  }

  // Background of selected text.
  public static synchronized CColorPaintUIResource getTextSelectionBackgroundColorUIResource() {
    if ( sTextSelectionBackgroundColor == null ) {
      sTextSelectionBackgroundColor = make( SystemColor.textHighlight );
    }
    return sTextSelectionBackgroundColor;
  }

  // Foreground of selected text.
  public static synchronized CColorPaintUIResource getTextSelectionForegroundColorUIResource() {
    if ( sTextSelectionForegroundColor == null ) {
      sTextSelectionForegroundColor = make( SystemColor.textHighlightText );
    }
    return sTextSelectionForegroundColor;
  }

  // Background of windows.
  public static synchronized CColorPaintUIResource getWindowBackgroundColorUIResource() {
    if ( sBackgroundColor == null ) {
      sBackgroundColor = make( SystemColor.window );
    }
    return sBackgroundColor;
  }

  // Foreground of selected menu items.
  public static synchronized CColorPaintUIResource getMenuSelectionForegroundColorUIResource() {
    if ( sMenuSelectionForegroundColor == null ) {
      sMenuSelectionForegroundColor = make( SystemColor.textHighlightText );
    }
    return sMenuSelectionForegroundColor;
  }

  // Background of selected menu items.
  public static synchronized CColorPaintUIResource getMenuSelectionBackgroundColorUIResource() {
    if ( sMenuSelectionBackgroundColor == null ) {
      sMenuSelectionBackgroundColor = make( SystemColor.textHighlight );
    }
    return sMenuSelectionBackgroundColor;
  }

  // Background of menus.
  public static synchronized CColorPaintUIResource getMenuBackgroundColorUIResource() {
    if ( sMenuBackgroundColor == null ) {
      sMenuBackgroundColor = make( SystemColor.menu );
    }
    return sMenuBackgroundColor;
  }

  // Text of disabled controls.
  public static synchronized CColorPaintUIResource getDisabledControlTextColorUIResource() {
    if ( sDisabledControlTextColor == null ) {
      sDisabledControlTextColor = make( SystemColor.textInactiveText );
    }
    return sDisabledControlTextColor;
  }

  // Background of tabs.
  public static synchronized CColorPaintUIResource getTabBackgroundColorUIResource() {
    if ( sTabBackgroundColor == null ) {
      sTabBackgroundColor = make( SystemColor.control );
    }
    return sTabBackgroundColor;
  }
}
