// Stand-in for Eventuate's EventsourcedActor (Eventuate is not on Maven Central): persist writes an
// event to the event log and calls its handler once the log has answered.
package com.rbmhtechnology.eventuate

import akka.actor.{Actor, ActorRef}
import com.rbmhtechnology.eventuate.EventsourcingProtocol.{Write, WriteFailure, WriteSuccess}

import scala.collection.mutable
import scala.util.{Failure, Success, Try}

trait EventsourcedActor extends Actor {
  def id: String
  def eventLog: ActorRef
  def onCommand: Receive
  def onEvent: Receive

  // The log answers writes in the order they were sent, so the handlers wait in that order.
  private val handlers = mutable.Queue.empty[Try[Any] => Unit]

  def persist[A](event: A)(handler: Try[A] => Unit): Unit = {
    handlers.enqueue(handler.asInstanceOf[Try[Any] => Unit])
    eventLog ! Write(DurableEvent(event, id))
  }

  private def onWriteResult: Receive = {
    case WriteSuccess(event) =>
      onEvent.applyOrElse(event.payload, (_: Any) => ())
      handlers.dequeue()(Success(event.payload))
    case WriteFailure(cause) =>
      handlers.dequeue()(Failure(cause))
  }

  final override def receive: Receive = onWriteResult orElse onCommand
}
