/*
 * Gets the device position once through the AMap location client and stores it in SoftApplication.
 * setLocationedCallBack starts locating and keeps the callback. startLocation builds the client
 * and option on first use and asks for a fix every 2000 ms. The listener discards results that
 * have no city. The first result with a city writes latitude, longitude and city into
 * SoftApplication, passes the result to the callback, and then calls stopLocation. stopLocation
 * destroys the client and nulls it, so the next start builds a fresh one.
 */
package com.brameria.yayiuser.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.util.StringUtil;

/**
 * 名称：返回定位地址 </br>
 */
public class LocationInfo {
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    private ILocationCallBack callBack;
    private Context ct;

    public LocationInfo(Context ct) {
        this.ct = ct;
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        // The client and the option are always created together, so a non-null client means
        // mLocationOption is also set.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(ct);
            mLocationOption = new AMapLocationClientOption();
        }
        mlocationClient.setLocationListener(aMapLocationListener);
        mLocationOption.setInterval(2000);

        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位后，本地定位服务并不会被销毁
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // The client has already been destroyed, so it is nulled to make the next startLocation
        // build a new one instead of reusing it.
        mlocationClient = null;
    }

    public void setLocationedCallBack(ILocationCallBack callBack) {
        startLocation();
        this.callBack = callBack;
    }

    public interface ILocationCallBack {
        void locationed(AMapLocation aMapLocation);
    }

    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A result with no city counts as unusable and is dropped; the 2000 ms requests keep
            // running until a result with a city arrives.
            if (amapLocation != null && !StringUtil.isNullOrEmpty(amapLocation.getCity())) {
                // 定位成功回调信息，设置相关消息
                Double geoLat = amapLocation.getLatitude();//获取纬度
                Double geoLng = amapLocation.getLongitude();//获取经度
                SoftApplication.softApplication.setLongitude(geoLng);
                SoftApplication.softApplication.setLatitude(geoLat);
                SoftApplication.softApplication.setCity(amapLocation.getCity(), null);
                if (callBack != null) callBack.locationed(amapLocation);
                stopLocation();
            }
        }
    };
}
