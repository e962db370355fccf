// Stand-in for Apple's Aqua look and feel (Mac OS X), which these machines
// lack: its colour resources, made from the platform's system colours,
// with no NSColor behind them.
package apple.laf;

import java.awt.Color;
import java.awt.SystemColor;

public class AquaImageFactory {

  static CColorPaintUIResource sTextSelectionBackgroundColor = make( SystemColor.textHighlight );
  static CColorPaintUIResource sTextSelectionForegroundColor = make( SystemColor.textHighlightText );
  static CColorPaintUIResource sBackgroundColor = make( SystemColor.window );
  static CColorPaintUIResource sMenuSelectionForegroundColor = make( SystemColor.textHighlightText );
  static CColorPaintUIResource sMenuSelectionBackgroundColor = make( SystemColor.textHighlight );
  static CColorPaintUIResource sMenuBackgroundColor = make( SystemColor.menu );
  static CColorPaintUIResource sDisabledControlTextColor = make( SystemColor.textInactiveText );
  static CColorPaintUIResource sTabBackgroundColor = make( SystemColor.control );

  // A colour resource from a system colour.
  private static CColorPaintUIResource make(Color c) {
    return new CColorPaintUIResource( 0L, c.getRed(), c.getGreen(), c.getBlue() );
  }

  // Background of selected text.
  public static CColorPaintUIResource getTextSelectionBackgroundColorUIResource() {
    return sTextSelectionBackgroundColor;
  }

  // Foreground of selected text.
  public static CColorPaintUIResource getTextSelectionForegroundColorUIResource() {
    return sTextSelectionForegroundColor;
  }

  // Background of windows.
  public static CColorPaintUIResource getWindowBackgroundColorUIResource() {
    return sBackgroundColor;
  }

  // Foreground of selected menu items.
  public static CColorPaintUIResource getMenuSelectionForegroundColorUIResource() {
    return sMenuSelectionForegroundColor;
  }

  // Background of selected menu items.
  public static CColorPaintUIResource getMenuSelectionBackgroundColorUIResource() {
    return sMenuSelectionBackgroundColor;
  }

  // Background of menus.
  public static CColorPaintUIResource getMenuBackgroundColorUIResource() {
    return sMenuBackgroundColor;
  }

  // Text of disabled controls.
  public static CColorPaintUIResource getDisabledControlTextColorUIResource() {
    return sDisabledControlTextColor;
  }

  // Background of tabs.
  public static CColorPaintUIResource getTabBackgroundColorUIResource() {
    return sTabBackgroundColor;
  }
}
