/*
 * Fetches the sg_class and truck_class attribute lists with one request and publishes each into
 * its own LiveData for observers.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.request

class VehicleInformationViewModel : BaseViewModel() {

    var sgClassLiveData :MutableLiveData<ArrayList<SgClass>> = MutableLiveData();

    var truckClassLiveData :MutableLiveData<ArrayList<TruckClass>> = MutableLiveData();

    fun attrList(){
        // Sends both flags as 1 in one JSON body, so a single call returns both lists.
        request(
            { mApi.getAttrList(getJsonRequestBody(mapOf<String, Any?>(
                "sg_class" to 1,"truck_class" to 1
            ))) },
            {
                // If the response has no data, both LiveData values are set to null rather than
                // keeping their earlier lists.
                sgClassLiveData.value = it.data?.sg_class;
                truckClassLiveData.value = it.data?.truck_class;
            },
            {
            }
        )
    }
}
