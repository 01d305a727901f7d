/*
 * Lists the forms the current user has submitted, fetched from the server by the user's nrp, and
 * lets them open one to see its status. onCreate empties forms and calls callGetFormList, which
 * posts to GET_ALL_FORM. On success, each returned entry is parsed into a PendingForm and appended
 * to forms, and then the RecyclerView is wired up. On failure, a dialog is shown instead. The
 * adapter and onItemSelected share the same forms list, so a tapped position indexes straight into
 * it.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralrovik.hr.Helper.Settings
import com.ralrovik.hr.Module.Fasilitasi.Adapter.FormListAdapter
import com.ralrovik.hr.Module.Fasilitasi.Adapter.FormListCallback
import com.ralrovik.hr.Module.Fasilitasi.Adapter.SpacedItemDecoration
import com.ralrovik.hr.Module.Fasilitasi.Model.PendingForm
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson

import java.util.ArrayList

import kotlin.Pair

import kotlinx.android.synthetic.main.activity_fasilitasi_form_list.*

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.json.JSONObject

class ActivityFasilitasiFormList : AppCompatActivity(), FormListCallback {
    /**
     * Tags the launch of the status screen so onActivityResult can recognise its result.
     */
    val REQUEST_CODE_STATUS = 204

    lateinit var adapter: FormListAdapter
    /**
     * Filled only in onSuccess; the adapter receives this same list object, so positions in the
     * adapter match indexes here.
     */
    val forms = ArrayList<PendingForm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_form_list)
        supportActionBar?.title = "Daftar Pengajuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        forms.clear()
        callGetFormList()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onItemSelected(index: Int) {
        val intent = Intent(this, ActivityFasilitasiFormStatus::class.java)
        intent.putExtra("form", Gson().toJson(forms[index]))
        // Only position 0 is flagged as the newest form; forms keeps the order of
        // listDetailTransaction from the response.
        intent.putExtra("isNewestForm", index == 0)
        startActivityForResult(intent, REQUEST_CODE_STATUS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result code, such as a cancel, goes to super. An OK from the
        // status screen is passed on to the caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STATUS) {
            setResult(RESULT_OK)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun callGetFormList() {
        val data = ArrayList<Pair<String, String>>()
        val nrp = Settings(applicationContext).nrp
        data.add(Pair("nrp", nrp))
        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_ALL_FORM, data, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                // If the key is missing or null, forms stays empty, but the adapter is still built
                // and the no-history image is shown.
                if (!payload.isNull("listDetailTransaction")) {
                    val list = payload.getJSONArray("listDetailTransaction")
                    val gson = Gson()
                    for (i in 0 until list.length()) {
                        // Each element is turned back into a JSON string so Gson can map its
                        // fields onto PendingForm.
                        val form = gson.fromJson(list.getJSONObject(i).toString(), PendingForm::class.java)
                        forms.add(form)
                    }
                }

                // adapter is only assigned here, so after a failure it stays uninitialised and
                // must not be read.
                adapter = FormListAdapter(this@ActivityFasilitasiFormList, forms, this@ActivityFasilitasiFormList)

                formList_list.adapter = adapter
                formList_list.layoutManager = LinearLayoutManager(this@ActivityFasilitasiFormList)
                // The decoration is added once per successful load; running this callback again
                // would stack the spacing.
                formList_list.addItemDecoration(SpacedItemDecoration(0, 1))
                formList_loadingIndicator.hide()

                if (forms.size == 0) {
                    formList_imgNoHistory.visibility = View.VISIBLE
                }
            }

            override fun onFailure(error: String) {
                formList_loadingIndicator.hide()

                val pdDialog = PrettyDialog(this@ActivityFasilitasiFormList)
                pdDialog.setTitle("Perhatian")
                    .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.colorOrange,
                        null
                    )
                    .setMessage("Gagal mendapatkan daftar pengajuan anda, mohon mencoba beberapa saat lagi!")
                    .addButton(
                        "OK",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorOrange,  // button background color
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pdDialog.dismiss()
                            }
                        }
                    )

                // The response can arrive after the activity has started finishing, and showing a
                // dialog on a closing window would fail.
                if (!isFinishing) {
                    pdDialog.show()
                }
            }
        })
    }
}
