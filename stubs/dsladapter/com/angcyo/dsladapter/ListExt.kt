// DslAdapter(com.angcyo.dsladapter)的替代实现,按本项目的调用写成;原库无可用的发布包。
package com.angcyo.dsladapter

fun isListEmpty(list: List<*>?): Boolean = list.isNullOrEmpty()

@JvmName("isListEmptyExt")
fun List<*>?.isListEmpty(): Boolean = isNullOrEmpty()
