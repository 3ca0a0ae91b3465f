/*
 * Converts a UUID to and from its 16-byte big-endian form, most significant half first. It also
 * reads a time mark's elapsed time in milliseconds, so 1.5 seconds gives 1500.0.
 */
package com.unity3d.ads.core.extensions

import com.google.protobuf.ByteString
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.TimeMark

fun ByteString.toUUID(): UUID = asReadOnlyByteBuffer().let { UUID(it.long, it.long) }

fun UUID.toByteString(): ByteString =
    ByteString.copyFrom(ByteBuffer.allocate(16).putLong(mostSignificantBits).putLong(leastSignificantBits).array())

fun TimeMark.elapsedMillis(): Double = elapsedNow().toDouble(DurationUnit.MILLISECONDS)
