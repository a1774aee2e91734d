/*
 * Builds the http4s routes of CommonHttp, backed by a new CommonService, for any effect type that
 * has an Effect instance.
 */
package com.mivetia.common.module

import cats.effect.Effect
import com.mivetia.common.http.CommonHttp
import com.mivetia.common.service.CommonService
import org.http4s._

class CommonModule[F[_] : Effect]() {
  val commonHttp: HttpService[F] = new CommonHttp[F](new CommonService[F]).service
}
