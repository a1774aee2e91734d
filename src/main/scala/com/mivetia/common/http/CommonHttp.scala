/*
 * Maps GET /health and GET /buildinfo to the common service's effects and answers 200 with each
 * result; other methods and paths match no case.
 */
package com.mivetia.common.http

import cats.effect.Effect
import cats.implicits._
import com.mivetia.common.service.CommonService
import org.http4s._
import org.http4s.circe._
import org.http4s.dsl.Http4sDsl

class CommonHttp[F[_] : Effect](commonService: CommonService[F]) extends Http4sDsl[F] {
  val service: HttpService[F] = HttpService[F] {
    case GET -> Root / "health" => commonService.health.flatMap(Ok(_))
    case GET -> Root / "buildinfo" => commonService.buildInfo.flatMap(Ok(_))
  }
}
