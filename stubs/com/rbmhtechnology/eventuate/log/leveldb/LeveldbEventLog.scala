// Stand-in for Eventuate's LevelDB event log (Eventuate is not on Maven Central): the log kept on disk
// with iq80 LevelDB under <eventuate.log.leveldb.dir>/<logId>.
package com.rbmhtechnology.eventuate.log.leveldb

import java.io.File
import java.nio.ByteBuffer

import akka.actor.Props
import akka.serialization.SerializationExtension
import com.rbmhtechnology.eventuate.DurableEvent
import com.rbmhtechnology.eventuate.log.EventLogActor
import org.iq80.leveldb.Options
import org.iq80.leveldb.impl.Iq80DBFactory

object LeveldbEventLog {
  def props(logId: String): Props = Props(new LeveldbEventLog(logId))
}

class LeveldbEventLog(logId: String) extends EventLogActor {
  private val dir = new File(context.system.settings.config.getString("eventuate.log.leveldb.dir"), logId)
  private val db = Iq80DBFactory.factory.open(dir, new Options().createIfMissing(true))
  private val serialization = SerializationExtension(context.system)

  override def postStop(): Unit = db.close()

  override protected def write(sequenceNr: Long, event: DurableEvent): Unit =
    db.put(key(sequenceNr), serialization.serialize(event).get)

  override protected def read(sequenceNr: Long): Option[DurableEvent] =
    Option(db.get(key(sequenceNr))).map(serialization.deserialize(_, classOf[DurableEvent]).get)

  private def key(sequenceNr: Long): Array[Byte] = ByteBuffer.allocate(8).putLong(sequenceNr).array()
}
