/*
 * Serializable holder pairing a resource record with a cargo detail model so they travel together;
 * both start null.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.bean.ResourceRecordInfo
import com.example.dangerouscargodriver.bean.SgDetailModel
import java.io.Serializable

/** 发布货源各步之间传递的数据 */
class EventPublishResourceStepModel : Serializable {
    var mResourceRecordInfo: ResourceRecordInfo? = null
    var mSgDetailBean: SgDetailModel? = null
}
