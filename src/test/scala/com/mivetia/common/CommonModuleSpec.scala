/*
 * Checks the common module's two routes in memory, with no server bound, by running requests
 * straight through the routes and comparing status and JSON body.
 */
package com.mivetia.common

import cats.effect.IO
import com.mivetia.common.module.CommonModule
import com.mivetia.egreen.build.BuildInfo
import io.circe.Json
import org.http4s._
import org.http4s.circe._
import org.http4s.implicits._
import org.scalatest.FreeSpec

class CommonModuleSpec extends FreeSpec {
  private val http = new CommonModule[IO].commonHttp.orNotFound

  private def get(path: String): (Status, Json) =
    // Request defaults to GET; a body that does not decode as JSON throws from unsafeRunSync and
    // fails the test.
    http.run(Request[IO](uri = Uri.unsafeFromString(path)))
      .flatMap(r => r.as[Json].map(r.status -> _))
      .unsafeRunSync()

  "GET /health answers OK" in {
    assert(get("/health") == Status.Ok -> Json.obj("status" -> Json.fromString("OK")))
  }

  "GET /buildinfo answers the build info" in {
    val (status, json) = get("/buildinfo")
    assert(status == Status.Ok)
    assert(json.hcursor.get[String]("version") == Right(BuildInfo.version))
    // Compared as a string, so the endpoint must serve builtAtMillis as a JSON string, not a
    // number.
    assert(json.hcursor.get[String]("builtAtMillis") == Right(BuildInfo.builtAtMillis.toString))
  }
}
