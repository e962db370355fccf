package jep;

import apple.awt.GraphicsClipper;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SimpleLayout;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.AllPermission;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.SunToolkit;
import sun.plugin.AppletViewer;

// Frame that wraps an AppletViewer panel holding the loaded applet and
// manages its visibility, clipping and lifecycle.

public class AppletHolder extends Frame {

  // --------------------------------------------------------------------
  // Global variables
  
  protected URL url;
  protected AppletViewer panel;
  protected long cocoaParentView;
  protected long prevCocoaParentView;
  protected HashSet clipperTable;

  public boolean isCarbonApp;
  public boolean updatesOff;
  public boolean asyncUpdatesOff;
  public boolean isInvisible;
  public boolean destroying;
  
  public Rectangle currentClip;
  public final TimedLock clipLock;

  protected Rectangle initialAppletBounds;
  protected Rectangle savedAppletBounds;

  public int imposeClipCount;
  public int removeClipCount;

  protected static boolean showDebugInfo = false;
  static {
    // Debug output is on only when jep.debuginfo equals "true", ignoring case. It is read once, at
    // class load.
    if ( "true".equalsIgnoreCase( System.getProperty( "jep.debuginfo", "false" ) ) ) {
      showDebugInfo = true;
    }
  }
  
  // --------------------------------------------------------------------
  // Constructors

  public AppletHolder() {
    // Leaves panel, url and initialAppletBounds null. Methods that use the panel need the other
    // constructor.
    super();
    cocoaParentView = 0;
    prevCocoaParentView = 0;
    url = null;
    panel = null;
    clipperTable = new HashSet();
    isCarbonApp = true;
    updatesOff = false;
    asyncUpdatesOff = false;
    isInvisible = false;
    destroying = false;
    currentClip = null;
    clipLock = new TimedLock();
    initialAppletBounds = null;
    savedAppletBounds = null;
    imposeClipCount = 0;
    removeClipCount = 0;
  }

  public AppletHolder(long jepCocoaParentView, URL url, HashMap lookup, boolean isCarbonApp, boolean isInvisible) {
    super();
    clipperTable = new HashSet();
    cocoaParentView = jepCocoaParentView;
    this.url = url;
    panel = new AppletHolderPanel(url, lookup, this);
    add(panel);
    // The frame and panel both start at the origin with the panel's own size. currentClip equals
    // those bounds, meaning no clip, and savedAppletBounds stays null until a clip is imposed.
    initialAppletBounds = new Rectangle(0, 0, panel.getWidth(), panel.getHeight());
    setBounds(initialAppletBounds);
    panel.setBounds(initialAppletBounds);
    panel.setAppletContext(new AppletHolderContext(this));
    currentClip = new Rectangle(initialAppletBounds);
    updatesOff = false;
    asyncUpdatesOff = false;
    destroying = false;
    this.isCarbonApp = isCarbonApp;
    this.isInvisible = isInvisible;
    clipLock = new TimedLock();
    imposeClipCount = 0;
    removeClipCount = 0;
  }

  // --------------------------------------------------------------------
  // Miscellaneous debug methods
    
  protected void displayAllComponents(Component[] cArray, String s) {
    
    // Each nesting level adds "--" to the prefix.
    for (int i = 0; i < cArray.length; ++i) {
      System.err.println(s + cArray[i].toString());
      try {
	displayAllComponents(((Container)cArray[i]).getComponents(), s.concat( "--" ));
      }
      catch (ClassCastException cce) {}
    }
  }

  public void showAppletInfo() {
    Component cArray[] = getComponents();
    System.err.println("AppletHolder showAppletInfo(): Self and all components:");
    System.err.println("--" + this.toString());
    displayAllComponents(cArray, "----");
    // Check permissions
    AllPermission ap = new AllPermission();
    try {
      AccessController.checkPermission(ap);
      System.err.println("AppletHolder: showAppletInfo(): We've got AllPermission");
    } catch (AccessControlException ace) {
      System.err.println("AppletHolder: showAppletInfo(): We don't have AllPermission");
    }
  }

  // --------------------------------------------------------------------
  // Clipper management methods.
  
  // Registered clippers have their device clips zeroed or restored as the
  // applet is hidden, shown or clipped.
    
  // Add a clipper to the table.
  public void addClipper( GraphicsClipper clipper ) {
    // clipperTable is null after destruction. The check must come before synchronized, which
    // throws NullPointerException on null.
    if ( clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      // cleanClipperTable() re-enters the same monitor, which Java allows.
      cleanClipperTable();
      clipperTable.add( clipper );
    }
  }

  // Remove a clipper from the table.  Also clean up any
  // invalid entries that may be lying around.
  public void removeClipper( GraphicsClipper clipper ) {
    if ( clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      for (Iterator it = clipperTable.iterator(); it.hasNext();) {
	GraphicsClipper nextClipper = (GraphicsClipper) it.next();
	// A clipper whose getGraphics() is null is treated as stale and dropped on every pass over the
	// table.
	if (nextClipper.getGraphics() == null) {
	  it.remove();
	} else if (nextClipper.equals( clipper )) {
	  it.remove();
	}
      }
    }
  }
    
  // Clean up any invalid clipper entries that are lying around.
  public void cleanClipperTable() {
    if ( clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      for (Iterator it = clipperTable.iterator(); it.hasNext();) {
	GraphicsClipper nextClipper = (GraphicsClipper) it.next();
	if (nextClipper.getGraphics() == null) {
	  it.remove();
	}
      }
    }
  }
    
  // Empty the clipper table.
  public void emptyClipperTable() {
    if ( clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      clipperTable.clear();
    }
  }
    
  // Restore the device clips by calling validateDevClip() on each
  // registered clipper, dropping invalid entries.
  public void validateClips() {
    if ( destroying || clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      for (Iterator it = clipperTable.iterator(); it.hasNext();) {
	GraphicsClipper clipper = (GraphicsClipper) it.next();
	if (clipper.getGraphics() == null) {
	  it.remove();
	} else {
	  clipper.validateDevClip();
	}
      }
    }
  }
    
