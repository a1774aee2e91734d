/*
 * Pairs an Eventuate event log actor with the actor system that hosts it, backed by either
 * Cassandra or LevelDB storage.
 */
package com.mivetia.es.eventlog

import akka.actor.{ActorRef, ActorSystem}
import com.rbmhtechnology.eventuate.log.cassandra.CassandraEventLog
import com.rbmhtechnology.eventuate.log.leveldb.LeveldbEventLog

/**
 * An event log actor together with the actor system it runs in.
 */
sealed trait EventLog {
  def actorSystem: ActorSystem
  def ref: ActorRef
}

final class EventLogCassandra(logId: String, override val actorSystem: ActorSystem) extends EventLog {
  /**
   * Each new instance starts its own auto-named log actor, so constructing two instances with one
   * logId yields two actors.
   */
  override val ref: ActorRef = actorSystem.actorOf(CassandraEventLog.props(logId))
}

final class EventLogLevelDB(logId: String, override val actorSystem: ActorSystem) extends EventLog {
  override val ref: ActorRef = actorSystem.actorOf(LeveldbEventLog.props(logId))
}
