package java.awt;

// Layout of the applet holder's frame and panel: each child stays where the
// holder put it and gets the fixed size, so an imposed clip (the panel moved
// to the clip's origin, the applet the opposite way) survives validation.
// It lives in java.awt and is patched into java.desktop, so it takes java.awt
// types only.

public class SimpleLayout implements LayoutManager {

  protected int width;
  protected int height;

  // The fixed size of every child; the holder frame places them itself.
  public SimpleLayout(int width, int height, Frame holder) {
    this.width = width;
    this.height = height;
  }

  // Nothing to record per component.
  public void addLayoutComponent(String name, Component comp) {
  }

  // Nothing to forget per component.
  public void removeLayoutComponent(Component comp) {
  }

  // The preferred size is the fixed size.
  public Dimension preferredLayoutSize(Container parent) {
    return new Dimension( width, height );
  }

  // The minimum size is the fixed size.
  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension( width, height );
  }

  // Give each child the fixed size, leaving its location alone.
  public void layoutContainer(Container parent) {
    Component cArray[] = parent.getComponents();
    for (int i = 0; i < cArray.length; ++i) {
      cArray[i].setSize( width, height );
    }
  }
}
