// DslAdapter(com.angcyo.dsladapter)的替代实现,按本项目的调用写成;原库无可用的发布包。
package com.angcyo.dsladapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** 由 DslAdapterItem 组成的适配器:数据项在前、底部项在后;状态不为 0 时只显示状态项 */
class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {
    private val dataItems = mutableListOf<DslAdapterItem>()
    private val footerItems = mutableListOf<DslAdapterItem>()
    val dslAdapterStatusItem = DslAdapterStatusItem()
    val itemSelectorHelper = ItemSelectorHelper(this)

    /** 全部数据项和底部项(不含状态项) */
    val adapterItems: List<DslAdapterItem> get() = dataItems + footerItems

    /** 当前显示的项 */
    internal val shownItems: List<DslAdapterItem>
        get() = if (dslAdapterStatusItem.itemState == 0) adapterItems
        else listOf(dslAdapterStatusItem).filter { it.itemLayoutId != 0 }

    fun render(action: DslAdapter.() -> Unit) {
        action()
        notifyDataSetChanged()
    }

    private fun attach(item: DslAdapterItem) = item.also { it.itemDslAdapter = this }

    fun addLastItem(item: DslAdapterItem) {
        dataItems.add(attach(item))
        notifyDataSetChanged()
    }

    /** 位置超出末尾时追加到最后 */
    fun insertItem(position: Int, item: DslAdapterItem) {
        dataItems.add(position.coerceIn(0, dataItems.size), attach(item))
        notifyDataSetChanged()
    }

    fun insertFooterItem(item: DslAdapterItem) {
        footerItems.add(attach(item))
        notifyDataSetChanged()
    }

    /** 从数据项中移除 */
    fun removeItem(list: List<DslAdapterItem>) {
        dataItems.removeAll(list.toList())
        notifyDataSetChanged()
    }

    /** 从数据项和底部项中移除 */
    fun removeItemFromAll(list: List<DslAdapterItem>) {
        val copy = list.toList()
        dataItems.removeAll(copy)
        footerItems.removeAll(copy)
        notifyDataSetChanged()
    }

    /** 0:显示数据;其他值:显示 itemStateLayoutMap 中该状态的布局 */
    fun setAdapterStatus(status: Int) {
        dslAdapterStatusItem.itemState = status
        notifyDataSetChanged()
    }

    /** 配置后追加到末尾 */
    fun <T : DslAdapterItem> invoke(item: T, config: T.() -> Unit) {
        item.config()
        addLastItem(item)
    }

    override fun getItemCount() = shownItems.size

    override fun getItemViewType(position: Int) = shownItems[position].itemLayoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DslViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) =
        onBindViewHolder(holder, position, emptyList())

    override fun onBindViewHolder(holder: DslViewHolder, position: Int, payloads: List<Any>) {
        val item = shownItems[position]
        holder.item = item
        item.boundHolder = holder
        val click = item.itemClick
        if (click == null) {
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        } else holder.itemView.setOnClickListener { click(it) }
        item.onItemBind(holder, position, item, payloads)
        item.itemBindOverride(holder, position, item, payloads)
    }

    override fun onViewRecycled(holder: DslViewHolder) {
        holder.item = null
    }
}

/** 状态项:布局取 itemStateLayoutMap[itemState] */
class DslAdapterStatusItem : DslAdapterItem() {
    val itemStateLayoutMap = hashMapOf<Int, Int>()
    var itemState = 0
    override var itemLayoutId: Int
        get() = itemStateLayoutMap[itemState] ?: 0
        set(_) {}
}

/** 选择模式:0 不可选,1 单选,2 多选 */
class ItemSelectorHelper(private val adapter: DslAdapter) {
    private var model = 0

    fun setSelectorModel(model: Int) {
        this.model = model
    }

    fun selector(item: DslAdapterItem, select: Boolean) {
        if (model == 0 || item.itemIsSelected == select) return
        if (select && model == 1) {
            adapter.adapterItems.filter { it !== item && it.itemIsSelected }.forEach {
                it.itemIsSelected = false
                it.updateAdapterItem()
            }
        }
        item.itemIsSelected = select
        item.updateAdapterItem()
    }
}

fun DslAdapter.dslItem(@LayoutRes layoutId: Int, config: DslAdapterItem.() -> Unit = {}): DslAdapterItem {
    val item = DslAdapterItem()
    item.itemLayoutId = layoutId
    item.config()
    addLastItem(item)
    return item
}

fun DslAdapter.findItemByTag(tag: String?): DslAdapterItem? =
    if (tag == null) null else adapterItems.find { it.itemTag == tag }