  // Zero out the device clips by calling zeroDevClip() on each
  // registered clipper, dropping invalid entries.
  public void zeroClips() {
    if ( destroying || clipperTable == null ) {
      return;
    }
    synchronized( clipperTable ) {
      for (Iterator it = clipperTable.iterator(); it.hasNext();) {
	GraphicsClipper clipper = (GraphicsClipper) it.next();
	if (clipper.getGraphics() == null) {
	  it.remove();
	} else {
	  clipper.zeroDevClip();
	}
      }
    }
  }

  // --------------------------------------------------------------------
  // Applet management methods

  public AppletViewer getPanel() {
    return panel;
  }

  public Applet getApplet() {
    return panel.getApplet();
  }

  // Check with the AppletViewer to get the applet loading status.
  public int getLoadingStatus() {
    return panel.getLoadingStatus();
  }
    
  // Validation is skipped while destroying or when called on the main thread.
  public void validate() {
    if ( destroying ) {
      return;
    } else {
      // On the main thread validate() does nothing. From there use validateApplet(), which posts
      // an event instead.
      if ( ! AppletHolderFactory.isMainThread() ) {
	super.validate();
      }
    }
  }

  // Invalidation is skipped while destroying or when called on the main thread.
  public void invalidate() {
    if ( destroying ) {
      return;
    } else {
      // On the main thread invalidate() does nothing. invalidateAndValidate() posts an event from
      // there.
      if ( ! AppletHolderFactory.isMainThread() ) {
	super.invalidate();
      }
    }
  }
  
