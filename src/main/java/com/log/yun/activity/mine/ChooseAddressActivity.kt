/*
 * Lets the user pick a province and then a city from a bundled area list, or accept the
 * location-based entry in the header, and saves the choice as the user's address. getData parses
 * the asset into optionsItems and the province-name list options1Items before the adapter is
 * built. The item click listener reads type to tell which level was tapped. At the province level
 * it fills options2Items from that province's cities and switches the adapter to them. At the city
 * level it joins both names and hands them to updateValue, which returns the string to the caller
 * only after the server accepts it.
 */
package com.log.yun.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.log.yun.R
import com.log.yun.adapter.SelectAreaAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.ProvinceBean
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.GsonTools
import java.nio.charset.Charset

class ChooseAddressActivity : BaseActivity() {

    /**
     * Used for every level of the list; its type is set to match the activity's type on each level
     * switch.
     */
    lateinit var adapter: SelectAreaAdapter

    /**
     * Header row showing the province and city from the current location; hidden while cities are
     * listed and shown again on back.
     */
    lateinit var headerView: View
    var position1 = 0
    var position2 = 0
    var position3 = 0
    var selectData1: String? = null
    var selectData2: String? = null
    var selectData3: String? = null
    /**
     * Parsed province beans in asset order; options1Items is built from them in the same pass, so
     * a position in the province list also indexes this list.
     */
    private var optionsItems: MutableList<ProvinceBean> = ArrayList<ProvinceBean>()
    private val options1Items: MutableList<String> = ArrayList<String>()
    /**
     * City names of the most recently tapped province, cleared and refilled on each province
     * click.
     */
    private var options2Items: MutableList<String> = ArrayList()
    private val options3Items: MutableList<String> = ArrayList()

    // Current list level: 1 provinces, 2 cities, 3 third level
    var type = 1

    override fun initViews(savedInstanceState: Bundle?) {
        // Must run before setNewData below, because it fills options1Items.
        getData()
        headerView = View.inflate(mBaseActivity, R.layout.header_location, null)
        adapter = SelectAreaAdapter(1)
        findViewById<RecyclerView>(R.id.rv_data)!!.layoutManager =
            LinearLayoutManager(mBaseActivity)
        findViewById<RecyclerView>(R.id.rv_data)!!.adapter = adapter

        adapter.setNewData(options1Items)

        val aMapLocation = ProjectApplication.getInstance().getaMapLocation()
        // Without a location fix the header keeps the layout's own text, and tapping the header
        // still posts that text.
        if (aMapLocation != null)
            headerView.findViewById<TextView>(R.id.text1).text =
                aMapLocation.getProvince() + "·" + aMapLocation.getCity()

        adapter.setHeaderView(headerView)
    }

    override fun addListeners() {
        // A header tap saves the shown province·city text as it is, skipping both list levels.
        headerView.setOnClickListener {
            val s = headerView.findViewById<TextView>(R.id.text1).text.toString()
            updateValue(s)
        }
        adapter.setOnItemClickListener { _, _, position ->
            when (type) {
                1 -> {
                    // A province was tapped: hide the header and show that province's cities.
                    headerView.visibility = View.GONE
                    position1 = position
                    selectData1 = adapter.getItem(position)

                    options2Items.clear()
                    val cityList: List<ProvinceBean.CityBean>? =
                        optionsItems[position1].getCity()
                    // A province with no city list moves on to an empty city level.
                    if (cityList != null) {
                        for (citiesBean in cityList)
                            options2Items.add(citiesBean.getName())
                    }

                    type = 2
                    adapter.type = type
                    adapter.setNewData(options2Items)
                }
                // A city was tapped: the name pair is final, e.g. selectData1 "P" and selectData2
                // "C" give "P·C".
                2 -> {
                    headerView.visibility = View.GONE
                    position2 = position
                    selectData2 = adapter.getItem(position)
                    val s = "$selectData1·$selectData2"
                    updateValue(s)
                }
                3 -> {
                    position3 = position
                    selectData3 = adapter.getItem(position)
                    val s = "$selectData1·$selectData2·$selectData3"
                    updateValue(s)
                }
            }
        }
    }

    override fun requestOnCreate() {

    }

    override fun getIntentData() {

    }

    override fun layoutResource(): Int {
        return R.layout.activity_choose_address
    }

    override fun destroy() {
    }

    /**
     * At the city level, back returns to the province list and shows the header again instead of
     * leaving; at the province level it closes the screen.
     */
    override fun onBackPressed() {
        when (type) {
            1 -> super.onBackPressed()
            2 -> {
                headerView.visibility = View.VISIBLE
                type = 1
                adapter.type = type
                adapter.setNewData(options1Items)
            }
            3 -> {
                type = 2
                adapter.type = type
                adapter.setNewData(options2Items)
            }
        }
    }

    /**
     * Loads the whole area asset into one buffer and parses it into province beans, then collects
     * the province names for the first list.
     */
    fun getData() {
        optionsItems.clear()
        options1Items.clear()
        options2Items.clear()
        options3Items.clear()

        val data = resources.assets.open("area.json")
        val buffer = ByteArray(data.available())
        data.read(buffer)
        data.close()
        val json = String(buffer, Charset.defaultCharset())
        optionsItems =
            GsonTools.changeGsonToList(json, ProvinceBean::class.java)

        for (bean in optionsItems) {
            options1Items.add(bean.getName())
        }
    }

    /**
     * Posts the chosen text as the new address with a loading dialog showing. On success it
     * returns the text under "data" with RESULT_OK and closes; on failure it only hides the
     * dialog, so the user stays here and can pick again.
     */
    fun updateValue(data: String){
        showLoadingDialog(true)
        val param = UserUpdateParam()
        param.setAddress(data)
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("user/update-address", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                    showLoadingDialog(false)
                    val intent = Intent()
                    intent.putExtra("data", data)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    showLoadingDialog(false)
                }

            }
        )
    }
}
