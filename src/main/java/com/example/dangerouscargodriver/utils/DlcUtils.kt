/*
 * Applies one emptiness rule to any value, both as top-level functions and as nullable extensions.
 * The "not empty" forms just invert it.
 */
package com.example.dangerouscargodriver.utils

/**
 * 判空:null、空白字符串、空集合/Map/数组为空;数字等其他值不为空
 */
fun dlcIsEmpty(any: Any?): Boolean = when (any) {
    null -> true
    is CharSequence -> any.isBlank()
    is Collection<*> -> any.isEmpty()
    is Map<*, *> -> any.isEmpty()
    is Array<*> -> any.isEmpty()
    else -> false
}

fun dlcIsNotEmpty(any: Any?): Boolean = !dlcIsEmpty(any)

/**
 * Without the JVM name, this extension and the top-level function would compile to the same static
 * method and clash.
 */
@JvmName("dlcIsEmptyExt")
fun Any?.dlcIsEmpty(): Boolean = dlcIsEmpty(this)

@JvmName("dlcIsNotEmptyExt")
fun Any?.dlcIsNotEmpty(): Boolean = !dlcIsEmpty(this)