  // Method to redraw the entire applet
  public void validateApplet() {
    // Ignore calls to validateApplet() if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    // Validate directly when already in the target's AppContext and off the
    // main thread; otherwise post an event to that AppContext.
    Applet applet = getApplet();
    Container target = ( applet != null ) ? applet : this;
    AppContext ac = SunToolkit.targetToAppContext( target );
    // Direct work happens only in the target's AppContext and off the main thread, because
    // validate() is a no-op on the main thread.
    if ( AppContext.getAppContext().equals( ac ) && ( ! AppletHolderFactory.isMainThread() ) ) {
      // Do a direct validate() call rather than post an event.
      validate();
    } else {
      // Validate through an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( target, 
					   new Validate( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // Method to invalidate and validate the entire applet.
  public void invalidateAndValidate() {
    // Ignore calls to invalidateAndValidate() if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    // Work directly when already in the target's AppContext and off the
    // main thread; otherwise post an event to that AppContext.
    Applet applet = getApplet();
    Container target = ( applet != null ) ? applet : this;
    AppContext ac = SunToolkit.targetToAppContext( target );
    // Same test as validateApplet(). The applet is invalidated when present, otherwise the panel,
    // and then the frame is validated.
    if ( AppContext.getAppContext().equals( ac ) && ( ! AppletHolderFactory.isMainThread() ) ) {
      if ( applet != null ) {
      	applet.invalidate();
      } else {
      	getPanel().invalidate();
      }
      this.validate();
    } else {
      // Invalidate and validate through an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( target, 
					   new InvalidateAndValidate( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  public void setAppletVisible(boolean v, boolean skipAppletCheck, boolean wait) {

    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Grab the applet
    Applet applet = getApplet();
    
    // Cases where only isInvisible and the clips need tracking.
    if ( applet == null || skipAppletCheck || ( ! wait ) ) {
      // Whether the visibility actually changes.
      boolean set = v == isInvisible;
      // Indicate whether we're invisible or not.
      isInvisible = ! v;
      // Tell the clipper objects about this.
      if ( set ) {
	// Clips change only on a real transition. set is true when v equals the old isInvisible, e.g.
	// showing (v true) while invisible.
	if ( isInvisible ) {
	  zeroClips();
	} else {
	  validateClips();
	}
      }
      // Nothing more to do without an applet or when it is skipped.
      if ( applet == null  || skipAppletCheck ) {
	return;
      }
    }
    
    // Set the visibility on the attached applet. First, get the AppContext
    AppContext ac = SunToolkit.targetToAppContext( applet );
    // This point is reached with an applet only when skipAppletCheck is false. Without wait, the
    // flag and clips were already updated above. In the applet's AppContext the change is made
    // here at once, even when wait is set.
    if ( AppContext.getAppContext().equals( ac ) ) {
      setAppletVisibleDirectly( applet, v );
    } else {
      // Change visibility through an event.
      if ( wait ) {
	// SetVisible.run() calls stopProcessing() when wait is set. The reset comes before posting so
	// that it cannot clear that call.
	AppletHolderFactory.resetStopProcessingState();
      }
      SunToolkit.postEvent( ac, 
			    new PeerEvent( applet,
					   new SetVisible( this , v, wait ), 
					   PeerEvent.PRIORITY_EVENT ) );
      // Process main thread events until the posted event has run.
      if ( wait ) {
	Thread.yield();
	AppletHolderFactory.processMainThreadEvents(100); 
      }
    } // End else
  }

  // Method to set an applet visible/invisible synchronously.
  public void setAppletVisibleDirectly( Applet applet, boolean v ) {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Whether the visibility actually changes.
    boolean set = v == isInvisible;
    // Null applet case...
    if ( applet == null ) {
      // Indicate whether we're invisible or not.
      isInvisible = ! v;
      // Tell the clipper objects about the change.
      if ( set ) {
	if ( isInvisible ) {
	  zeroClips();
	} else {
	  validateClips();
	}
      }
      return;
    }
    // Not a null applet - is a saved appletBounds present?
    if ( savedAppletBounds != null ) {
      // Hiding moves the panel and applet back to unclipped bounds but keeps savedAppletBounds and
      // currentClip. Showing then uses these to impose the same clip again.
      if ( v ) {
	// We need to re-adjust the clip, which hiding took off the applet.
	Rectangle clip = currentClip;
	// Setting currentClip to the full saved bounds first keeps imposeClipDirectly() from treating
	// the old clip as unchanged and returning early. As a result the panel and applet really move
	// back into their clipped places.
	currentClip = new Rectangle( savedAppletBounds );
	imposeClipDirectly( clip.x, clip.y, 
			    clip.width, clip.height );
      } else {
	// We need to re-adjust the bounds.
	removeClipTemporarily();
      }
    }
    // Always go ahead and set the applet appropriately.
    applet.setVisible( v );
    // We need to check isVisible again to make sure the applet really wants
    // to be in the state requested.
    isInvisible = ! applet.isVisible();
    // Tell the clipper objects about the change.
    if ( set ) {
      if ( isInvisible ) {
	zeroClips();
      } else {
	validateClips();
      }
    }
  }

  // --------------------------------------------------------------------
  // Clipping-related methods

  // Get an applet's bounds: the saved bounds while a clip is imposed,
  // otherwise the applet's own bounds, falling back to the initial bounds.
  public Rectangle getAppletBounds() {
    // Any failure, such as a null panel after destruction, falls back to the initial bounds. Each
    // result is a new Rectangle, so callers may change it.
    try {
      // Just return the saved bounds if we've got them.
      if ( savedAppletBounds != null ) {
	return new Rectangle( savedAppletBounds );
      }
      // Otherwise, ask the applet, or use the initial bounds if there's none.
      Applet applet = getApplet();
      if ( applet != null ) {
	return applet.getBounds();
      } else {
	return new Rectangle( initialAppletBounds );
      }
    } catch ( Throwable t ) {
      return new Rectangle( initialAppletBounds );
    }
  }

  // Set an applet's current bounds.
  public void setAppletBounds(int x, int y, int width, int height) {
    Applet applet = getApplet();
    if ( applet == null ) {
      return;
    }
    applet.setBounds( x, y, width, height );
  }

  // Set an applet's current bounds.
  public void setAppletBounds(Rectangle r) {
    Applet applet = getApplet();
    if ( applet == null ) {
      return;
    }
    applet.setBounds( r );
  }

  // Reset the initial bounds and current clip, dropping any saved bounds.
  public void resetInitialAppletBounds(Rectangle r) {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    // Make sure we've got the lock.
    if ( ! clipLock.lock( 1000 ) ) {
      System.err.println( "AppletHolder.resetInitialAppletBounds(): lock timed out" );
      Throwable t = new Throwable();
      t.fillInStackTrace();
      t.printStackTrace();
      return;
    }
    // r is copied, so later changes by the caller do not affect these fields. Dropping
    // savedAppletBounds makes the next imposeClipDirectly() read the bounds again from the applet.
    initialAppletBounds = new Rectangle( r );
    currentClip = new Rectangle( r );
    savedAppletBounds = null;
    clipLock.unlock();
  }

  // Resize the applet, in its own AppContext when running on Java 1.4.2_01.
  public void resizeApplet(int width, int height) {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    Applet applet = getApplet();
    // A zero width or height is ignored, as is a missing applet.
    if ( width == 0 || height == 0 || applet == null ) {
      return;
    }
    // Only on Java 1.4.2_01 is the resize sent to the applet's AppContext. Otherwise it runs on
    // the caller.
    if ( ! AppletHolderFactory.isJava142Update1() ) {
      panel.appletResize( width, height );
      return;
    }
    AppContext ac = SunToolkit.targetToAppContext( applet );
    if ( AppContext.getAppContext().equals( ac ) ) {
      panel.appletResize( width, height );
    } else {
      // Resize through an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( applet,
					   new ResizeApplet( this, width, height ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // Install a SimpleLayout sized to the panel on both the frame and the panel.
  public void setSimpleLayout() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    setLayout( new SimpleLayout( panel.getWidth(), panel.getHeight(), this ) );
    panel.setLayout( new SimpleLayout( panel.getWidth(), panel.getHeight(), this ) );
  }

  /**
   * Applies to the frame, the panel and, when present, the applet.
   */
  public void setIgnoreRepaint(boolean ignore) {
    super.setIgnoreRepaint( ignore );
    panel.setIgnoreRepaint( ignore );
    Applet applet = getApplet();
    if ( applet == null ) {
      return;
    }
    applet.setIgnoreRepaint( ignore );
  }

  // Turning updates off zeroes the clips and also turns async updates off.
  public void setUpdatesOff(boolean updatesOff) {
    if ( showDebugInfo ) {
      if ( updatesOff && ! this.updatesOff ) {
	System.err.println( "AppletHolder: Turning updates off" );
      } else if ( ! updatesOff && this.updatesOff ) {
	System.err.println( "AppletHolder: Turning updates on" );
      }
    }
    boolean changed = this.updatesOff != updatesOff;
    this.updatesOff = updatesOff;
    // Turning updates off also turns async updates off. Turning them on leaves asyncUpdatesOff set
    // until setAsyncUpdatesOff(false), which restores the clips.
    if ( this.updatesOff ) {
      if ( changed ) {
	// Clips are zeroed only on a change from on to off.
	zeroClips();
      }
      setAsyncUpdatesOff( true );
    }
  }

  // Turning async updates back on restores the clips.
  public void setAsyncUpdatesOff(boolean asyncUpdatesOff) {
    if ( showDebugInfo ) {
      if ( asyncUpdatesOff && ! this.asyncUpdatesOff ) {
	System.err.println( "AppletHolder: Turning async updates off" );
      } else if ( ! asyncUpdatesOff && this.asyncUpdatesOff ) {
	System.err.println( "AppletHolder: Turning async updates on" );
      }
    }
    boolean changed = this.asyncUpdatesOff != asyncUpdatesOff;
    this.asyncUpdatesOff = asyncUpdatesOff;
    // Clips are restored only on a change from off to on.
    if ( ! this.asyncUpdatesOff && changed ) {
      validateClips();
    }
  }

  // Translate the current clip into the coordinate space of the given
  // component, treating the panel and the applet as this frame.
  public Rectangle translateCurrentClip(Component comp) {
    if ( destroying ) {
      return new Rectangle();
    }
    // Every path after this point, including a thrown exception, reaches enableScreenUpdates()
    // below. The destroying check returns before updates are disabled.
    AppletHolderFactory.disableScreenUpdates();
    Rectangle r;
    try {
      // The panel and applet are shifted by the clip, so they are treated as this frame and their
      // offsets are left out of the sum.
      if ( comp.equals( panel ) ) {
	comp = this;
      } else if ( comp.equals( getApplet() ) ) {
	comp = this;
      }
      Component current = comp;
      Point location = current.getLocation();
      int x = location.x;
      int y = location.y;
      Component parent;
      // Add up the parents' offsets until we reach this frame.
      for ( ; ! current.equals( this ); current = parent ) {
	parent = current.getParent();
	if ( parent.equals( panel ) ) {
	  parent = this;
	} else if ( parent.equals( getApplet() ) ) {
	  parent = this;
	}
	// This frame's own location is never added, so the result is relative to the frame. Example: a
	// component at (10,5) in a container at (30,40) that sits in the applet gives (40,45), and a
	// clip at (50,20) becomes (10,-25).
	if ( ! parent.equals( this ) ) {
	  Point parentLocation = parent.getLocation();
	  x += parentLocation.x;
	  y += parentLocation.y;
	}
      }
      r = new Rectangle( currentClip );
      // A clip with negative width or height is returned unshifted.
      if ( r.width >= 0 && r.height >= 0 ) {
	r.x -= x;
	r.y -= y;
      }
    } catch ( Throwable t ) {
      // A component outside this frame reaches a null parent and throws. The result is then an
      // empty rectangle.
      r = new Rectangle();
    }
    AppletHolderFactory.enableScreenUpdates();
    return r;
  }
    
  // Impose a clip on the applet. Unless running on Java 1.4.2_01 this is done
  // directly; otherwise it is done directly when already in the target's
  // AppContext and off the main thread, or else through a posted event with
  // applet updates suspended until the event has run.
  public void imposeClip(int newX, int newY, int newWidth, int newHeight) {

    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Outside Java 1.4.2_01 the clip is always applied on the calling thread, whatever its
    // AppContext.
    if ( ! AppletHolderFactory.isJava142Update1() ) {
	imposeClipDirectly( newX, newY, newWidth, newHeight );
	return;
    }
        
    // So first, get the applet.
    Applet applet = getApplet();
    // Now, get the AppContext.
    Container target = ( applet != null ) ? applet : this;
    AppContext ac = SunToolkit.targetToAppContext( target );
    // And now take action through the following test.
    if ( AppContext.getAppContext().equals( ac ) && ( ! AppletHolderFactory.isMainThread() ) ) {
      imposeClipDirectly( newX, newY, newWidth, newHeight );
    } else {
      // Suspend applet updates until the posted clip events are done.
      if ( ++imposeClipCount == 1 ) {
	  // imposeClipCount counts ImposeClip events that are posted but have not yet run. Updates are
	  // suspended on the first, and the run that brings the count back to 0 resumes them. Example:
	  // three calls before any event runs give counts 1, 2, 3. The first two runs bring it to 2
	  // and 1 and skip, so only the event run last applies its clip.
	  AppletHolderFactory.suspendAppletUpdates( getCocoaParentViewLong() );
      }
      // Impose the clip through an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( target, 
					   new ImposeClip( this, newX, newY, 
							   newWidth, newHeight ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // Move the panel to the clip origin and shift the applet the opposite way
  // within it, so only the clipped area of the applet is shown.
  public void imposeClipDirectly(int newX, int newY, int newWidth, int newHeight) {

    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    
    // Make sure we've got the lock.
    if ( ! clipLock.lock( 1000 ) ) {
      System.err.println( "AppletHolder.imposeClip(): lock timed out" );
      Throwable t = new Throwable();
      t.fillInStackTrace();
      t.printStackTrace();
      return;
    }
    // Make sure we've got saved applet bounds.
    if ( savedAppletBounds == null ) {
      savedAppletBounds = getAppletBounds();
    }
    // A clip equal to the saved bounds is no clip at all.
    if ( newX == savedAppletBounds.x &&
	 newY == savedAppletBounds.y &&
	 newWidth == savedAppletBounds.width && 
	 newHeight == savedAppletBounds.height ) {
      // removeClipDirectly() takes clipLock again. TimedLock is reentrant, so this nests, and the
      // unlock below releases the outer level.
      removeClipDirectly();
      clipLock.unlock();
      return;
    }
    // If we're not changing an existing imposed clip at all then leave.
    if ( ( newX == currentClip.x ) &&
	 ( newY == currentClip.y ) &&
	 ( newWidth == currentClip.width ) &&
	 ( newHeight == currentClip.height ) ) {
      // An unchanged clip still triggers a redraw.
      validateApplet();
      clipLock.unlock();
      return;
    }
    // The panel moves to the clip origin at the full saved size, and the applet moves by the same
    // amount the other way. This keeps the applet where it was relative to the frame. Example:
    // saved (0,0,400,300) and clip (50,20,100,80) put the panel at (50,20) and the applet at
    // (-50,-20) inside it.
    if ( getApplet() != null ) {
      if ( AppletHolderFactory.isJava142Update1() ) {
	panel.setBounds( newX, newY, 
			 savedAppletBounds.width, savedAppletBounds.height );
      } else {
	// Outside Java 1.4.2_01 the panel is placed 22 pixels lower. removeClipDirectly() and
	// removeClipTemporarily() use the same offset, so all three must stay in step.
	panel.setBounds( newX, newY + 22,
			 savedAppletBounds.width, savedAppletBounds.height );
      }
      // Offset the applet against the panel's move.
      setAppletBounds( -newX, -newY, 
		       savedAppletBounds.width, savedAppletBounds.height );
    } else {
      if ( AppletHolderFactory.isJava142Update1() ) {
	panel.setBounds( 0, 0, 
			 savedAppletBounds.width, savedAppletBounds.height );
      } else {
	panel.setBounds( 0, 22, 
			 savedAppletBounds.width, savedAppletBounds.height );
      }
    }
    // Save the new clip as the current clip.
    currentClip = new Rectangle( newX, newY, newWidth, newHeight );
    // Notify the applet of changes in size.
    invalidateAndValidate();
    // Now, be sure to validate the zeroed device clips.
    validateClips();
    // Information for debugging.
    if ( showDebugInfo ) {
      showAppletInfo();
    }
    // Done, unlock.
    clipLock.unlock();
  }

  // Remove the clip that was imposed earlier, with the same dispatching
  // as imposeClip().
  public void removeClip() {

    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    if ( ! AppletHolderFactory.isJava142Update1() ) {
	removeClipDirectly();
	return;
    }
        
    // So first, get the applet.
    Applet applet = getApplet();
    // Now, get the AppContext.
    Container target = ( applet != null ) ? applet : this;
    AppContext ac = SunToolkit.targetToAppContext( target );
    // And now take action through the following test.
    if ( AppContext.getAppContext().equals( ac ) && ( ! AppletHolderFactory.isMainThread() ) ) {
      removeClipDirectly();
    } else {
      // Suspend applet updates until the posted clip events are done.
      if ( ++removeClipCount == 1 ) {
	// Same counting as imposeClip(), kept separately in removeClipCount.
	AppletHolderFactory.suspendAppletUpdates( getCocoaParentViewLong() );
      }
      // Remove the clip through an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( target, 
					   new RemoveClip( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }    
  }

  // Method to remove the currently-imposed clip synchronously.
  public void removeClipDirectly() {

    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Fall back to the initial bounds if a clip has never been imposed.
    Rectangle savedBounds = savedAppletBounds;
    if ( savedBounds == null ) {
      savedBounds = initialAppletBounds;
    }
    // Make sure we've got the lock.
    if ( ! clipLock.lock( 1000 ) ) {
      System.err.println( "AppletHolder.removeClip(): lock timed out" );
      Throwable t = new Throwable();
      t.fillInStackTrace();
      t.printStackTrace();
      return;
    }
    // If the current clip already covers the whole applet then leave.
    if ( ( savedBounds.x == currentClip.x ) &&
	 ( savedBounds.y == currentClip.y ) &&
	 ( savedBounds.width == currentClip.width ) &&
	 ( savedBounds.height == currentClip.height ) ) {
      validateApplet();
      clipLock.unlock();
      return;
    }
    // Move the panel back to its original place.
    if ( AppletHolderFactory.isJava142Update1() ) {
      panel.setBounds( 0, 0, 
		       savedBounds.width, savedBounds.height );
    } else {
      panel.setBounds( 0, 22, savedBounds.width, savedBounds.height );
    }
    // Reset the applet bounds to the original.
    setAppletBounds( savedBounds );
    // Nullify the applet bounds save.
    savedAppletBounds = null;
    // Save the new clip as the current clip.
    currentClip = new Rectangle( savedBounds );
    // Notify the applet of the changes in size.
    invalidateAndValidate();
    // Now, be sure to validate the zeroed device clips.
    validateClips();
    // Information for debugging.
    if ( showDebugInfo ) {
      showAppletInfo();
    }
    // Done
    clipLock.unlock();
  }

  // Moves the panel and applet back to their unclipped bounds without
  // changing the current clip or the saved bounds.
  protected void removeClipTemporarily() {
    // Make sure we've got the lock.
    if ( ! clipLock.lock( 1000 ) ) {
      System.err.println( "AppletHolder.removeClipTemporarily(): lock timed out" );
      Throwable t = new Throwable();
      t.fillInStackTrace();
      t.printStackTrace();
      return;
    }
    // Fall back to the initial bounds if a clip has never been imposed.
    Rectangle savedBounds = savedAppletBounds;
    if ( savedBounds == null ) {
      savedBounds = initialAppletBounds;
    }
    if ( AppletHolderFactory.isJava142Update1() ) {
      panel.setBounds( 0, 0, 
		       savedBounds.width, savedBounds.height );
    } else {
      panel.setBounds( 0, 22, savedBounds.width, savedBounds.height );
    }
    // Reset the applet bounds to the original.
    setAppletBounds( savedBounds );
    // Done, unlock.
    clipLock.unlock();
  }
    
  // --------------------------------------------------------------------
  // Activation/deactivation methods.

  public void activateHolder() {
    pack();
    setVisible( true );
  }

  // Initialize the applet through the panel.
  public void initApplet() {
    panel.appletInit();
  }

  // Start the applet through the panel and mark it visible.
  public void startApplet() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    panel.appletStart();
    // Marks the holder visible without restoring the clips.
    isInvisible = false;
    if ( showDebugInfo ) {
      showAppletInfo();
    }
  }

  // Stop the applet through the panel.
  public void stopApplet() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    // No applet - nothing to stop.
    if ( getApplet() == null ) {
      return;
    }
    // On Java 1.4.2/Tiger on the main thread, stop through an event posted to
    // the main AppContext and process main thread events until it has run.
    if ( AppletHolderFactory.isJava142Tiger() && AppletHolderFactory.isMainThread() ) {
      // When isJava142Tiger() holds and this is the main thread, the stop runs as an event on the
      // main AppContext. StopApplet.run() calls stopProcessing() after stopping, and the reset
      // comes before posting so it cannot clear that call.
      AppletHolderFactory.resetStopProcessingState();
      SunToolkit.postEvent( AppletHolderFactory.mainAppContext, 
			    new PeerEvent( this, 
					   new StopApplet( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
      Thread.yield();
      AppletHolderFactory.processMainThreadEvents(0); 
    } else {
      stopAppletDirectly();
    }
  }

  // Method to stop applet immediately.
  public void stopAppletDirectly() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }
    // Marks the holder invisible but, unlike setAppletVisibleDirectly(), leaves the clips as they
    // are.
    isInvisible = true;
    panel.appletStop();
  }

  // Show and start the applet, directly if we're in its AppContext,
  // otherwise through an event.
  public void appletStartApplet() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Grab the applet
    Applet applet = getApplet();
    
    // No applet - nothing to start.
    if ( applet == null ) {
      return;
    }
    
    // Check for AppContext switch...
    AppContext ac = SunToolkit.targetToAppContext( applet );
    if ( AppContext.getAppContext().equals( ac ) ) {
      appletStartAppletDirectly( applet );
    } else {
      // Otherwise, post an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( applet,
					   new AppletStartApplet( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // Show the applet and call its start(), as long as we're
  // not being destroyed.
  public void appletStartAppletDirectly( Applet applet ) {
    // Ignore if the window is being destroyed.
    if ( applet == null || destroying ) {
      return;
    }
    // The applet is shown before start() is called. appletStopAppletDirectly() hides it before
    // stop().
    setAppletVisibleDirectly( applet, true );
    applet.start();
  }

  // Hide and stop the applet, directly if we're in its AppContext,
  // otherwise through an event.
  public void appletStopApplet() {
    // Ignore if the window is being destroyed.
    if ( destroying ) {
      return;
    }

    // Grab the applet
    Applet applet = getApplet();
    
    // No applet - nothing to stop.
    if ( applet == null ) {
      return;
    }
    
    // Check for AppContext switch...
    AppContext ac = SunToolkit.targetToAppContext( applet );
    if ( AppContext.getAppContext().equals( ac ) ) {
      appletStopAppletDirectly( applet );
    } else {
      // Otherwise, post an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( applet,
					   new AppletStopApplet( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // Hide the applet and call its stop(), as long as we're
  // not being destroyed.
  public void appletStopAppletDirectly( Applet applet ) {
    if ( applet == null || destroying ) {
      return;
    }
    // The applet is hidden, zeroing the clips on a real change, before stop() is called.
    setAppletVisibleDirectly( applet, false );
    applet.stop();
  }

  // Recursively make all components invisible.
  protected void setAllComponentsInvisible(Component[] cArray) {
    // Non-containers throw ClassCastException, which ends the recursion for that branch.
    for (int i = 0; i < cArray.length; ++i) {
      cArray[i].setVisible( false );
      try {
      	setAllComponentsInvisible(((Container)cArray[i]).getComponents());
      }
      catch (ClassCastException cce) {}
    }
  }

  // Recursively disable all components.
  protected void disableAllComponents(Component[] cArray) {
    for (int i = 0; i < cArray.length; ++i) {
      cArray[i].setEnabled( false );
      try {
      	disableAllComponents(((Container)cArray[i]).getComponents());
      }
      catch (ClassCastException cce) {}
    }
  }
  
  // Destroy the applet held within the panel, in two stages posted as events
  // where needed.
  public void destroyApplet() {
    
    // Ignore this if we have already called destroy().
    if ( destroying ) {
      return;
    }
    // Set first so that every other entry point returns from now on, and destroyApplet() itself
    // runs only once.
    destroying = true;

    // Save the handle here - it's used to clean up the JNI references.
    prevCocoaParentView = cocoaParentView;
    // prevCocoaParentView keeps the handle for deleteAppletJNIGlobalRefs() in the second stage.
    // From here on getCocoaParentViewLong() returns 0.
    cocoaParentView = 0L;

    // Set the visibility flag manually.
    isInvisible = true;

    Applet applet = getApplet();
    if (AppletHolderFactory.getPropertyBoolean("jep.debug.release", false)) {
      System.out.println( "" + new Date() + 
			  " AppletHolder.destroyApplet() for " + 
			  ((applet != null) ? 
			   applet.getClass().getName() : 
			   ( "0x" + Long.toHexString( prevCocoaParentView ) ) ) );
    }

    // Without an applet there is no applet AppContext to run the first stage in. Its clipper and
    // layout cleanup is done here, and only the second stage is posted.
    if (applet == null) {
      // Empty the clipper table.  
      emptyClipperTable();
      clipperTable = null;
      // Drop the panel's layout...
      panel.setLayout(null);
      // ...and our own.
      setLayout(null);
      // Finish the destruction through an event on the main AppContext.
      SunToolkit.postEvent( AppletHolderFactory.mainAppContext, 
			    new PeerEvent( this, 
					   new Destroy2( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
      return;
    }

    // Check for AppContext switch...
    AppContext ac = SunToolkit.targetToAppContext( applet );
    if ( AppContext.getAppContext().equals( ac ) ) {
      destroyAppletDirectly1();
    } else {
      // Otherwise, post an event.
      SunToolkit.postEvent( ac, 
			    new PeerEvent( applet,
					   new Destroy1( this ), 
					   PeerEvent.PRIORITY_EVENT ) );
    }
  }

  // First destruction stage, run in the applet's AppContext: hide and disable
  // everything, drop the layouts and clippers, then post the second stage.
  public void destroyAppletDirectly1() {
    // Repeats destroyApplet()'s settings because this also runs from Destroy1. It does not test
    // destroying itself, since destroyApplet() has already set it.
    destroying = true;
    cocoaParentView = 0L;
    // Make sure the invisibility indicator is true.
    isInvisible = true;
    panel.setVisible( false );
    // Need to do the components as well...
    Component cArray[] = panel.getComponents();
    if ( cArray != null ) {
      setAllComponentsInvisible( cArray );
      disableAllComponents( cArray );
    }
    panel.setEnabled( false );
    // Drop the panel's layout...
    panel.setLayout(null);
    // ...and our own.
    setLayout(null);
    // Empty the clipper table.  
    emptyClipperTable();
    clipperTable = null;
    // Now, post the second stage to the main AppContext.
    SunToolkit.postEvent( AppletHolderFactory.mainAppContext, 
			  new PeerEvent( this, 
					 new Destroy2( this ), 
					 PeerEvent.PRIORITY_EVENT ) );
  }

  // Second destruction stage: release the JNI references, destroy the
  // panel and dispose of the frame.
  public void destroyAppletDirectly2() {
    // Without an applet the first stage didn't hide the panel yet.
    if ( getApplet() == null ) {
      panel.setVisible( false );
      panel.setEnabled( false );
    }
    // Uses prevCocoaParentView, because cocoaParentView is already 0.
    AppletHolderFactory.deleteAppletJNIGlobalRefs( prevCocoaParentView );
    // Now, clean up and destroy the panel itself.
    ( (AppletHolderPanel)panel ).cleanup();
    panel.appletDestroy();
    remove( panel );
    // After this, calls that reach the panel throw. getAppletBounds() catches that.
    panel = null;
    Thread.yield();
    dispose();
  }

  public int getCocoaParentViewInt() {
    // Keeps only the low 32 bits, e.g. 0x100000010 gives 16.
    return (int)cocoaParentView;
  }

  public long getCocoaParentViewLong() {
    return cocoaParentView;
  }

  // Map this frame and its panel to the given AppContext.
  public void changeFrameAppContext(AppContext appContext) {
    // Only the frame and the panel are mapped here, not the applet.
    SunToolkit.insertTargetMapping( this, appContext);
    SunToolkit.insertTargetMapping( panel, appContext);
  }

  // The applet context comes from the panel.
  public AppletContext getAppletContext() {
    return panel.getAppletContext();
  }

  public String toString() {
    return super.toString() + " (jep)";
  }

  // --------------------------------------------------------------------
  // Implementation of a timed lock object
  
  // Reentrant lock: the thread at the bottom of the stack holds it, and
  // waiting threads push themselves on top.
  public class TimedLock {
    
    // A stack to hold all of the locking threads in.
    private Stack lockStack;
    
    // Constructor
    public TimedLock() { 
      lockStack = new Stack();
    }
    
    // Lock with zero timeout.
    public void lock() {
      // A zero timeout means wait(0), so a contended lock() waits with no time limit.
      lock( 0 );
    }
    
    // Try to lock, waiting at most the given time; returns whether we got it.
    public boolean lock( long time ) {
      // Set up local variables.
      Thread blockThread = null;
      Thread thisThread;
      // Synchronize on the stack.
      synchronized( lockStack ) {
	try {
	  // Index 0 is the holder. Later entries are either reentrant levels of the holder or threads
	  // waiting in turn. Example: if A locks twice and then B tries, the stack is [A, A, B].
	  blockThread = (Thread)lockStack.elementAt( 0 );
	} catch ( ArrayIndexOutOfBoundsException aob ) {
	}
	thisThread = Thread.currentThread();
	// Always push lock attempt onto the stack.
	lockStack.push( thisThread );
	// If there's no blocking thread, we can go blithely onwards.
	if ( blockThread == null ) {
	  return true;
	}
	// If we are on the blocking thread, do not wait.
	if ( thisThread.equals( blockThread ) ) {
	  return true;
	}
      }
      // Otherwise, wait until unlock() notifies us or the time runs out.
      synchronized( thisThread ) {
	try {
	  thisThread.wait( time );
	}
	catch (InterruptedException ime) {}
      }
      // Check whether we've really got the lock now.
      synchronized( lockStack ) {
	try {
	  blockThread = (Thread)lockStack.elementAt( 0 );
	} catch ( ArrayIndexOutOfBoundsException aob ) {
	  blockThread = null;
	}
	if ( blockThread != null ) {
	  // OK, check that we now hold the lock.
	  if ( thisThread.equals( blockThread ) ) {
	    return true; // YES!
	  } else {
	    // Another thread still holds the lock: drop our entries and give up.
	    for (int i = lockStack.size() - 1; i >= 1; --i) {
	      if ( thisThread.equals( lockStack.elementAt( i ) ) ) {
		lockStack.removeElementAt( i );
	      }
	    }
	    return false;
	  }
	}
	// No lock at all - something is wrong! Dump a stack trace.
	System.err.println( "AppletHolder.TimedLock.lock(): Lock stack is empty!" );
	Throwable t = new Throwable();
	t.fillInStackTrace();
	t.printStackTrace();
	return false;
      }
    }
    
    // Try a lock without blocking
    public boolean trylock() {
      // Synchronize on the stack
      synchronized( lockStack ) {
	// Get the blocking thread.
	Thread blockThread = null;
	try {
	  blockThread = (Thread)lockStack.elementAt( 0 );
	} catch ( ArrayIndexOutOfBoundsException aob ) {
	}
	// When the stack is empty or led by this thread, lock() re-enters the lockStack monitor, which
	// Java permits. It pushes an entry and returns without waiting, so a true result must be
	// paired with unlock() just as lock() is.
	if ( blockThread == null ) {
	  // No blocking thread - we got it! Lock properly.
	  lock();
	  return true;
	}
	Thread thisThread = Thread.currentThread();
	// Hey - it's us!
	if ( thisThread.equals( blockThread ) ) {
	  // Reentrant call on the thread that already holds the lock.
	  lock();
	  return true;
	}
      }
      // Punt.
      return false;
    }
    
    // Release one level of the current thread's lock, waking the next
    // waiting thread once it is fully released.
    public void unlock() {
      synchronized( lockStack ) {
	int lockCnt = 0;
	Thread thisThread = Thread.currentThread();
	// Walks from the top so that the entry removed is this thread's most recent one. Example: [A,
	// A, B] unlocked by A becomes [A, B] with lockCnt 2, so A still holds the lock. A second
	// unlock leaves [B] and notifies B.
	int stackSize = lockStack.size();
	// Count our entries and remove the topmost one.
	for ( int i = stackSize - 1; i >= 0; --i ) {
	  if ( thisThread.equals( lockStack.elementAt( i ) ) ) {
	    ++lockCnt;
	    // If this is the first one (at the highest level of the stack), dump it.
	    if ( lockCnt == 1 ) {
	      lockStack.removeElementAt( i );
	    }
	  }
	}
	// Still held by an outer lock() on this thread.
	if ( lockCnt >= 2 ) {
	  return;
	}
	// You can't release without locking first!
	if ( lockCnt == 0 ) {
	  System.err.println( "AppletHolder.TimedLock.unlock() called without matching call to lock()!" );
	  Throwable t = new Throwable();
	  t.fillInStackTrace();
	  t.printStackTrace();
	  return;
	}
	// Wake up the next waiting thread if there is one.
	if ( ! lockStack.empty() ) {
	  // Once the holder's last entry is gone, index 0 is the oldest remaining pusher, and it
	  // becomes the holder.
	  Thread nextThread = (Thread)lockStack.elementAt( 0 );
	  synchronized( nextThread ) {
	    nextThread.notify();
	  }
	}
      } // Done.
    }
  } // End of class AppletHolder.TimedLock

  // --------------------------------------------------------------------
  // Event support for validating the holder.
  
  private class Validate implements Runnable {
    
    private final AppletHolder holder;
    
    Validate( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Validate the applet.
      holder.validate();
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder Validate run() called on " + holder.toString() );
      }
    }
  } // End of class AppletHolder.Validate

  // --------------------------------------------------------------------
  // Event support for invalidating and validating the holder.
  
  private class InvalidateAndValidate implements Runnable {
    
    private final AppletHolder holder;
    
    InvalidateAndValidate( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Invalidate the applet.
      Applet applet = holder.getApplet();
      if ( applet != null ) {
	applet.invalidate();
      } else {
	holder.getPanel().invalidate();
      }
      // Validate the applet.
      holder.validate();
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder InvalidateAndValidate run() called on " + holder.toString() );
      }
    }
  } // End of class AppletHolder.InvalidateAndValidate

  // --------------------------------------------------------------------
  // Event support for setting the applet visible/invisible.
  
  private class SetVisible implements Runnable {
    
    private final AppletHolder holder;
    private final boolean visible;
    private final boolean wait;
    
    SetVisible( AppletHolder owner, boolean visible, boolean waiting ) {
      holder = owner;
      this.visible = visible;
      wait = waiting;
    }
    
    public void run() {
      // Turn the applet on or back off.
      holder.setAppletVisibleDirectly( holder.getApplet(), visible );
      // Let the caller continue.
      if ( wait ) {
	AppletHolderFactory.stopProcessing();
      }
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder SetVisible run() called, flag is " + ( visible ? "true" : "false" ) );
      }
    }
  } // End of class AppletHolder.SetVisible

  // --------------------------------------------------------------------
  // Event support for resizing the applet.
  
  private class ResizeApplet implements Runnable {
    
    private final AppletHolder holder;
    private final int width;
    private final int height;
    
    ResizeApplet( AppletHolder owner, int w, int h ) {
      holder = owner;
      width = w;
      height = h;
    }
    
    public void run() {
      // Resize the applet.
      holder.getPanel().appletResize( width, height );
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder ResizeApplet run() called, width is " +
			    String.valueOf( width ) +
			    " height is " + 
			    String.valueOf( height ) );
      }
    }
  } // End of class AppletHolder.ResizeApplet

  // --------------------------------------------------------------------
  // Event support for stopping the applet in main-thread
  // operation mode.
  
  private class StopApplet implements Runnable {
    
    private final AppletHolder holder;
    
    StopApplet( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Stop the applet.
      holder.stopAppletDirectly();
      AppletHolderFactory.stopProcessing();
      if ( showDebugInfo ) {
         System.err.println( "AppletHolder StopApplet run() called" );
      }
    }
  } // End of class AppletHolder.StopApplet

  // --------------------------------------------------------------------
  // Event support for starting the applet.
  
  private class AppletStartApplet implements Runnable {
    
    private final AppletHolder holder;
    
    AppletStartApplet( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Start the applet.
      holder.appletStartAppletDirectly( holder.getApplet() );
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder AppletStartApplet run() called" );
      }
    }
  } // End of class AppletHolder.AppletStartApplet

  // --------------------------------------------------------------------
  // Event support for stopping the applet.
  
  private class AppletStopApplet implements Runnable {
    
    private final AppletHolder holder;
    
    AppletStopApplet( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Stop the applet.
      holder.appletStopAppletDirectly( holder.getApplet() );
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder AppletStopApplet run() called" );
      }
    }
  } // End of class AppletHolder.AppletStopApplet

  // --------------------------------------------------------------------
  // Event support for imposing a clip; only the last pending one is applied.
  
  private class ImposeClip implements Runnable {
    
    private final AppletHolder holder;
    private final int clipX;
    private final int clipY;
    private final int clipWidth;
    private final int clipHeight;
    
    ImposeClip( AppletHolder owner, 
		int cX, int cY, 
		int cW, int cH ) {
      holder = owner;
      clipX = cX;
      clipY = cY;
      clipWidth = cW;
      clipHeight = cH;
    }
    
    public void run() {
      // This decrement runs on the event thread, while imposeClip() increments on the caller. A
      // count below 0 is reset so that the next imposeClip() suspends updates again.
      if ( --imposeClipCount == 0 ) {
	// Impose a clip on the applet.
	holder.imposeClipDirectly( clipX, clipY, 
				   clipWidth, clipHeight );
	 // Reenable drawing.
	 AppletHolderFactory.resumeAppletUpdates( holder.getCocoaParentViewLong() );
      } else if ( imposeClipCount < 0 ) {
	imposeClipCount = 0;
      }
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder ImposeClip run() called" );
      }
    }
  } // End of class AppletHolder.ImposeClip

  // --------------------------------------------------------------------
  // Event support for removing a clip; only the last pending one is applied.
  
  private class RemoveClip implements Runnable {
    
    private final AppletHolder holder;
    
    RemoveClip( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Only the last pending RemoveClip removes the clip and resumes updates.
      if ( --removeClipCount == 0 ) {
	// Remove the clip from the applet.
	holder.removeClipDirectly();
	// Reenable drawing.
	 AppletHolderFactory.resumeAppletUpdates( holder.getCocoaParentViewLong() );
      } else if ( removeClipCount < 0 ) {
	removeClipCount = 0;
      }
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder RemoveClip run() called" );
      }
    }
  } // End of class AppletHolder.RemoveClip

  // --------------------------------------------------------------------
  // Event support for destroying the applet, first stage.
  
  private class Destroy1 implements Runnable {
    
    private final AppletHolder holder;
    
    Destroy1( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Destroy the applet.
      holder.destroyAppletDirectly1();
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder Destroy1 run() called" );
      }
    }
  } // End of class AppletHolder.Destroy1

  // --------------------------------------------------------------------
  // Event support for destroying the applet, second stage.
  
  private class Destroy2 implements Runnable {
    
    private final AppletHolder holder;
    
    Destroy2( AppletHolder owner ) {
      holder = owner;
    }
    
    public void run() {
      // Destroy the applet.
      holder.destroyAppletDirectly2();
      if ( showDebugInfo ) {
	System.err.println( "AppletHolder Destroy2 run() called" );
      }
    }
  } // End of class AppletHolder.Destroy2

} // End of class AppletHolder
