/*
 * Shows a map of logistics-park trucks, cargo sources and companies around the user's location,
 * together with an alliance member list and a company name search. initData asks for a single
 * location fix, and its listener requests the area and the park data from the view model; the
 * observers in createObserver then fill the member list, move the camera and redraw the markers.
 * Six filter flags in the view model decide which marker kinds are drawn and which companies the
 * search keeps, and toggling one in onClick reloads the park data. Clicking a marker opens a card
 * for the model attached to it and enlarges the marker, while touching the map closes the cards
 * and shrinks the remembered marker back.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.drake.spannable.replaceSpan
import com.drake.statusbar.immersive
import com.drake.statusbar.statusMargin
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.LogisticsParkSgModel
import com.example.dangerouscargodriver.bean.LogisticsParkTruckModel
import com.example.dangerouscargodriver.databinding.ActivityUnionMembersBinding
import com.example.dangerouscargodriver.ext.alphaAndDrawablesRelative
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.loadUrl
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.base.itemdecoration.LinesFlexBoxLayoutManager
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.map.MapTransitActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.SgListTagAdapter
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.UnionMembersViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent

/**
 * The lambda given to the base class inflates ActivityUnionMembersBinding from the supplied
 * inflater; the views used below are reached through vb.
 */
class UnionMembersActivity : BaseAmazingActivity<ActivityUnionMembersBinding, UnionMembersViewModel>(
    {
        ActivityUnionMembersBinding.inflate(it)
    }
) {
    // Assigned only inside the map's post callback in initView, so it stays uninitialized until
    // that callback has run, and reading it earlier throws.
    private lateinit var myLocationStyle: MyLocationStyle
    // Scales the remembered marker from 1.6 back to 1.0, and the zero duration makes the change
    // immediate. Called when the map is touched or a visible company card is dismissed, to undo
    // the enlargement done by setNotClickedMarkerAnim. Does nothing while no marker has been
    // clicked.
    private fun setClickedMarkerAnim() {
        //初始化一个缩放动画
        if(thisMarker!=null){
            val scaleAnimation = ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f)
            //缩放动画执行时常
            scaleAnimation.setDuration(0)
            //缩放动画的结束状态
            scaleAnimation.setFillMode(Animation.FILL_MODE_BACKWARDS)
            thisMarker?.setAnimation(scaleAnimation)
            thisMarker?.startAnimation()
        }
    }
    // The reverse of setClickedMarkerAnim: it scales thisMarker from 1.0 up to 1.6 at once. The
    // marker click listener stores the tapped marker in thisMarker first, so that marker is the
    // one enlarged.
    private fun setNotClickedMarkerAnim() {
        //初始化一个缩放动画
        if(thisMarker!=null){
            val scaleAnimation = ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f)
            //缩放动画执行时常
            scaleAnimation.setDuration(0)
            //缩放动画的结束状态
            scaleAnimation.setFillMode(Animation.FILL_MODE_BACKWARDS)
            thisMarker?.setAnimation(scaleAnimation)
            thisMarker?.startAnimation()
        }
    }
    // Holds the client from the latest getGaoDeLets call so that onDestroy can release it. It is
    // null until initData runs.
    private var mLocationClient: AMapLocationClient? = null

    // A new client is created on every call and kept until onDestroy destroys it. It is set up to
    // deliver one high-accuracy fix, taking the latest result, to the given listener.
    private fun getGaoDeLets(listener: AMapLocationListener) {
        val mLocationClient = AMapLocationClient(BaseApplication.getAppContext())
        this.mLocationClient = mLocationClient
        //init
        mLocationClient.setLocationListener(listener)
        //set option
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        mLocationClient.setLocationOption(option)
        //start
        mLocationClient.startLocation()
    }
    // One-time view setup: status bar, map, both lists, the search watcher, the map touch and
    // marker listeners, and the first look of the six filter buttons.
    override fun initView(savedInstanceState: Bundle?) {
        this.immersive(darkMode = true)
        vb.llTitle.statusMargin()
        // The MapView must get onCreate with the saved state before its map is used. The lifecycle
        // overrides below forward onResume, onPause, onSaveInstanceState and onDestroy in the same
        // way.
        vb.map.onCreate(savedInstanceState)
        // The style and camera are set in a post callback, so they run after the view is attached.
        // The 2000 ms interval only drives the blue location dot; the data requests use the single
        // fix from getGaoDeLets.
        vb.map.post {
            val amap = vb.map.map
            myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
            myLocationStyle.myLocationType(1)
            myLocationStyle.showMyLocation(true)//设置是否显示定位小蓝点
            myLocationStyle.interval(2000)//设置连续定位模式下的定位间隔，单位为毫秒。
            amap.myLocationStyle = myLocationStyle//设置定位蓝点的Style
            amap.isMyLocationEnabled = true
            // Starts at the wide zoom level 4. The cityInfo observer later moves the camera to
            // zoom 20 on the city once its coordinates arrive.
            amap.moveCamera(CameraUpdateFactory.zoomTo(4f))

        }

        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mUnionMembersAdapter
        mUnionMembersAdapter.setEmptyView(getEmptyDataView())
        // Opens the company detail screen for the tapped member, passing its co_id under the key
        // co_id.
        mUnionMembersAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, CompanyNewDetailsActivity::class.java)

            intent.putExtra("co_id",mUnionMembersAdapter.data[position].co_id)
            startActivity(intent)
        }

        // The join button is hidden only when the user's company has isSettled equal to 1. A
        // missing user, role or company leaves it visible.
        if (appViewModel.mUserInfo.value?.roleInfo?.company?.isSettled == 1){
            vb.tvJoin.gone()
        }else{
            vb.tvJoin.visible()
        }

        vb.rvSearch.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        vb.rvSearch.adapter = dslAdapter
        // Registers view_custom_empty as the layout for status key 1 of the search adapter, the
        // same empty layout the member list uses.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[1] = R.layout.view_custom_empty
        DslItemDecoration().attachToRecyclerView(vb.rvSearch)
        vb.etQuery.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Filters the park company list that is already loaded, with no request. A company is
            // kept when its name contains the text, ignoring case, and the flag for its class is
            // on. For example, co_class_id 10 is kept while chemicalType is true, and class 14 or
            // any unlisted id is always dropped.
            override fun afterTextChanged(s: Editable?) {
                if (s.dlcIsNotEmpty()){
                    val list = mViewModel.logisticsParkLiveData.value?.company_list?.list?.filter {
                        if (it.co_name?.contains(s.toString(),true) == true){
                            return@filter when(it.co_class_id){
                                8->{
                                    mViewModel.companyType
                                }
                                9->{
                                    mViewModel.stashType
                                }
                                in 10..11 ->{
                                    mViewModel.chemicalType
                                }
                                in 12..13->{
                                    mViewModel.hazardousType
                                }
                                else->false
                            }
                        }
                        return@filter false
                    }
                    // A null result, because no park data has been loaded yet, and an empty result
                    // both render the empty state. The results panel is shown while text is
                    // present and hidden once the field is empty.
                    if (list?.isNotEmpty()==true){
                        dslAdapter.render {
                            CompanyListRenderer(list, s!!, this@UnionMembersActivity)(this)
                        }
                    }else{
                        dslAdapter.render { SearchEmptyRenderer(this) }
                    }
                    vb.rvSearch.visible()
                }else{
                    vb.rvSearch.gone()
                }
            }

        })
        // Any touch on the map hides whichever info card is open and shrinks the last clicked
        // marker back to normal size.
        vb.map.map.addOnMapTouchListener{
            logd("地图点击捕获")
            if(vb.clCompany.visibility==View.VISIBLE){
                vb.clCompany.gone()
            }
            if(vb.clCar.visibility==View.VISIBLE){
                vb.clCar.gone()
            }
            if(vb.clGoods.visibility==View.VISIBLE){
                vb.clGoods.gone()
            }
            setClickedMarkerAnim()
        }
        // Each marker carries its model in object, set by the park data observer when the marker
        // is added. The model's type picks which of the three cards is shown and filled. The
        // user's own location dot carries no object, so none of the branches matches it.
        vb.map.map.setOnMarkerClickListener {
            val any = it.getObject()
            if (any == null) {//点击自身点.无响应
                setNotClickedMarkerAnim()
            }
            when(any){
                is LogisticsParkCompanyModel->{
                    vb.clCompany.visible()
                    vb.clCar.gone()
                    vb.clGoods.gone()
                    vb.ivImage.loadUrl(this,any.logo, radius = 10f)
                    vb.tvHint.text = any.co_class_name
                    vb.tvCompanyAddress.text = "${any.province_name}${any.city_name}${any.town_name}${any.address}"
                    vb.tvCompanyName.text = "* ${any.co_name}".replaceSpan("*") {
                        CompanyNameSpanFunction(this, any)(it)
                    }
                    // The distance is shown as given, with a km suffix. The navigation screen
                    // receives the raw lat and lng, the company name and the joined address.
                    vb.tvCompanyNavigation.text = "${any.distance}km"
                    vb.tvCompanyNavigation.setOnClickListener {
                        val intent = Intent(this, MapTransitActivity::class.java)
                        intent.putExtra("LAT", any.lat)
                        intent.putExtra("LNG", any.lng)
                        intent.putExtra("ADDRESS_TYPE", any.co_name)
                        intent.putExtra("ADDRESS", "${any.province_name}${any.city_name}${any.town_name}${any.address}")
                        startActivity(intent)
                    }
                    vb.clCompany.setOnClickListener {
                        val intent = Intent(this, CompanyNewDetailsActivity::class.java)
                        intent.putExtra("co_id", any.co_id)
                        startActivity(intent)
                    }
                }
                is LogisticsParkTruckModel->{
                    vb.clCar.visible()
                    vb.clCompany.gone()
                    vb.clGoods.gone()
                    vb.tvLicensePlate.text = any.truck_no
                    vb.tvCarType.text = any.truck_class
                    vb.tvCarStatus.run {
                        // truck_status 1 and 2 each get their own label, background and color.
                        // Every other value, null included, falls to the third style.
                        text = when(any.truck_status){
                            1->{
                                "运输中"
                            }
                            2->{
                                "空闲中"
                            }
                            else->{
                                "离线中"
                            }
                        }
                        background = when(any.truck_status){
                            1->{
                                ContextCompat.getDrawable(this@UnionMembersActivity, R.drawable.bg_log_rounded_lin_5576fa_5)
                            }
                            2->{
                                ContextCompat.getDrawable(this@UnionMembersActivity, R.drawable.bg_log_rounded_lin_42d887_5)
                            }
                            else->{
                                ContextCompat.getDrawable(this@UnionMembersActivity, R.drawable.bg_log_rounded_lin_cccccc_5)
                            }
                        }
                        setTextColor(
                            when (any.truck_status) {
                                1 -> {
                                    ContextCompat.getColor(this@UnionMembersActivity, R.color.color_5576FF)
                                }
                                2 -> {
                                    ContextCompat.getColor(this@UnionMembersActivity, R.color.color_42D887)
                                }
                                else -> {
                                    ContextCompat.getColor(this@UnionMembersActivity, R.color.color_CCCCCC)
                                }
                            }
                        )
                    }
                    vb.tvCar.text = "${any.province_name}${any.city_name}${any.town_name}${any.address}"
                    // A new tag adapter and flex layout manager are created on each marker click,
                    // replacing the ones already set on rvTags.
                    val sgListTagAdapter = SgListTagAdapter()
                    val layoutManager = LinesFlexBoxLayoutManager(vb.rvTags.context)
                    layoutManager.flexDirection = FlexDirection.ROW
                    layoutManager.flexWrap = FlexWrap.WRAP
                    layoutManager.justifyContent = JustifyContent.FLEX_START
                    vb.rvTags.layoutManager = layoutManager
                    vb.rvTags.adapter = sgListTagAdapter
                    // Tags are added in the order weight, length, then each comma-separated class,
                    // and a missing field adds no tag. For example, weight 30, length 13 and
                    // sg_class "2,3" give 30吨, 13米, 2 and 3.
                    val arrayList = ArrayList<String>()
                    any.truck_weight?.let {
                        arrayList.add("${it}吨")
                    }
                    any.truck_length?.let {
                        arrayList.add("${it}米")
                    }
                    any.sg_class?.let { sgClass->
                        arrayList.addAll(sgClass.split(","))
                    }
                    sgListTagAdapter.setList(arrayList)
                }
                is LogisticsParkSgModel->{
                    vb.clGoods.visible()
                    vb.clCar.gone()
                    vb.clCompany.gone()
                    vb.tvStartCity.text = any.from_city
                    vb.tvEndCity.text = any.to_city
                    // Only payment_form 1 shows the numeric freight and the amount view. Any other
                    // form shows the fixed text and hides the amount view.
                    vb.tvGoodsMoney.text = if (any.payment_form==1) (any.sg_freight).toString() else "电议"
                    vb.tvGoodsAmount.visibleOrGone(any.payment_form==1)
                    vb.tvTime.text = "${any.create_time} 发布"
                    vb.ivGoodsLogo.loadUrl(this, any.sg_class_logo)

                    val sgListTagAdapter = SgListTagAdapter()
                    val layoutManager = LinesFlexBoxLayoutManager(vb.rvGoodsTags.context)
                    layoutManager.flexDirection = FlexDirection.ROW
                    layoutManager.flexWrap = FlexWrap.WRAP
                    layoutManager.justifyContent = JustifyContent.FLEX_START
                    vb.rvGoodsTags.layoutManager = layoutManager
                    vb.rvGoodsTags.adapter = sgListTagAdapter
                    vb.rvGoodsTags.isNestedScrollingEnabled = false
                    // Tags are added in the order name, class name, weight with the ton suffix,
                    // then truck class. Each one is added only when dlcIsNotEmpty passes for it.
                    val arrayList = ArrayList<String>()
                    if (any.sg_name.dlcIsNotEmpty()){
                        arrayList.add(any.sg_name!!)
                    }
                    if (any.sg_class_name.dlcIsNotEmpty()){
                        arrayList.add(any.sg_class_name!!)
                    }
                    if (any.sg_weight.dlcIsNotEmpty()){
                        arrayList.add("${any.sg_weight}吨")
                    }
                    if (any.truck_class.dlcIsNotEmpty()){
                        arrayList.add(any.truck_class!!)
                    }
                    sgListTagAdapter.setList(arrayList)
                    vb.clGoods.setOnClickListener {
                        val intent = Intent(this, ResourceDetailActivity::class.java)//货源详情
                        // The id is sent as a String under sgId, with show set to true.
                        intent.putExtra("sgId", any.sg_id.toString())
                        intent.putExtra("show", true)
                        startActivity(intent)
                    }
                }
            }
            // The clicked marker is remembered after its card is filled and is then enlarged.
            // Returning true consumes the click, so the map skips its own default marker handling.
            thisMarker = it
            setNotClickedMarkerAnim()
            return@setOnMarkerClickListener true
        }
        // The buttons start out matching the view model's current flags: full opacity when a flag
        // is on, half opacity when it is off.
        vb.tvScreenCar.alphaAndDrawablesRelative(if (mViewModel.carType) 1f else 0.5f)
        vb.tvScreenGoods.alphaAndDrawablesRelative(if (mViewModel.goodsType) 1f else 0.5f)
        vb.tvScreenCompany.alphaAndDrawablesRelative(if (mViewModel.companyType) 1f else 0.5f)
        vb.tvScreenStash.alphaAndDrawablesRelative(if (mViewModel.stashType) 1f else 0.5f)
        vb.tvScreenChemical.alphaAndDrawablesRelative(if (mViewModel.chemicalType) 1f else 0.5f)
        vb.tvScreenHazardous.alphaAndDrawablesRelative(if (mViewModel.hazardousType) 1f else 0.5f)
    }

    override fun onResume() {
        super.onResume()
        vb.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        vb.map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView store its own state in the same bundle that initView later passes back
        // to vb.map.onCreate.
        vb.map.onSaveInstanceState(outState)
    }

    // The listener runs with the single fix. It keeps the fix in aMapLocation for later filter
    // reloads, starts the area lookup that leads to the member list in createObserver, and loads
    // the markers. getAreaByCoordinate takes longitude first and logisticsPark takes latitude
    // first. The trailing true is passed only here, and the filter reloads in textViewTransparency
    // leave it out.
    override fun initData() {
        getGaoDeLets {
            aMapLocation = it
            logd("区域编码 ${it.adCode}  城市编码 ${it.cityCode}")
            mViewModel.getAreaByCoordinate(it.longitude , it.latitude )
            mViewModel.logisticsPark(vb.etQuery.text.toString(),it.latitude,it.longitude,true)
        }
    }

    // Chains the requests. The area result stores city_id in adCode, shows the address when it is
    // present, and asks for the alliance members of that city using the current search text.
    override fun createObserver() {
        mViewModel.mAreaBean.observe(this) {
            adCode = it.city_id.orEmpty()
            if (DlcTextUtils().isNotEmpty(it.address)) vb.tvLocation.text = it.address
            mViewModel.getAllianceMemberList(it.city_id,vb.etQuery.text.toString())

        }
        mViewModel.allianceMemberList.observe(this) { list ->
            mUnionMembersAdapter.setList(list)
            // The span covers only the count. The prefix is four characters long, so with 12
            // members the span runs from index 4 to 6, the length of the prefix plus the digits,
            // and colors just 12.
            vb.tvAmount.text = SpannableStringBuilder("为你找到${list.size}家联盟成员").apply {
                setSpan(MemberCountSpan(this@UnionMembersActivity), 4,"为你找到${list.size}".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        mViewModel.cityInfo.observe(this){
            val lat = it.lat
            val lng = it.lng
            if (!lat.isNullOrEmpty()&&!lng.isNullOrEmpty()){
                vb.map.map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition(LatLng(lat.toDouble(),lng.toDouble()), 20f, 0f, 0f)
                ))

            }
        }
        // Each new park result clears every marker on the map, then redraws trucks, cargo sources
        // and companies according to the filter flags. A toggled filter therefore shows only once
        // the reloaded data arrives.
        mViewModel.logisticsParkLiveData.observe(this) { model ->
            vb.map.map.clear()
            // If mViewModel.default is true, this branch runs even when truck_list or its list is
            // null, and then draws nothing. The same holds for the goods block below.
            if ((mViewModel.carType&&model.truck_list?.list.dlcIsNotEmpty())||mViewModel.default){
                model.truck_list?.list?.forEach {
                    if (it.lat?.toDoubleOrNull().dlcIsEmpty()||it.lng?.toDoubleOrNull().dlcIsEmpty()) return@forEach
                    vb.map.map.addMarker(MarkerOptions().position(LatLng(it.lat?.toDoubleOrNull() ?: 0.0,it.lng?.toDoubleOrNull() ?: 0.0)).title(it.truck_no)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_truck)))).`object` = it//设置自身点对应模型
                }
            }
            if ((mViewModel.goodsType&&model.sg_list?.list.dlcIsNotEmpty())||mViewModel.default){
                model.sg_list?.list?.forEach {
                    if (it.lat?.toDoubleOrNull().dlcIsEmpty()||it.lng?.toDoubleOrNull().dlcIsEmpty()) return@forEach
                    vb.map.map.addMarker(MarkerOptions().position(LatLng(it.lat?.toDoubleOrNull() ?: 0.0,it.lng?.toDoubleOrNull() ?: 0.0)).title(it.sg_name)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_sg)))).`object` = it//设置自身点对应模型
                }
            }
            // Companies are drawn whenever their list is non-empty. co_class_id picks the icon,
            // and the marker is added only when that class's flag or default is on. Ids outside 8
            // to 13 build options but add no marker.
            if (model.company_list?.list.dlcIsNotEmpty()){
                model.company_list?.list!!.forEach {
                    if (it.lat?.toDoubleOrNull().dlcIsEmpty()||it.lng?.toDoubleOrNull().dlcIsEmpty()) return@forEach
                    MarkerOptions().position(LatLng(it.lat?.toDoubleOrNull() ?: 0.0,it.lng?.toDoubleOrNull() ?: 0.0)).title(it.co_name).apply {
                        when (it.co_class_id) {
                            8 -> {//综合运输
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_transport)))
                                if(mViewModel.companyType||mViewModel.default){
                                    vb.map.map.addMarker(this).`object` = it
                                }
                            }
                            9 -> {//堆场（火车堆场）
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_stash)))
                                if(mViewModel.stashType||mViewModel.default){
                                    vb.map.map.addMarker(this).`object` = it
                                }
                            }
                            in 10..11 -> {//货物公司（危化品领域）
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_chemistry)))
                                if(mViewModel.chemicalType||mViewModel.default){
                                    vb.map.map.addMarker(this).`object` = it
                                }
                            }
                            in 12..13 -> {//货物公司（危险品领域）
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.mipmap.ic_marker_hazardous)))
                                if(mViewModel.hazardousType||mViewModel.default){
                                    vb.map.map.addMarker(this).`object` = it
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Only the views listed here reach onClick, so each branch there needs its view registered
    // here.
    override fun initListener() {
        setOnClick(
            vb.ivBank, vb.ivAgainPositioning, vb.ivShowList, vb.clButton,vb.tvJoin
            , vb.tvScreenCar, vb.tvScreenGoods
            , vb.tvScreenCompany, vb.tvScreenStash
            , vb.tvScreenChemical, vb.tvScreenHazardous
        )
    }

    // City id from the latest area lookup. It is empty until mAreaBean first emits, and also when
    // city_id is null.
    var adCode: String = ""

    /**
     * 当前点击的marker对象
     */
    var thisMarker: Marker? = null
    // Each of the six filter buttons flips its view model flag. textViewTransparency then restyles
    // the button and reloads the park data with the new flags.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_bank -> {
                finish()
            }
            // The relocate button hides the member list panel, and the list button and cl_button
            // show it again.
            R.id.iv_again_positioning -> {
                vb.rlList.gone()
            }
            R.id.iv_show_list ,R.id.cl_button-> {
                vb.rlList.visible()
            }
            R.id.tv_class -> {
                mViewModel.getAttrList()
            }
            R.id.tv_join -> {
                startActivity(Intent(this, EnterPlatformActivity::class.java))
            }
            R.id.tv_screen_car -> {
                mViewModel.carType = !mViewModel.carType
                textViewTransparency(vb.tvScreenCar, mViewModel.carType)
            }
            R.id.tv_screen_goods -> {
                mViewModel.goodsType = !mViewModel.goodsType
                textViewTransparency(vb.tvScreenGoods, mViewModel.goodsType)
            }
            R.id.tv_screen_company -> {
                mViewModel.companyType = !mViewModel.companyType
                textViewTransparency(vb.tvScreenCompany, mViewModel.companyType)
            }
            R.id.tv_screen_stash -> {
                mViewModel.stashType = !mViewModel.stashType
                textViewTransparency(vb.tvScreenStash, mViewModel.stashType)
            }
            R.id.tv_screen_chemical -> {
                mViewModel.chemicalType = !mViewModel.chemicalType
                textViewTransparency(vb.tvScreenChemical, mViewModel.chemicalType)
            }
            R.id.tv_screen_hazardous -> {
                mViewModel.hazardousType = !mViewModel.hazardousType
                textViewTransparency(vb.tvScreenHazardous, mViewModel.hazardousType)
            }
        }
    }
    // Created on first use in initView and filled by the allianceMemberList observer.
    private val mUnionMembersAdapter by lazy { UnionMembersAdapter() }

    /**
     * 最近一次的定位结果
     */
    private var aMapLocation: AMapLocation? = null
    // Used only for its color: onClick is empty, and updateDrawState paints the count in
    // color_5576FF. It does not call super, so the default link underline is not applied.
    inner class MemberCountSpan(var context: Context) : ClickableSpan() {
        override fun onClick(p0: View) {
        }
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.color_5576FF)
        }
    }
    // Inflated with rvList as the parent but not attached, so it gets the RecyclerView's layout
    // params and the adapter can attach it itself.
    private fun getEmptyDataView(): View {
        return layoutInflater.inflate(R.layout.view_custom_empty, vb.rvList, false)
    }

    // Releases the location client from the last getGaoDeLets call and the MapView. The null-safe
    // call skips a client that was never created.
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.onDestroy()
        vb.map.onDestroy()
    }

    // Activity touch events reach here only when no view has consumed them. While the company card
    // is open, such a touch closes it, shrinks the marker and returns false. Otherwise the default
    // handling applies.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(vb.clCompany.visibility==View.VISIBLE){
            vb.clCompany.gone()
            setClickedMarkerAnim()
            return false
        }
        return super.onTouchEvent(event)
    }

    // Renders the search results in rvSearch, and the text watcher replaces its content on every
    // change.
    private var dslAdapter = DslAdapter()

    // Slot 0 of compoundDrawablesRelative is the start drawable, and a button without one only
    // changes its text alpha. Drawable alpha 255 or 100 pairs with view alpha 1 or 0.5.
    private fun textViewTransparency(text: TextView, type: Boolean) {
        if (type) {
            text.compoundDrawablesRelative[0]?.alpha = 255
            text.alpha = 1f
        } else {
            text.compoundDrawablesRelative[0]?.alpha = 100
            text.alpha = 0.5f
        }
        // Reloads the park data with the current search text and the last fix. Before the first
        // fix arrives, both coordinates are null and are passed on as null.
        mViewModel.logisticsPark(vb.etQuery.text.toString(),aMapLocation?.latitude,aMapLocation?.longitude)
    }
}
