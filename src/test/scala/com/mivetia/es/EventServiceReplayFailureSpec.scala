/*
 * Checks that replaying from an event log whose actor has been stopped ends the replay stream with
 * an error instead of completing.
 */
package com.mivetia.es

import akka.actor.ActorSystem
import com.mivetia.es.eventlog.EventLogCassandra
import org.scalatest.{BeforeAndAfterAll, FreeSpec}

class EventServiceReplayFailureSpec extends FreeSpec with BeforeAndAfterAll {
  private val actorSystem = ActorSystem("replay-failure")

  override def afterAll(): Unit = actorSystem.terminate()

  "a replay whose log no longer answers fails the stream" in {
    val eventLog = new EventLogCassandra("gone", actorSystem)
    // Once stopped, the log actor answers none of the replay's requests.
    actorSystem.stop(eventLog.ref)
    val replayed = new EventServiceIO[Int](eventLog).replay().compile.toList.attempt.unsafeRunSync()
    // The error must be something other than EventServiceIO.LAST_EVENT.
    assert(replayed.left.exists(_ ne EventServiceIO.LAST_EVENT))
  }
}
