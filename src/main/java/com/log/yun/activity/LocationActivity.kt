/*
 * Lets the user pick a place and returns it to the caller through setResult. initViews
 * reverse-geocodes the application's stored fix, and the city code from that reply starts a
 * distance-sorted nearby POI search whose results fill the list in onPoiSearched. Typing in et_key
 * swaps the list for input tips and hides the header. Clearing the box shows the header again and
 * re-runs the saved nearby search. A tapped item from the tips path is first completed by a POI id
 * lookup before it is returned; nearby items are returned at once.
 */
package com.log.yun.activity

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.log.yun.R
import com.log.yun.adapter.LocationAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.LocationBean
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : BaseActivity(),
    PoiSearch.OnPoiSearchListener {
    override fun layoutResource(): Int {
        return R.layout.activity_location
    }

    override fun getIntentData() {
    }

    override fun requestOnCreate() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        adapter = LocationAdapter()
        // The header holds the current-city and no-location entries and scrolls as the first row
        // of rv_data.
        header = View.inflate(mBaseActivity, R.layout.header_select_location, null)
        adapter.setHeaderView(header)
        rv_data.layoutManager = LinearLayoutManager(mBaseActivity)
        rv_data.adapter = adapter

        geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
                // The list is emptied as soon as the city is known; onPoiSearched refills it only
                // if the search finds something.
                list.clear()
                val cityCode = regeocodeResult.regeocodeAddress.cityCode
                // The keyword is empty, so only the category filter and the city code narrow the
                // search.
                var query: PoiSearch.Query = PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", cityCode)
                query.requireSubPois(true)

                // Results come sorted by distance from the bound's centre, as one page of at most
                // 50.
                query.setDistanceSort(true)
                query.pageSize = 50
                query.pageNum = 1

                // Kept in a field so that clearing the search box can run the same nearby search
                // again.
                poiSearch = PoiSearch(mBaseActivity, query)

                poiSearch?.let {
                    // The circle is centred on the point that was sent for reverse geocoding, with
                    // a radius of 3000.
                    it.bound = PoiSearch.SearchBound(
                        LatLonPoint(
                            regeocodeResult.regeocodeQuery.point.latitude,
                            regeocodeResult.regeocodeQuery.point.longitude
                        ), 3000
                    )
                }
                // Results arrive in the activity's own onPoiSearched, not in an inline listener.
                poiSearch?.setOnPoiSearchListener(this@LocationActivity)
                poiSearch?.searchPOIAsyn()
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {
                geocodeResult.geocodeAddressList.size
            }

        })
        // The geocode listener is attached above before this request is sent, so the nearby search
        // starts only once the city code is known. Before the first fix nothing nearby is searched.
        val location = ProjectApplication.getInstance().aMapLocation
        if (location != null) {
            // The fix is sent as GPS coordinates with a 200 search radius.
            val query = RegeocodeQuery(LatLonPoint(location.latitude, location.longitude), 200f, GeocodeSearch.GPS)
            geocodeSearch.getFromLocationAsyn(query)
        }
        // With no fix, the city label keeps whatever the layout gives it.
        ProjectApplication.getInstance().aMapLocation?.let {
            header.findViewById<TextView>(R.id.tv_city).text = it.city
        }
    }

    override fun addListeners() {
        header.findViewById<TextView>(R.id.tv_no_location).setOnClickListener {
            val intent = Intent()
            // The caller gets no LocationBean here, only the nodata flag set to true.
            intent.putExtra("nodata", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        header.findViewById<TextView>(R.id.tv_city).setOnClickListener {
            val locationBean = LocationBean()
            // With no fix, an empty LocationBean is still returned.
            ProjectApplication.getInstance().aMapLocation?.let {
                locationBean.city = it.city
                locationBean.setLat(it.latitude)
                locationBean.setLon(it.longitude)
                locationBean.province = it.province
                locationBean.area = it.district
            }
            val intent = Intent()
            intent.putExtra("data", locationBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Only beans built in onPoiSearched get a province, so an empty province marks an item
        // that came from input tips.
        adapter.setOnItemClickListener { _, _, i ->
            adapter.getItem(i)?.let { item ->
                if (item.province.isNullOrEmpty()) {
                    // Input tips carry no region data, so look up the full POI by id first
                    val poi: PoiSearch = PoiSearch(mBaseActivity, null)
                    poi.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                        override fun onPoiSearched(result: PoiResult?, resute: Int) {
                        }

                        override fun onPoiItemSearched(result: PoiItem?, resule: Int) {
                            result?.let {

                                item.province = it.provinceName
                                item.city = it.cityName
                                item.area = it.adName
                                // The parts are joined with no separator; for example, district
                                // "D", snippet "S" and name "N" give "DSN".
                                item.address = item.address + it.snippet + item.name

                                val intent = Intent()
                                intent.putExtra("data", adapter.getItem(i))
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    })
                    // The lookup is asynchronous, and the activity closes only when a non-null
                    // PoiItem comes back; otherwise the picker stays open.
                    poi.searchPOIIdAsyn(item.poiId)
                } else {
                    item.let {
                        // A nearby item's address already ends with the snippet, so the name is
                        // appended directly; a second tap would append it again.
                        it.address = it.address + it.name
                    }
                    val intent = Intent()
                    intent.putExtra("data", adapter.getItem(i))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        et_key.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An empty box restores the nearby list. If no reverse-geocode reply has arrived,
                // poiSearch is null and the old tips stay shown.
                if (et_key.text?.length == 0) {
                    header.visibility = View.VISIBLE
                    poiSearch?.searchPOIAsyn()
                    return
                }
                val keys = et_key.text.toString()
                val city = ProjectApplication.getInstance().aMapLocation?.city
                // Each edit starts a new tips request; replies that come back later overwrite the
                // list, whatever their order.
                val inputquery: InputtipsQuery = InputtipsQuery(keys, city)
                // Keeps tips inside the current city. With no fix the city is null, and the tips are
                // not limited to one city.
                inputquery.setCityLimit(true)
                val inputTips: Inputtips = Inputtips(mBaseActivity, inputquery)
                inputTips.setInputtipsListener(object :
                    Inputtips.InputtipsListener {
                    override fun onGetInputtips(tipList: List<Tip>, reuslt: Int) {
                        // The shared list is cleared and refilled in place, so the adapter, which
                        // was handed this list, shows the tips.
                        list.clear()
                        for (i in tipList.indices) {
                            val locationBean = LocationBean()
                            locationBean.setLat(tipList[i].point.latitude)
                            locationBean.setLon(tipList[i].point.longitude)
                            locationBean.name = tipList[i].name
                            locationBean.poiId = tipList[i].poiID
                            // Only the district is stored as the address; province, city and area
                            // stay unset until the id lookup on tap.
                            locationBean.address = tipList[i].district
                            list.add(locationBean)
                        }
                        header.visibility = View.GONE
                        adapter.setNewData(list)
                        adapter.notifyDataSetChanged()
                    }
                })
                inputTips.requestInputtipsAsyn()
            }
        })
    }

    override fun destroy() {
    }

    // Created in initViews; addListeners reads adapter and header, so it relies on initViews
    // having run first.
    lateinit var geocodeSearch: GeocodeSearch
    lateinit var adapter: LocationAdapter

    lateinit var header: View

    // Stays null until the first reverse-geocode reply builds the nearby search.
    var poiSearch: PoiSearch? = null

    // Shared by the nearby and tips paths; each reply clears it before adding its own items.
    var list: MutableList<LocationBean> = mutableListOf()

    override fun onPoiItemSearched(poiResult: PoiItem, i: Int) {

    }

    // An empty result changes neither the list nor the adapter, so whatever was shown before
    // stays.
    override fun onPoiSearched(poiResult: PoiResult, i: Int) {
        poiResult.let {
            if (it.pois.size > 0) {
                list.clear()
                for (j in it.pois.indices) {
                    val locationBean = LocationBean()
                    locationBean.setLat(it.pois[j].latLonPoint.latitude)
                    locationBean.setLon(it.pois[j].latLonPoint.longitude)
                    locationBean.setName(it.pois[j].title)
                    locationBean.setprovince(it.pois[j].provinceName)
                    locationBean.city = it.pois[j].cityName
                    locationBean.area = it.pois[j].adName
                    // The address is made of four parts joined by single spaces, such as "P C A S"
                    // for province, city, area and snippet.
                    locationBean.setAddress(
                        it.pois[j].provinceName + " " + it.pois[j].cityName + " " + it.pois[j].adName + " " + it.pois[j].snippet
                    )
                    list.add(locationBean)
                }
                adapter.setNewData(list)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
