/*
 * Shows one destination on an AMap 2D map and hands it off to an installed navigation app. The lat
 * and lon strings and the address and area text come from the launching Intent. initViews fills
 * the two text views, configures the map, and waits for the map-loaded callback; addMarker then
 * centers the camera and drops a single marker. Each activity lifecycle callback is forwarded to
 * mapView. Tapping iv_guide opens a reused GuideChooseDialog, whose listener builds a Baidu, Gaode
 * or Tencent navigation request from the stored coordinates.
 */
package com.log.yun.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.UiSettings
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.log.yun.R
import com.log.yun.base.BaseActivity
import com.log.yun.bean.LatLngEntity
import com.log.yun.dialog.GuideChooseDialog
import com.log.yun.util.NumberUtil
import com.log.yun.util.OpenLocalMapUtil
import com.log.yun.util.ToastUtil
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity() {
    // Stay 0.0 until getIntentData runs; addMarker and all three navigation callbacks read these
    // same fields, so the map and the external apps always get the same pair.
    var lat = 0.0
    var lon = 0.0
    var address = ""
    var area = ""
    override fun destroy() {}
    override fun layoutResource(): Int {
        return R.layout.activity_map
    }

    private var marker: Marker? = null
    lateinit var aMap: AMap
    override fun getIntentData() {
        // The coordinates arrive as strings and go through NumberUtil.pasrDouble; what a missing
        // or unparsable extra becomes depends on that helper.
        lat = NumberUtil.pasrDouble(intent.getStringExtra("lat"))
        lon = NumberUtil.pasrDouble(intent.getStringExtra("lon"))
        // address and area are held as non-null Strings, so the launching Intent needs to carry
        // both extras.
        address = intent.getStringExtra("address")
        area = intent.getStringExtra("area")
    }

    override fun addListeners() {}
    override fun requestOnCreate() {}
    override fun initViews(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate with the saved state before mapView.map is read below
        // and before the later lifecycle forwards.
        mapView!!.onCreate(savedInstanceState)
        val tvArea = findViewById<TextView>(R.id.tv_area)
        tvArea.text = area
        val tvAddress = findViewById<TextView>(R.id.tv_address)
        tvAddress.text = address
        // Cached as uiSettings; both it and aMap.uiSettings are used below to turn off the
        // my-location button.
        aMap = mapView!!.map
        uiSettings = aMap.uiSettings
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        // Sets a 2000 ms update interval, although the my-location layer is switched off a few
        // lines down.
        myLocationStyle.interval(2000)
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.isMyLocationEnabled = false
        // Animates toward zoom 15; addMarker later jumps to the target at the same zoom level.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(15f))
        uiSettings!!.isZoomControlsEnabled = false
        uiSettings!!.isMyLocationButtonEnabled = false
        // 设置定位蓝点的Style
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        aMap.setMyLocationStyle(myLocationStyle)
        // The marker and camera move wait until the map reports it has loaded.
        aMap.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarker()
            }
        })
    }

    private var uiSettings: UiSettings? = null
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 200 is handled: if its first result is not granted, a long toast is
        // shown and the activity closes.
        if (requestCode == 200) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    "未开启定位权限,请手动到设置去开启权限",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
    }

    // Only iv_guide is handled here; clicks on any other id do nothing.
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_guide -> showGuide()
        }
    }

    fun addMarker() {
        // The CameraPosition arguments are target, zoom 15, tilt 0 and bearing 30, so the map
        // opens rotated 30 degrees around the destination.
        var latlng = LatLng(lat, lon)
        val changePosition =
            CameraPosition(latlng, 15f, 0f, 30f)
        val changeLocation =
            CameraUpdateFactory.newCameraPosition(changePosition)
        aMap.moveCamera(changeLocation)

        val options = MarkerOptions()
        options.position(latlng)
        // Every call adds a new marker, and the field keeps only the latest one.
        marker = aMap.addMarker(options)
    }

    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mapView != null) {
            mapView?.onSaveInstanceState(outState)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    // Created on the first showGuide call and reused afterwards.
    private var guideChooseDialog: GuideChooseDialog? = null
    fun showGuide() {
        // The listener is attached only when the dialog is created; on later calls only
        // latLngEntity is refreshed from the current lat and lon.
        if (guideChooseDialog == null){
            guideChooseDialog = GuideChooseDialog(this)
            guideChooseDialog?.latLngEntity = LatLngEntity(lat , lon)
            guideChooseDialog?.setChooseListener(object : GuideChooseDialog.ChooseListener {
                override fun goBaidu(poiItem: LatLngEntity): Boolean {
                    val hasMapInstalled: Boolean =
                        OpenLocalMapUtil.isBaiduMapInstalled(mBaseActivity)
                    if (hasMapInstalled) {
                        // gaoDeToBaidu takes longitude first and then latitude; the URI below puts
                        // ds[1] before ds[0] after "latlng:".
                        val ds = OpenLocalMapUtil.gaoDeToBaidu(
                            poiItem.longitude,
                            poiItem.latitude
                        )
                        val data = Uri.parse(
                            "intent://map/direction?destination=latlng:"
                                    + ds[1] + "," + ds[0]
                                    + "|name:我的目的地&mode=driving&region=北京&src=报车号"
                                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                        )
                        // If parsing the intent: URI or starting it throws, the error is logged
                        // and the method still returns true.
                        try {
                            val intent = Intent.getIntent(data.toString())
                            startActivity(intent) //启动调用
                        } catch (e: Exception) {
                            Log.e("intent", e.message)
                        }
                        return true
                    } else {
                        ToastUtil.showShortToast("您尚未安装百度地图")
                        return false
                    }
                }

                override fun goGaode(poiItem: LatLngEntity): Boolean {
                    val hasMapInstalled: Boolean =
                        OpenLocalMapUtil.isGdMapInstalled(mBaseActivity)
                    if (hasMapInstalled) {
                        // Built from the activity's own lat, lon and area fields, not from
                        // poiItem, with the package set explicitly to com.autonavi.minimap.
                        val intent = Intent("android.intent.action.VIEW")
                        intent.setPackage("com.autonavi.minimap")
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.data =
                            Uri.parse(
                                "androidamap://route?sourceApplication=${R.string.app_name}&sname=我的位置&dlat="
                                        + lat.toString() + "&dlon=" + lon.toString() + "&dname=" + area + "&dev=0&m=0&t=0"
                            )
                        startActivity(intent)
                        return true
                    } else {
                        ToastUtil.showShortToast("您尚未安装高德地图")
                        return false
                    }
                }

                override fun goTencent(latLngEntity: LatLngEntity?): Boolean {
                    val hastxInstalled: Boolean =
                        OpenLocalMapUtil.isTencentInstalled(mBaseActivity)
                    if (hastxInstalled) {
                        // Passes area as the label and a "lat,lon" string built from the activity
                        // fields.
                        OpenLocalMapUtil.tencentNavi(
                            mBaseActivity,
                            area,
                            lat.toString() + "," + lon.toString()
                        )
                        return true
                    } else {
                        ToastUtil.showShortToast("您尚未安装腾讯地图")
                        return false
                    }
                }
            })
        }else{
            guideChooseDialog?.latLngEntity = LatLngEntity(lat , lon)
        }
        guideChooseDialog?.show()
    }

    // Tears down the MapView after the activity's own onDestroy.
    override fun onDestroy() {
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
    }
}
