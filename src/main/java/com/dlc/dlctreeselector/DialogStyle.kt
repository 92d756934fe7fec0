package com.dlc.dlctreeselector

/** 选择弹窗的显示位置 */
enum class DialogStyle { BOTTOM, CENTER }
