/*
 * Exposes an Eventuate event log through cats-effect IO as a replayable fs2 stream and a persist
 * operation. Replay starts from sequence number 1 and asks the log actor for batches of up to
 * QUEUE_SIZE events. Each payload goes into a bounded queue, and the next batch is requested once
 * the current one is enqueued. A failure or the LAST_EVENT sentinel ends the stream. Persist
 * spawns a single-use writer actor per call and turns its Try reply into a value or a raised
 * error.
 */
package com.mivetia.es

import akka.actor.{ActorRef, ActorSystem, Props}
import akka.pattern.ask
import akka.util.Timeout
import cats.effect.IO
import com.rbmhtechnology.eventuate.EventsourcingProtocol.{Replay, ReplayFailure, ReplaySuccess}
import com.rbmhtechnology.eventuate.{EventsourcedActor => EventuateESActor}
import com.mivetia.es.EventServiceIO._
import com.mivetia.es.eventlog.EventLog
import fs2.Stream

import scala.concurrent.ExecutionContext
import scala.concurrent.duration._
import scala.util.Try
import cats.implicits._

trait EventService[F[_], E] {
  def replay(): Stream[F, E]
  def persist(causalityId: String)(event: E): F[E]
}

class EventServiceIO[E](eventLog: EventLog) extends EventService[IO, E] {
  private implicit val writeTimeout = Timeout(5.seconds)
  private implicit val as: ActorSystem  = eventLog.actorSystem
  private implicit val ec: ExecutionContext = as.dispatcher

  override def replay(): Stream[IO, E] =
    for {
      queue <- Stream.eval(fs2.async.boundedQueue[IO, Either[Throwable, E]](QUEUE_SIZE))
      _     <- Stream.eval(IO(enqueue(1L, queue)))
      // Failures pass the filter and rethrow raises them, but the sentinel is cut off first, so it
      // never surfaces as an error.
      event <- queue.dequeue.takeWhile(_ != Left(LAST_EVENT)).rethrow
    } yield event

  // Replays one batch into the queue and schedules the next batch until the log is exhausted.
  private def enqueue(fromSequenceNr: Long, queue: fs2.async.mutable.Queue[IO, Either[Throwable, E]]): Unit = {
    // Blocks the calling thread until the log replies or the ask times out after 5 seconds.
    replayBatch(fromSequenceNr).unsafeRunSync() match {
      case ReplaySuccess(events, _, _) if events.nonEmpty =>
        runAsync(events.toList.traverse(e => queue.enqueue1(Right(e.payload.asInstanceOf[E]))).map {_ =>
          // Runs only after the whole batch is enqueued, so the bounded queue's backpressure paces
          // replay. For example, 4096 events read from 1 make the next request start at 4097.
          enqueue(fromSequenceNr + events.size, queue)
        })
      case ReplayFailure(cause, _, _) =>
        runAsync(queue.enqueue1(Left(cause)))
      // An empty ReplaySuccess lands here and marks the end of the log.
      case _ =>
        runAsync(queue.enqueue1(Left(LAST_EVENT)))
    }
  }

  private def runAsync[A](fa: IO[A]): Unit = {
    fs2.async.unsafeRunAsync(fa)(_ => IO.unit)
  }

  private def replayBatch(fromSequenceNr: Long): IO[Any] = IO.fromFuture {
    // Any failed ask, a timeout included, becomes a ReplayFailure, which enqueue emits as an
    // error.
    IO((eventLog.ref ? Replay(fromSequenceNr, QUEUE_SIZE, None, None, 1)).recover {
      case t => ReplayFailure(t, fromSequenceNr, 1)
    })
  }

  override def persist(causalityId: String)(event: E): IO[E] =
    for {
      writer <- IO(as.actorOf(Props(classOf[EventWriterActor], causalityId, eventLog.ref)))
      v      <- IO.fromFuture(IO(writer ? event))
      r      <- Either.fromTry(v.asInstanceOf[Try[E]]).fold(IO.raiseError, IO.pure)
    } yield r
}

object EventServiceIO {
  val LAST_EVENT_NAME = "LAST_EVENT"
  // Sentinel pushed into the queue to mark the end of a replay.
  val LAST_EVENT = new Throwable(LAST_EVENT_NAME)

  val QUEUE_SIZE = 4096
}

private class EventWriterActor(val id: String, val eventLog: ActorRef) extends EventuateESActor {

  override def onCommand: Receive = {
    case cmd =>
      val ref = sender()
      persist(cmd) { result =>
        ref ! result
        // Each writer serves one persist call.
        context.stop(self)
      }
  }

  override def onEvent: Receive = {
    case _ =>
  }
}
