/*
 * Tests an event service backed by a LevelDB event log in one actor system. Events 1, 2 and 3 are
 * persisted under "a", and the replay test expects them back, so it relies on the tests running in
 * declared order. Cleanup terminates the actor system and deletes the log directory.
 */
package com.mivetia.es

import akka.actor.ActorSystem
import akka.actor.{ActorIdentity, Identify, Inbox}
import cats.implicits._
import com.mivetia.es.eventlog.{EventLog, EventLogLevelDB}
import com.typesafe.config.ConfigFactory
import org.apache.commons.io.FileUtils
import org.scalatest.{BeforeAndAfterAll, FreeSpec}
import org.scalatest.concurrent.Eventually._
import java.io.File
import scala.concurrent.duration._
import scala.util.Try

class EventServiceSpec extends FreeSpec with BeforeAndAfterAll {
  private val actorSystem = ActorSystem("test")
  private val eventLog: EventLog = new EventLogLevelDB("test", actorSystem)
  private val eventService = new EventServiceIO[Int](eventLog)

  override def afterAll(): Unit = {
    actorSystem.terminate()
    // Deleting the directory keeps the next run from replaying events written by this one.
    FileUtils.deleteDirectory(new File(ConfigFactory.load().getString("eventuate.log.leveldb.dir")))
  }

  classOf[EventServiceIO[Int]].getSimpleName - {
    val events = List(1, 2, 3)

    "when writing" - {
      "should return the same event" in {
        // traverse persists one event at a time in list order, and the replay check later depends
        // on that order.
        events
          .traverse(e => eventService.persist("a")(e).map(w => assert(e == w)))
          .unsafeRunSync()
      }

      "should stop each writer once it has answered" in {
        // Retried for up to five seconds, because a writer may still be stopping right after it
        // answers.
        eventually(timeout(5.seconds)) {
          val inbox = Inbox.create(actorSystem)
          actorSystem.actorSelection("/user/*").tell(Identify(None), inbox.getRef())
          // Collects replies until none arrives within 200 ms; the receive timeout becomes a
          // Failure, which ends the iterator.
          val replies = Iterator.continually(Try(inbox.receive(200.millis))).takeWhile(_.isSuccess)
          // Only the event log should be left.
          assert(replies.count(_.get match { case ActorIdentity(_, ref) => ref.isDefined }) == 1)
        }
      }
    }

    "when replaying" - {
      "should create a stream of events in written order" in {
        val ws = eventService
          .replay()
          .compile
          .toList
          .unsafeRunSync()

        assert(ws == events)
      }
    }
  }
}
