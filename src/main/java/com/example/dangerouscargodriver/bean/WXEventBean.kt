package com.example.dangerouscargodriver.bean

/** 微信授权回调的 code，经 EventBus 粘性事件发出 */
class WXEventBean(val code: String)
