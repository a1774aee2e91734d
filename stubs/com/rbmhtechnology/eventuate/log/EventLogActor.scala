// Stand-in for Eventuate's event log actor (Eventuate is not on Maven Central), shared by the LevelDB
// and Cassandra stand-ins: numbers events from 1, stores them and replays them in batches.
package com.rbmhtechnology.eventuate.log

import akka.actor.Actor
import com.rbmhtechnology.eventuate.DurableEvent
import com.rbmhtechnology.eventuate.EventsourcingProtocol._

import scala.util.Try

abstract class EventLogActor extends Actor {
  protected def write(sequenceNr: Long, event: DurableEvent): Unit
  protected def read(sequenceNr: Long): Option[DurableEvent]

  private var lastSequenceNr = 0L

  override def preStart(): Unit = while (read(lastSequenceNr + 1).nonEmpty) lastSequenceNr += 1

  override def receive: Receive = {
    case Write(event) =>
      sender() ! Try(write(lastSequenceNr + 1, event)).fold(WriteFailure, _ => {
        lastSequenceNr += 1
        WriteSuccess(event)
      })
    case Replay(from, max, _, _, instanceId) =>
      sender() ! Try((from to lastSequenceNr).take(max).flatMap(read)).fold(
        ReplayFailure(_, from, instanceId),
        events => ReplaySuccess(events, from + events.size - 1, instanceId))
  }
}
