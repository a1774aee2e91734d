// Stand-in for Eventuate's event-sourcing protocol (Eventuate is not on Maven Central): the messages
// this project's event service and the stand-in logs exchange.
package com.rbmhtechnology.eventuate

import akka.actor.ActorRef

case class DurableEvent(payload: Any, emitterId: String)

object EventsourcingProtocol {
  case class Write(event: DurableEvent)
  case class WriteSuccess(event: DurableEvent)
  case class WriteFailure(cause: Throwable)

  case class Replay(fromSequenceNr: Long, max: Int, subscriber: Option[ActorRef], aggregateId: Option[String], instanceId: Int)
  case class ReplaySuccess(events: Seq[DurableEvent], replayProgress: Long, instanceId: Int)
  case class ReplayFailure(cause: Throwable, replayProgress: Long, instanceId: Int)
}
