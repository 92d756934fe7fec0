// A replacement for com.amap.api.maps.model.Marker (see MapView.kt), written from the app's calls.
// Java, so that Kotlin sees both getObject() and the property `object`.
package com.amap.api.maps.model;

import android.view.View;
import com.amap.api.maps.model.animation.Animation;

/** 地图上的一个标记:选项、附带的对象、缩放(绘制用) */
public class Marker {
    private final MarkerOptions options;
    private final View mapView;
    private Object object;
    private Animation animation;
    public float scaleX = 1f;
    public float scaleY = 1f;

    public Marker(MarkerOptions options, View mapView) {
        this.options = options;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** 执行所设动画:标记取动画结束时的缩放并重绘 */
    public boolean startAnimation() {
        if (animation == null) return false;
        animation.applyTo(this);
        mapView.invalidate();
        return true;
    }
}
