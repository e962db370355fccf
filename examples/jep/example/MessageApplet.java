package jep.example;

import java.applet.Applet;
import java.awt.Graphics;

// The example's applet: paints its message parameter, shows it in the
// browser's status line when started and prints each step of its life.

public class MessageApplet extends Applet {

  protected String message;

  // Read the message.
  public void init() {
    message = getParameter( "message" );
    if ( message == null ) {
      message = "";
    }
    System.out.println( "MessageApplet: init" );
  }

  // Show the message in the status line.
  public void start() {
    System.out.println( "MessageApplet: start" );
    getAppletContext().showStatus( message );
  }

  // Report the stop.
  public void stop() {
    System.out.println( "MessageApplet: stop" );
  }

  // Report the destroy.
  public void destroy() {
    System.out.println( "MessageApplet: destroy" );
  }

  // Paint the message.
  public void paint(Graphics g) {
    g.drawString( message, 10, 20 );
  }
}
