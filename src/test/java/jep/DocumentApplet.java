package jep;

import java.net.URL;

import jep.example.MessageApplet;

// The example applet, asking the browser for documents as it starts.
public class DocumentApplet extends MessageApplet {

  // Show the message, then a page in the same window and in a new one.
  public void start() {
    super.start();
    try {
      // Both are relative to the document base; the host test expects next.html in _self and
      // new.html in _blank.
      getAppletContext().showDocument( new URL( getDocumentBase(), "next.html" ) );
      getAppletContext().showDocument( new URL( getDocumentBase(), "new.html" ), "_blank" );
    } catch ( java.net.MalformedURLException e ) {
      throw new IllegalStateException( e );
    }
  }
}
