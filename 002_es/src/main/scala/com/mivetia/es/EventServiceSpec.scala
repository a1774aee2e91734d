package com.mivetia.es

import akka.actor.ActorSystem
import cats.implicits._
import com.mivetia.es.eventlog.{EventLog, EventLogLevelDB}
import com.typesafe.config.ConfigFactory
import org.apache.commons.io.FileUtils
import org.scalatest.{BeforeAndAfterAll, FreeSpec}
import java.io.File

class EventServiceSpec extends FreeSpec with BeforeAndAfterAll {
  private val actorSystem = ActorSystem("test")
  private val eventLog: EventLog = new EventLogLevelDB("test", actorSystem)
  private val eventService = new EventServiceIO[Int](eventLog)

  override def afterAll(): Unit = {
    actorSystem.terminate()
    // Deleting the LevelDB directory makes the next run start empty; leftover events would break
    // the replay assertion.
    FileUtils.deleteDirectory(new File(ConfigFactory.load().getString("eventuate.log.leveldb.dir")))
  }

  classOf[EventServiceIO[Int]].getSimpleName - {
    val events = List(1, 2, 3)

    "when writing" - {
      "should return the same event" in {
        events
          .traverse(e => eventService.persist("a")(e).map(w => assert(e == w)))
          .unsafeRunSync()
      }
    }

    "when replaying" - {
      "should create a stream of events in written order" in {
        // Depends on the writing test having run first on the same shared log, since tests run in
        // declaration order.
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
