/*
 * Adds vector arithmetic operators to PointF, and each one returns a new point without changing
 * its operands.
 */
package fr.zenberel.modules.common.extensions

import android.graphics.PointF

operator fun PointF.minus(other: PointF): PointF = PointF(this.x - other.x, this.y - other.y)
operator fun PointF.plus(other: PointF): PointF = PointF(this.x + other.x, this.y + other.y)
operator fun PointF.times(value: Float): PointF = PointF(this.x * value, this.y * value)
operator fun PointF.unaryMinus(): PointF = PointF(-this.x, -this.y)
operator fun PointF.div(value: Float): PointF = PointF(this.x / value, this.y / value)
/**
 * Divides each component by the length, so a zero-length point gives NaN components.
 */
val PointF.normalize: PointF
    get() = PointF(x / length(), y / length())
