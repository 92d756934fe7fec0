// DslAdapter(com.angcyo.dsladapter)的替代实现,按本项目的调用写成;原库无可用的发布包。
package com.angcyo.dsladapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** 列表中的一项:布局、绑定、点击、上下间隔及其颜色、选中状态 */
open class DslAdapterItem {
    open var itemLayoutId = 0
    var itemTag: String? = null
    var itemData: Any? = null
    var itemIsSelected = false
    var itemTopInsert = 0
    var itemBottomInsert = 0
    var itemDecorationColor = Color.TRANSPARENT
    var itemClick: ((View) -> Unit)? = null
    var itemBindOverride: (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit = { _, _, _, _ -> }
    var itemDslAdapter: DslAdapter? = null
    internal var boundHolder: DslViewHolder? = null

    open fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
    }

    /** 刷新本项;有 payload 时只带着它重新绑定 */
    fun updateAdapterItem(payload: Any? = null) {
        val adapter = itemDslAdapter ?: return
        val index = adapter.shownItems.indexOf(this)
        if (index >= 0) adapter.notifyItemChanged(index, payload)
    }

    fun updateItemSelector(select: Boolean) {
        itemDslAdapter?.itemSelectorHelper?.selector(this, select)
    }
}

class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** 当前绑定的项 */
    var item: DslAdapterItem? = null
    val context: Context get() = itemView.context

    fun <T : View> v(id: Int): T? = itemView.findViewById(id)
    fun tv(id: Int): TextView? = v(id)
    fun img(id: Int): ImageView? = v(id)
    fun rv(id: Int): RecyclerView? = v(id)
    fun et(id: Int): EditText? = v(id)
}

/** 本项正显示时的 ViewHolder */
fun DslAdapterItem.itemViewHolder(): DslViewHolder? = boundHolder?.takeIf { it.item === this }

/** 按各项的 itemTopInsert/itemBottomInsert 留出间隔,并以 itemDecorationColor 绘制 */
class DslItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    fun attachToRecyclerView(recyclerView: RecyclerView) = recyclerView.addItemDecoration(this)

    private fun item(parent: RecyclerView, view: View) = (parent.getChildViewHolder(view) as? DslViewHolder)?.item

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val item = item(parent, view) ?: return
        outRect.set(0, item.itemTopInsert, 0, item.itemBottomInsert)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val item = item(parent, child) ?: continue
            if (item.itemDecorationColor == Color.TRANSPARENT) continue
            paint.color = item.itemDecorationColor
            val l = child.left.toFloat()
            val r = child.right.toFloat()
            c.drawRect(l, (child.top - item.itemTopInsert).toFloat(), r, child.top.toFloat(), paint)
            c.drawRect(l, child.bottom.toFloat(), r, (child.bottom + item.itemBottomInsert).toFloat(), paint)
        }
    }
}

fun Iterable<*>.containsPayload(payload: Any): Boolean =
    any { it == payload || (it is Iterable<*> && it.containsPayload(payload)) }

/** Class 取其类名,其他对象取所属类的类名 */
fun Any.className(): String = if (this is Class<*>) name else javaClass.name

@Suppress("UNCHECKED_CAST")
fun <T : View> ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): T {
    val view = LayoutInflater.from(context).inflate(layoutId, this, false)
    if (attachToRoot) addView(view)
    return view as T
}

fun View.setBgDrawable(drawable: Drawable?) {
    background = drawable
}
