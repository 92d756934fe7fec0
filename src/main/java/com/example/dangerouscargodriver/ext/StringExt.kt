package com.example.dangerouscargodriver.ext

/** 超过 max 个字符时截取前 max 个并加 "..." */
fun String.maximumLengthEllipsizeEnd(max: Int): String = if (length > max) take(max) + "..." else this
