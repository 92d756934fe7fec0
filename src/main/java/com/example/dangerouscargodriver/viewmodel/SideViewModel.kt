package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/** 筛选弹窗 */
class SideViewModel : BaseViewModel()
