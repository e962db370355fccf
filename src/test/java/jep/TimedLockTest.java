/*
 * Checks the timed lock AppletHolder exposes as clipLock: its holder can take it again, other
 * threads fail until every hold is released, a waiting thread gets it once it is freed, and an
 * unmatched unlock is reported. JUnit makes a new instance per test, so each test starts with a
 * fresh, unheld lock.
 */
package jep;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimedLockTest {

  final AppletHolder.TimedLock lock = new AppletHolder().clipLock;

  // Start the task on a thread of its own.
  static FutureTask<Boolean> onOtherThread(Callable<Boolean> task) {
    FutureTask<Boolean> future = new FutureTask<>( task );
    // The call must run on another thread; on the test thread the lock would simply be taken
    // again.
    new Thread( future ).start();
    return future;
  }

  @Test
  public void reentrantLockTimesOutElsewhereUntilFullyReleased() throws Exception {
    assertTrue( lock.lock( 100 ) );
    assertTrue( lock.trylock() );
    assertFalse( onOtherThread( () -> lock.lock( 100 ) ).get() );
    assertFalse( onOtherThread( lock::trylock ).get() );
    lock.unlock();
    // One unlock leaves one of the two holds, so another thread still fails.
    assertFalse( onOtherThread( () -> lock.lock( 100 ) ).get() );
    lock.unlock();
    assertTrue( onOtherThread( lock::trylock ).get() );
  }

  @Test
  public void waitingThreadGetsTheLockWhenReleased() throws Exception {
    assertTrue( lock.lock( 100 ) );
    FutureTask<Boolean> waiter = onOtherThread( () -> lock.lock( 5000 ) );
    // The pause lets the waiter start waiting before the release; its longer timeout leaves room
    // for that.
    Thread.sleep( 100 );
    lock.unlock();
    assertTrue( waiter.get( 5, TimeUnit.SECONDS ) );
  }

  @Test
  public void unlockWithoutLockIsReported() {
    String printed = Browser.printed( lock::unlock );
    assertTrue( printed, printed.contains( "AppletHolder.TimedLock.unlock() called without matching call to lock()!" ) );
  }
}
