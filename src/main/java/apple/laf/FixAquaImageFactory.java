/*
 * Replaces eight of AquaImageFactory's shared static colour resources with new
 * CColorPaintUIResource objects. Each one is rebuilt from that colour's own red, green and blue
 * values plus a native colour handle obtained through AppletHolderFactory.getNSColor. The single
 * entry point, fix(), reads each current resource through its AquaImageFactory getter and then
 * writes the rebuilt one into the matching static field, so later readers of those fields see the
 * replacement. A static flag makes the work run at most once per loaded class.
 */
package apple.laf;

import jep.AppletHolderFactory;

public class FixAquaImageFactory {
    /**
     * Guards fix(); once set to true it stays true, and every later call returns at once.
     */
    private static boolean fixed = false;

    /**
     * Synchronized on the class so two threads cannot both pass the flag check and rebuild the
     * colours at the same time.
     */
    public static synchronized void fix() {
        if (fixed) return;
        // The flag is set before any colour is rebuilt, so if a getter or getNSColor throws
        // partway, later calls do not retry, and the fields already written keep their new values.
        fixed = true;

        // Each pair of lines follows one pattern: read the current resource, then build a
        // replacement carrying the same RGB triple; for example, red 0, green 0, blue 255 becomes
        // getNSColor(0, 0, 255) paired with 0, 0, 255.
        final CColorPaintUIResource textSelectionBackgroundColorUIResource = AquaImageFactory.getTextSelectionBackgroundColorUIResource();
        // The getter is called before the field is assigned, so the RGB values come from the
        // resource that was in place before this step.
        AquaImageFactory.sTextSelectionBackgroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(textSelectionBackgroundColorUIResource.getRed(), textSelectionBackgroundColorUIResource.getGreen(), textSelectionBackgroundColorUIResource.getBlue()), textSelectionBackgroundColorUIResource.getRed(), textSelectionBackgroundColorUIResource.getGreen(), textSelectionBackgroundColorUIResource.getBlue());
        final CColorPaintUIResource textSelectionForegroundColorUIResource = AquaImageFactory.getTextSelectionForegroundColorUIResource();
        AquaImageFactory.sTextSelectionForegroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(textSelectionForegroundColorUIResource.getRed(), textSelectionForegroundColorUIResource.getGreen(), textSelectionForegroundColorUIResource.getBlue()), textSelectionForegroundColorUIResource.getRed(), textSelectionForegroundColorUIResource.getGreen(), textSelectionForegroundColorUIResource.getBlue());
        final CColorPaintUIResource windowBackgroundColorUIResource = AquaImageFactory.getWindowBackgroundColorUIResource();
        AquaImageFactory.sBackgroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(windowBackgroundColorUIResource.getRed(), windowBackgroundColorUIResource.getGreen(), windowBackgroundColorUIResource.getBlue()), windowBackgroundColorUIResource.getRed(), windowBackgroundColorUIResource.getGreen(), windowBackgroundColorUIResource.getBlue());
        final CColorPaintUIResource menuSelectionForegroundColorUIResource = AquaImageFactory.getMenuSelectionForegroundColorUIResource();
        AquaImageFactory.sMenuSelectionForegroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(menuSelectionForegroundColorUIResource.getRed(), menuSelectionForegroundColorUIResource.getGreen(), menuSelectionForegroundColorUIResource.getBlue()), menuSelectionForegroundColorUIResource.getRed(), menuSelectionForegroundColorUIResource.getGreen(), menuSelectionForegroundColorUIResource.getBlue());
        final CColorPaintUIResource menuSelectionBackgroundColorUIResource = AquaImageFactory.getMenuSelectionBackgroundColorUIResource();
        AquaImageFactory.sMenuSelectionBackgroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(menuSelectionBackgroundColorUIResource.getRed(), menuSelectionBackgroundColorUIResource.getGreen(), menuSelectionBackgroundColorUIResource.getBlue()), menuSelectionBackgroundColorUIResource.getRed(), menuSelectionBackgroundColorUIResource.getGreen(), menuSelectionBackgroundColorUIResource.getBlue());
        final CColorPaintUIResource menuBackgroundColorUIResource = AquaImageFactory.getMenuBackgroundColorUIResource();
        AquaImageFactory.sMenuBackgroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(menuBackgroundColorUIResource.getRed(), menuBackgroundColorUIResource.getGreen(), menuBackgroundColorUIResource.getBlue()), menuBackgroundColorUIResource.getRed(), menuBackgroundColorUIResource.getGreen(), menuBackgroundColorUIResource.getBlue());
        final CColorPaintUIResource disabledControlTextColorUIResource = AquaImageFactory.getDisabledControlTextColorUIResource();
        AquaImageFactory.sDisabledControlTextColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(disabledControlTextColorUIResource.getRed(), disabledControlTextColorUIResource.getGreen(), disabledControlTextColorUIResource.getBlue()), disabledControlTextColorUIResource.getRed(), disabledControlTextColorUIResource.getGreen(), disabledControlTextColorUIResource.getBlue());
        final CColorPaintUIResource tabBackgroundColorUIResource = AquaImageFactory.getTabBackgroundColorUIResource();
        // Last of the eight replacements; any further colour needs the same read-then-assign pair
        // added here, after the flag is set.
        AquaImageFactory.sTabBackgroundColor = new CColorPaintUIResource(AppletHolderFactory.getNSColor(tabBackgroundColorUIResource.getRed(), tabBackgroundColorUIResource.getGreen(), tabBackgroundColorUIResource.getBlue()), tabBackgroundColorUIResource.getRed(), tabBackgroundColorUIResource.getGreen(), tabBackgroundColorUIResource.getBlue());
    }
}
