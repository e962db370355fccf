// Stand-in for Apple's AWT on Java 1.4.1 (Mac OS X), which these machines
// lack: the frames it embeds in a Cocoa view implement this.
package apple.awt;

public interface EmbeddableAppletFrame {

  // The Cocoa view the frame is embedded in.
  int getCocoaParentView();
}
