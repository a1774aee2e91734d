/*
 * Holds fixed build metadata as constants and exposes it three ways: as a key-value map, as a
 * JSON-style string built from that map, and as a formatted toString.
 */
package com.mivetia.egreen.build

case object BuildInfo {
  val version = "0.1.0"
  val scalaVersion = "2.12.6"
  val sbtVersion = "1.2.0"
  val lastCommitSha = "3cdf5f506b1a6778ea3238bd5725e4b6a22cea60"
  val builtAtString = "2018-08-10 10:01:04.188"
  val builtAtMillis = 1533895264188L
  val toMap = Map[String, Any](
    "version" -> version,
    "scalaVersion" -> scalaVersion,
    "sbtVersion" -> sbtVersion,
    "lastCommitSha" -> lastCommitSha,
    "builtAtString" -> builtAtString,
    "builtAtMillis" -> builtAtMillis)
  /**
   * Every value, including the numeric builtAtMillis, is wrapped in quotes, and entries appear in
   * the six-entry Map's iteration order, not declaration order.
   */
  val toJson: String = toMap.map(i => s""""${i._1}":"${i._2}"""").mkString("{", ", ", "}")
  override val toString: String = {
    "version: %s, scalaVersion: %s, sbtVersion: %s, lastCommitSha: %s, builtAtString: %s, builtAtMillis: %s".format(
      version, scalaVersion, sbtVersion, lastCommitSha, builtAtString, builtAtMillis
    )
  }
}
