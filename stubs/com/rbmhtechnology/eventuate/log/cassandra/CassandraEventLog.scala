// Stand-in for Eventuate's Cassandra event log: no Cassandra server runs here, so the log is kept in
// memory and is gone when its actor stops.
package com.rbmhtechnology.eventuate.log.cassandra

import akka.actor.Props
import com.rbmhtechnology.eventuate.DurableEvent
import com.rbmhtechnology.eventuate.log.EventLogActor

import scala.collection.mutable

object CassandraEventLog {
  def props(logId: String): Props = Props(new CassandraEventLog)
}

class CassandraEventLog extends EventLogActor {
  private val events = mutable.Map.empty[Long, DurableEvent]

  override protected def write(sequenceNr: Long, event: DurableEvent): Unit = events(sequenceNr) = event

  override protected def read(sequenceNr: Long): Option[DurableEvent] = events.get(sequenceNr)
}
