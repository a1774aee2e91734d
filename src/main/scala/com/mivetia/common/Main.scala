/*
 * Starts a Blaze HTTP server on localhost port 8080 that serves the common module's routes from
 * the root path, running as an fs2 stream app in IO.
 */
package com.mivetia.common

import cats.effect.IO
import com.mivetia.common.module.CommonModule
import fs2.{Stream, StreamApp}
import org.http4s.server.blaze.BlazeBuilder

import scala.concurrent.ExecutionContext.Implicits.global

object Main extends StreamApp[IO] {
  override def stream(args: List[String], requestShutdown: IO[Unit]): Stream[IO, StreamApp.ExitCode] =
    BlazeBuilder[IO].bindHttp(8080, "localhost").mountService(new CommonModule[IO].commonHttp, "/").serve
}
