/*
 * Builds a full-screen, focusable popup in the constructor, with a title, HTML-rendered content
 * and two buttons. showPopupWindow then centers it over the host activity's window.
 */
package com.example.dangerouscargodriver.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.example.dangerouscargodriver.databinding.PopupTipTitleBinding

/**
 * 带标题的确认弹窗:内容可含 HTML(<font>),左按钮关闭,右按钮执行 rightClick 后关闭
 */
class TipPopupTitleNewWindow(
    private val context: Context,
    title: String,
    content: String,
    rightClick: () -> Unit,
    right: String,
    left: String
) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    private val vb = PopupTipTitleBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = vb.root
        // Being focusable lets the popup take key events, so the back key closes it.
        isFocusable = true
        vb.tvTitle.text = title
        vb.tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        vb.tvLeft.text = left
        vb.tvRight.text = right
        vb.tvLeft.setOnClickListener { dismiss() }
        vb.tvRight.setOnClickListener {
            rightClick()
            dismiss()
        }
    }

    fun showPopupWindow() {
        // The context must be an Activity, or this cast throws. Its decor view anchors the popup.
        showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }
}
