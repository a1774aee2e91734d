/*
 * Provides JSON payloads for a health check, which always reports status OK, and for build
 * metadata, which is read from the generated BuildInfo object.
 */
package com.mivetia.common.service

import cats.effect.Sync
import com.mivetia.egreen.build.BuildInfo
import io.circe.Json
import io.circe.parser._

final class CommonService[F[_]] {
  def health(implicit S: Sync[F]): F[Json] =
    S.pure(Json.obj("status" -> Json.fromString("OK")))

  /**
   * Re-parses the BuildInfo JSON string on every call, because the value passed to pure is
   * evaluated each time.
   */
  def buildInfo(implicit S: Sync[F]): F[Json] =
    S.pure(parse(BuildInfo.toJson) match {
      case Left(e) => throw e
      case Right(json) => json
    })
}
