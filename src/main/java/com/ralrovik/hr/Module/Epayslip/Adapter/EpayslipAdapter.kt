/*
 * Turns each EpayslipModel into a list row, deriving the period label and colour theme from its
 * bulan value and choosing the button's action by whether the payslip file already exists on the
 * device. The local file key is always settings.nrp followed by the model's filename, and the same
 * key is used both to check the file and to open it. If the file exists, the button opens it with
 * an ACTION_VIEW intent. Otherwise it hands the download to ActivityEPayslip.saveDataEpayslip. The
 * context must be an Activity so rows can be inflated, and it must be an ActivityEPayslip for
 * either button action to work.
 */
package com.ralrovik.hr.Module.Epayslip.Adapter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Epayslip.Model.EpayslipModel
import com.ralrovik.hr.Module.Epayslip.View.ActivityEPayslip
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.sackcentury.shinebuttonlib.ShineButton
import java.io.File

/**
 * resource is the row layout inflated when no recycled view is supplied, so it must contain every
 * view id looked up in getView.
 */
class EpayslipAdapter(
    context: Context,
    val resource: Int,
    val listOfEpayslip: ArrayList<EpayslipModel>
) :
    ArrayAdapter<EpayslipModel>(context, resource, listOfEpayslip) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are safe to reuse because getView reassigns every looked-up view except
        // the progress bar: texts, image, colours, button shape and click listener.
        val view = convertView ?: (context as Activity).layoutInflater.inflate(resource, parent, false)

        val txtTitleEpayslip = view.findViewById<TextView>(R.id.textViewTitleEpayslip)
        val txtPeriodEpayslip = view.findViewById<TextView>(R.id.textViewPeriodEpayslip)
        val epayslipImage = view.findViewById<ImageView>(R.id.imageViewEpayslip)
        val viewColorStatus = view.findViewById<View>(R.id.viewColorStatus)
        val btnDownloadLihatEpayslip = view.findViewById<ShineButton>(R.id.btnDownloadLihatEpayslip)
        val currencyLogo = view.findViewById<TextView>(R.id.textViewCurrency)
        val progressBarLoading = view.findViewById<ProgressBar>(R.id.progressBarDownload)

        // Month 13 is the THR payslip, month 14 the HK payslip
        val period: String
        // title only feeds the period text. For example, bulan 13 with tahun t gives "THR t", and
        // bulan 3 gives "Maret t".
        var title = ""
        when (listOfEpayslip[position].bulan) {
            13 -> {
                title = "THR"
                period = "${title} ${listOfEpayslip[position].tahun}"
            }
            14 -> {
                title = "HK"
                period = "${title} ${listOfEpayslip[position].tahun}"
            }
            else -> {
                // The !! throws if bulan is null. A bulan outside 1..12 and not 13 or 14 gets an
                // empty month name, so the period is just a space followed by tahun.
                title = getMonthName(listOfEpayslip[position].bulan!!)
                period = "$title ${listOfEpayslip[position].tahun}"
            }
        }
        txtPeriodEpayslip.text = period

        // This second switch picks the row's look. Only 13 and 14 get their own title, drawable
        // and colours; every other value, including null, gets the "Reguler" theme.
        when (listOfEpayslip[position].bulan) {
            14 -> {
                txtTitleEpayslip.text = "Hadiah Kerja"
                epayslipImage.setImageResource(R.drawable.epayslip_hk)
                viewColorStatus.setBackgroundResource(R.color.colorHK)
                currencyLogo.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorHK)
                btnDownloadLihatEpayslip.setBtnColor(Color.parseColor("#16b3fc"))
                btnDownloadLihatEpayslip.setBtnFillColor(Color.parseColor("#16b3fc"))
            }
            13 -> {
                txtTitleEpayslip.text = "Tunjangan Hari Raya"
                epayslipImage.setImageResource(R.drawable.epayslip_thr)
                viewColorStatus.setBackgroundResource(R.color.colorTHR)
                currencyLogo.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorTHR)
                btnDownloadLihatEpayslip.setBtnColor(Color.parseColor("#02e05e"))
                btnDownloadLihatEpayslip.setBtnFillColor(Color.parseColor("#02e05e"))
            }
            else -> {
                txtTitleEpayslip.text = "Reguler"
                epayslipImage.setImageResource(R.drawable.epayslip_reguler)
                viewColorStatus.setBackgroundResource(R.color.colorRegular)
                currencyLogo.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorRegular)
                btnDownloadLihatEpayslip.setBtnColor(Color.parseColor("#e25402"))
                btnDownloadLihatEpayslip.setBtnFillColor(Color.parseColor("#e25402"))
            }
        }

        val globalFunctions = GlobalFunctions()
        // The check uses the same nrp-prefixed key as the open path below. A null filename throws
        // here before any listener is set.
        if (globalFunctions.checkFile(context, settings.nrp + listOfEpayslip[position].filename!!)) {
            btnDownloadLihatEpayslip.setShapeResource(R.drawable.lihat)
            btnDownloadLihatEpayslip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val pathFile = GlobalFunctions().getFilePath(context, settings.nrp + listOfEpayslip[position].filename)
                    val pdf = File(pathFile)
                    val pathFileOpen = GlobalFunctions().getFilePath(context, settings.nrp + listOfEpayslip[position].filename)
                    try {
                        // The cast throws ClassCastException if the adapter is used from another
                        // activity, and only ActivityNotFoundException is caught below.
                        val activity = (context) as ActivityEPayslip
                        // Above API 23 a content URI from FileProvider is used. Its authority is
                        // the package name plus ".provider", and getUriForFile fails unless a
                        // provider with that authority is configured.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            val i = Intent()
                            val uri = FileProvider.getUriForFile(
                                activity,
                                activity.applicationContext.packageName + ".provider",
                                pdf
                            )
                            i.action = Intent.ACTION_VIEW
                            // The string returned by showLampiranDetail for the path is used as
                            // the intent's MIME type, so the system matches viewer apps against
                            // it.
                            i.setDataAndType(uri, GlobalFunctions().showLampiranDetail(pathFileOpen))
                            // Without this read grant the receiving app cannot open the content
                            // URI.
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            activity.startActivity(i)
                        } else { //API 23 and lower
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            // On API 23 and lower a plain file URI is passed, and the intent is
                            // wrapped in a chooser so the user picks the viewer.
                            intent.setDataAndType(Uri.fromFile(pdf), GlobalFunctions().showLampiranDetail(pathFileOpen))
                            activity.startActivity(Intent.createChooser(intent, "Open File"))
                        }
                    } catch (anfe: ActivityNotFoundException) {
                        // Reached only when no installed app can handle the intent.
                        Toast.makeText(context, "Cannot found app to open this file", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            // The click passes the row position and the whole list to the activity, which handles
            // the download. The adapter does not update this row itself.
            btnDownloadLihatEpayslip.setShapeResource(R.drawable.unduh)
            btnDownloadLihatEpayslip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    (context as ActivityEPayslip).saveDataEpayslip(position, listOfEpayslip)
                }
            })
        }



        return view
    }

    /**
     * Maps 1..12 to Indonesian month names. Any other value, including 13 and 14, returns an empty
     * string.
     */
    fun getMonthName(month: Int): String {
        var monthName = ""
        when (month) {
            1 -> {
                monthName = "Januari"
            }
            2 -> {
                monthName = "Februari"
            }
            3 -> {
                monthName = "Maret"
            }
            4 -> {
                monthName = "April"
            }
            5 -> {
                monthName = "Mei"
            }
            6 -> {
                monthName = "Juni"
            }
            7 -> {
                monthName = "Juli"
            }
            8 -> {
                monthName = "Agustus"
            }
            9 -> {
                monthName = "September"
            }
            10 -> {
                monthName = "Oktober"
            }
            11 -> {
                monthName = "November"
            }
            12 -> {
                monthName = "Desember"
            }
        }
        return monthName
    }
}
