/*
 * Feeds a home-screen RecyclerView with exactly three cards: attendance at position 0, medical at
 * 1 and leave at 2. All cards share one layout, and binding picks each card's sections by toggling
 * visibility before filling them from the matching constructor list. A per-card flag makes the
 * content fill run once, on the first bind that finds data; the title and click listener are
 * applied on every bind. The attendance card also starts a Timer whose task posts to a main-thread
 * Handler and rotates its two small counters through category pairs every 5 seconds. Tapping any
 * card opens ActivityWebView with a title extra for that card.
 */
package com.ralrovik.hr.Module.Home.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.Module.Home.Model.LeaveInfoModel
import com.ralrovik.hr.Module.Home.Model.MedicalModel
import com.ralrovik.hr.Module.Home.Model.PresenceModel
import com.ralrovik.hr.Module.Home.Model.WidgetModel
import com.ralrovik.hr.Module.Home.View.FragmentHome
import com.ralrovik.hr.R
import com.github.mikephil.charting.charts.PieChart
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Takes the card titles plus one data list per card. title must hold at least three entries,
 * because getItemCount is fixed at three and onBindViewHolder indexes title by position. The lists
 * are read during binding, so their contents must be in place before a card is first bound with
 * data.
 */
class WidgetHomeAdapter(
    private val context: Context,
    private val fragmentHome: FragmentHome,
    private val title: ArrayList<WidgetModel>,
    private val listOfInfoCuti: ArrayList<LeaveInfoModel>,
    private val listOfPengobatan: ArrayList<MedicalModel>,
    private val listOfKehadiran: ArrayList<PresenceModel>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed card count returned by getItemCount; positions 0, 1 and 2 are the only ones
     * onBindViewHolder fills.
     */
    private val itemWidget = 3 // jumlah item widget, 0=kehadiran,1=pengobatan,2=cuti
    /**
     * Becomes true once the attendance card has been drawn from non-empty data. While it is true,
     * later binds of position 0 leave the content as it is, so the chart series are added and the
     * timer is started only once.
     */
    private var statusInfoKehadiran=false
    /**
     * Same guard for the medical card; it stays false while listOfPengobatan is empty, so an empty
     * card is checked again on each bind.
     */
    private var statusInfoPengobatan=false
    /**
     * Same guard for the leave card at position 2.
     */
    private var statusInfoCuti=false

    /**
     * Holds the Timer made by the latest startTimer call; each call replaces the reference with a
     * new Timer.
     */
    internal var timer: Timer? = null
    /**
     * Task scheduled on timer; it only posts work to handler and does not touch views on its own
     * thread.
     */
    private var timerTask: TimerTask? = null

    /**
     * Resolved once from the constructor context and used by onCreateViewHolder for every card.
     */
    internal var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val positionCard=IntArray(title.size)

    /**
     * Caches every view of item_widget once per holder, so a single holder type serves all three
     * cards and binding only changes text, images and visibility.
     */
    class RowWidgetHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        internal lateinit var textViewTitle:TextView
        internal lateinit var imageViewIconTitle:ImageView
        // Ring chart that only the attendance branch fills.
        internal lateinit var grafikKehadiran:DecoView
        // Each card that has data hides this chart; no branch fills it.
        internal lateinit var grafikPersetujuan:PieChart
        internal lateinit var linearLayoutStatusData:LinearLayout
        internal lateinit var linearLayoutContent:LinearLayout
        internal lateinit var relativeItem:RelativeLayout
        //item grafik
        internal lateinit var linearLayoutGrafikInfoSisaCuti:LinearLayout
        internal lateinit var linearLayoutGrafikPengobatan:LinearLayout
        internal lateinit var linearLayoutGrafikKehadiran:LinearLayout
        internal lateinit var textViewHadirNormal:TextView
        internal lateinit var textViewPercentage:TextView
        internal lateinit var textViewName1:TextView
        internal lateinit var textViewName2:TextView
        internal lateinit var textViewName3:TextView
        internal lateinit var textViewLastUpdated:TextView
        internal lateinit var textViewCutiTahunan:TextView
        internal lateinit var relativeLayoutGraphCutiBesar:RelativeLayout
        internal lateinit var relativeLayoutGraphCutiGantiHari:RelativeLayout
        internal lateinit var relativeLayoutGraphCutiTahunan:RelativeLayout
        internal lateinit var textViewGraphCutiBesar:TextView
        internal lateinit var textViewGraphCutiGantiHari:TextView
        internal lateinit var textViewGraphCutiTahunan:TextView
        internal lateinit var linearLayoutGraphCutiBesar:LinearLayout
        internal lateinit var linearLayoutGraphCutiGantiHari:LinearLayout
        internal lateinit var linearLayoutGraphCutiTahunan:LinearLayout

        //item dynamic
        internal lateinit var relativeContent1:RelativeLayout
        internal lateinit var relativeContent2:RelativeLayout
        internal lateinit var textViewTitle1:TextView
        internal lateinit var textViewTitle2:TextView
        internal lateinit var textViewContent1:TextView
        internal lateinit var textViewContent2:TextView

        //item pengobatan
        internal lateinit var textViewRumahSakit1:TextView
        internal lateinit var textViewRumahSakit2:TextView
        internal lateinit var textViewRumahSakit3:TextView

        internal lateinit var textViewRumahAmount1:TextView
        internal lateinit var textViewRumahAmount2:TextView
        internal lateinit var textViewRumahAmount3:TextView

        internal lateinit var textViewRumahDate1:TextView
        internal lateinit var textViewRumahDate2:TextView
        internal lateinit var textViewRumahDate3:TextView

        // Shown in place of a medical row when fewer than three records exist.
        internal lateinit var imageEmptyRS1:ImageView
        internal lateinit var imageEmptyRS2:ImageView
        internal lateinit var imageEmptyRS3:ImageView

        // All lateinit fields are assigned here, so they are set before onBindViewHolder reads
        // them; every id looked up must exist in item_widget.
        init {
            //title
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            imageViewIconTitle = itemView.findViewById(R.id.imageViewIconTitle)

            //item kehadiran
            grafikKehadiran=itemView.findViewById(R.id.grafikKehadiran)
            //item approval
            grafikPersetujuan=itemView.findViewById(R.id.grafikPersetujuan)
            linearLayoutStatusData=itemView.findViewById(R.id.linearLayoutStatusData)
            linearLayoutContent=itemView.findViewById(R.id.linearLayoutContent)
            relativeItem=itemView.findViewById(R.id.relativeLayoutItem)
            //grafik item
            linearLayoutGrafikKehadiran=itemView.findViewById(R.id.linearLayoutGrafikKehadiran)
            linearLayoutGrafikPengobatan=itemView.findViewById(R.id.linearLayoutInfoPengobatan)
            linearLayoutGrafikInfoSisaCuti=itemView.findViewById(R.id.LinearLayoutInfoSisaCuti)
            textViewHadirNormal=itemView.findViewById(R.id.textViewHadirNormal)
            textViewPercentage=itemView.findViewById(R.id.textViewPercentageKehadiran)
            textViewName1=itemView.findViewById(R.id.textViewName1)
            textViewName2=itemView.findViewById(R.id.textViewName2)
            textViewName3=itemView.findViewById(R.id.textViewName3)
            textViewLastUpdated=itemView.findViewById(R.id.textViewLastUpdated)
            textViewCutiTahunan=itemView.findViewById(R.id.textViewCutiTahunan)
            //info cuti
            relativeLayoutGraphCutiBesar=itemView.findViewById(R.id.relativeLayoutGraphCutiBesar)
            relativeLayoutGraphCutiGantiHari=itemView.findViewById(R.id.relativeLayoutGraphCutiGantiHari)
            relativeLayoutGraphCutiTahunan=itemView.findViewById(R.id.relativeLayoutGraphCutiTahunan)

            textViewGraphCutiBesar=itemView.findViewById(R.id.textViewGraphCutiBesar)
            textViewGraphCutiGantiHari=itemView.findViewById(R.id.textViewGraphCutiGantiHari)
            textViewGraphCutiTahunan=itemView.findViewById(R.id.textViewGraphCutiTahunan)

            linearLayoutGraphCutiBesar=itemView.findViewById(R.id.linearLayoutGraphCutiBesar)
            linearLayoutGraphCutiGantiHari=itemView.findViewById(R.id.linearLayoutGraphCutiGantiHari)
            linearLayoutGraphCutiTahunan=itemView.findViewById(R.id.linearLayoutGraphCutiTahunan)

            //content dynamic
            relativeContent1=itemView.findViewById(R.id.relativeLayoutContent1)
            relativeContent2=itemView.findViewById(R.id.relativeLayoutContent2)

            textViewTitle1=itemView.findViewById(R.id.textViewTitle1)
            textViewTitle2=itemView.findViewById(R.id.textViewTitle2)

            textViewContent1=itemView.findViewById(R.id.textViewContent1)
            textViewContent2=itemView.findViewById(R.id.textViewContent2)

            //pengobatan
            textViewRumahSakit1=itemView.findViewById(R.id.textViewRumahSakit1)
            textViewRumahSakit2=itemView.findViewById(R.id.textViewRumahSakit2)
            textViewRumahSakit3=itemView.findViewById(R.id.textViewRumahSakit3)

            textViewRumahAmount1=itemView.findViewById(R.id.textViewTotal1)
            textViewRumahAmount2=itemView.findViewById(R.id.textViewTotal2)
            textViewRumahAmount3=itemView.findViewById(R.id.textViewTotal3)

            textViewRumahDate1=itemView.findViewById(R.id.textViewDate1)
            textViewRumahDate2=itemView.findViewById(R.id.textViewDate2)
            textViewRumahDate3=itemView.findViewById(R.id.textViewDate3)

            imageEmptyRS1=itemView.findViewById(R.id.imageViewEmptyPengobatan1)
            imageEmptyRS2=itemView.findViewById(R.id.imageViewEmptyPengobatan2)
            imageEmptyRS3=itemView.findViewById(R.id.imageViewEmptyPengobatan3)

        }
    }

    /**
     * viewType is ignored: every position gets the same layout, and onBindViewHolder hides the
     * sections that do not belong to the card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the view is not attached here; RecyclerView adds it to
        // itself when the holder is used.
        val view=inflater.inflate(R.layout.item_widget,null)
        return RowWidgetHolder(view)
    }

    /**
     * The suppressions cover the literal texts and SimpleDateFormat use in the card branches
     * below.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only RowWidgetHolder instances.
        val rowHolder=holder as RowWidgetHolder
        val activity=context as FragmentActivity
        // Applied on every bind, before the per-card guards, so the title is refreshed even when
        // the content fill is skipped.
        rowHolder.textViewTitle.text=title[position].title

        // Attendance card. Each card branch follows the same shape: check its flag, set the icon,
        // then either show content with that card's graph section or, for an empty list, hide the
        // content and show linearLayoutStatusData.
        if(position==0){ //kehadiran
            if(!statusInfoKehadiran){
                rowHolder.imageViewIconTitle.setImageResource(R.drawable.kehadiran)
                if(listOfKehadiran.size > 0){
                    if(!statusInfoKehadiran){

                        // Only the attendance graph and content stay visible; the pie chart, the
                        // medical and leave sections and the last-updated line are hidden because
                        // the layout is shared.
                        rowHolder.linearLayoutGrafikKehadiran.visibility=View.VISIBLE
                        rowHolder.linearLayoutContent.visibility=View.VISIBLE
                        rowHolder.linearLayoutStatusData.visibility=View.GONE
                        rowHolder.grafikPersetujuan.visibility=View.GONE
                        rowHolder.linearLayoutGrafikPengobatan.visibility=View.GONE
                        rowHolder.linearLayoutGrafikInfoSisaCuti.visibility=View.GONE
                        rowHolder.textViewLastUpdated.visibility=View.GONE

                        // Per-category day counts; a category with no record keeps 0, and a
                        // repeated name keeps the value of its last record.
                        var totalKehadiran=0.0
                        var IMP=0;
                        var terlambat=0;
                        var cutiBesar=0;
                        var pulangCepat=0;
                        var kehadiranNormal=0.0;
                        var training=0
                        var noAlasan=0
                        var suratDokter=0

                        val total=listOfKehadiran.size
                        // Names are compared ignoring case, so "terlambat" and "TERLAMBAT" reach
                        // the same counter; the first matching branch wins.
                        for(i in 0 until total){
                            if(listOfKehadiran[i].nama.equals("IMP",true)){
                                IMP=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("Terlambat",true)){
                                terlambat=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("Cuti Besar",true)){
                                cutiBesar=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("Pulang Cepat",true)){
                                pulangCepat=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("",true)){
                                // This count is the numerator of the percentage below and the
                                // number in the Hadir Normal line.
                                kehadiranNormal=listOfKehadiran[i].jumlahHari!!.toDouble()
                            }
                            else if(listOfKehadiran[i].nama.equals("Training",true)){
                                training=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("TANPA ALASAN",true)){
                                noAlasan=listOfKehadiran[i].jumlahHari!!
                            }
                            else if(listOfKehadiran[i].nama.equals("Surat Dokter",true)){
                                suratDokter=listOfKehadiran[i].jumlahHari!!
                            }
                            // Every record adds to the total, whichever branch it took, so a
                            // record with an unmatched name lowers the percentage without being
                            // shown; jumlahHari must be non-null or the !! throws.
                            totalKehadiran += listOfKehadiran[i].jumlahHari!!

                        }

                        // %.0f prints the whole number without a fraction, e.g. 18.0 shows as
                        // "18".
                        val fixedKehadiranNormal = String.format("%.0f", kehadiranNormal)
                        rowHolder.textViewHadirNormal.text = "Hadir Normal ${fixedKehadiranNormal} hari"
                        // Share of normal attendance, e.g. 18 normal of 20 total days gives 90.0,
                        // shown as "90%". When totalKehadiran is 0 the share is taken as 0.
                        val percentageKehadiran=if(totalKehadiran>0) (kehadiranNormal/totalKehadiran)*100 else 0.0
                        // Rounded to a whole number, e.g. 2 of 3 days gives 66.67, shown as "67%".
                        val percentageKehadiranFormatted=String.format("%.0f", percentageKehadiran)
                        rowHolder.textViewPercentage.text= "$percentageKehadiranFormatted%"
                        // Grey background ring spanning the full 0–100 range, added first so the
                        // coloured series is drawn over it.
                        val seriesItemback= SeriesItem.Builder(Color.argb(255, 200, 200, 200))
                            .setRange(0f, 100f, 100f)
                            .setInitialVisibility(true)
                            .setLineWidth(22f)
                            .build()
                        rowHolder.grafikKehadiran.addSeries(seriesItemback)
                        // Foreground series on the same 0–100 scale, starting at the computed
                        // percentage and drawn wider (30 against 22) than the background.
                        val seriesKehadiran=SeriesItem.Builder(Color.argb(255, 27, 200, 250))
                            .setRange(0f, 100f, percentageKehadiran.toFloat())
                            .setLineWidth(30f)
                            .build()
                        // addSeries returns the index that the move event below targets.
                        val seriesIndex=rowHolder.grafikKehadiran.addSeries(seriesKehadiran)
                        // Reveals the series after 1 s over 2 s, so the reveal finishes before the
                        // move event at 4 s.
                        rowHolder.grafikKehadiran.addEvent(
                            DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                                .setDelay(1000)
                                .setDuration(2000)
                                .build()
                        )
                        // After 4 s the foreground series animates to the computed percentage on
                        // its 0–100 range.
                        rowHolder.grafikKehadiran.addEvent(
                            DecoEvent.Builder(percentageKehadiran.toFloat())
                                .setIndex(seriesIndex)
                                .setDelay(4000)
                                .build()
                        )
                        // The slots start on the Datang Terlambat / Cuti Besar pair, which is also
                        // the pair startTimer's step 3 returns to, so the rotation closes its loop
                        // here.
                        rowHolder.relativeContent1.visibility = View.VISIBLE
                        rowHolder.relativeContent2.visibility = View.VISIBLE
                        rowHolder.textViewTitle1.text="Datang Terlambat"
                        rowHolder.textViewTitle2.text="Cuti Besar"
                        rowHolder.textViewContent1.text=terlambat.toString()
                        rowHolder.textViewContent2.text=cutiBesar.toString()
                        // Starts the 5 s rotation over the remaining categories; the counts are
                        // passed as Int values, so later changes to listOfKehadiran do not reach
                        // the rotating text.
                        startTimer(rowHolder.textViewTitle1,
                            rowHolder.textViewTitle2,
                            rowHolder.textViewContent1,
                            rowHolder.textViewContent2,IMP,pulangCepat,
                            terlambat,cutiBesar,training,noAlasan,suratDokter)
                        // Set only after the card has been drawn, so a card bound while its list
                        // was empty is filled on a later bind.
                        statusInfoKehadiran=true
                    }
                }
                else{
                    // Empty list: the content is hidden, the status area is shown and the flag
                    // stays false.
                    rowHolder.linearLayoutContent.visibility=View.GONE
                    rowHolder.linearLayoutStatusData.visibility=View.VISIBLE
                }
            }
        }
        else if(position==1){ //medical
            // Medical card; shows up to the first three records of listOfPengobatan in fixed rows.
            if(!statusInfoPengobatan){
                rowHolder.imageViewIconTitle.setImageResource(R.drawable.medical)
                if(listOfPengobatan.size > 0){
                    // Row dates use the abbreviated Indonesian month name; the last-updated line
                    // below uses the full month name.
                    val spf = SimpleDateFormat("dd MMM yyyy", Locale("id", "ID"))
                    rowHolder.linearLayoutContent.visibility=View.VISIBLE
                    rowHolder.linearLayoutStatusData.visibility=View.GONE
                    rowHolder.grafikPersetujuan.visibility=View.GONE
                    rowHolder.linearLayoutGrafikPengobatan.visibility=View.VISIBLE
                    rowHolder.linearLayoutGrafikKehadiran.visibility=View.GONE
                    rowHolder.linearLayoutGrafikInfoSisaCuti.visibility=View.GONE
                    // Of the three cards, only the medical card shows textViewLastUpdated.
                    rowHolder.textViewLastUpdated.visibility=View.VISIBLE

                    // Three or more records fill rows 1–3 from indices 0–2; with two or one, the
                    // missing rows show their empty image instead. Records past index 2 are not
                    // displayed but still count toward sisaPengobatan.
                    if (listOfPengobatan.size > 2) {
                        // grafik info 1
                        var namaRs = listOfPengobatan[0].info!!
                        // Hospital names over 15 characters are cut to their first 15 plus "...",
                        // e.g. a 20-character name becomes 18 characters long. info must be
                        // non-null or the !! throws.
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit1.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit1.text = namaRs
                        }

                        val amount = listOfPengobatan[0].amount
                        // %,.2f groups thousands with the default locale's separator and keeps two
                        // decimals, e.g. 1500000.0 prints as 1,500,000.00 in an English locale.
                        rowHolder.textViewRumahAmount1.text = String.format("%,.2f", amount)
                        rowHolder.textViewRumahDate1.text =spf.format(listOfPengobatan[0].medicalDate)
                        rowHolder.textViewName1.text=listOfPengobatan[0].namaPassien
                        // grafik info 2
                        namaRs = listOfPengobatan[1].info!!
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit2.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit2.text = namaRs
                        }

                        val amount2 = listOfPengobatan[1].amount
                        rowHolder.textViewRumahAmount2.text = String.format("%,.2f", amount2)
                        rowHolder.textViewRumahDate2.text =spf.format(listOfPengobatan[1].medicalDate)
                        rowHolder.textViewName2.text=listOfPengobatan[1].namaPassien
                        // grafik info 3
                        namaRs = listOfPengobatan[2].info!!
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit3.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit3.text = namaRs
                        }

                        val amount3 = listOfPengobatan[2].amount
                        rowHolder.textViewRumahAmount3.text = String.format("%,.2f", amount3)
                        rowHolder.textViewRumahDate3.text =spf.format(listOfPengobatan[2].medicalDate)
                        rowHolder.textViewName3.text=listOfPengobatan[2].namaPassien
                    }
                    else if (listOfPengobatan.size == 2){
                        // grafik info 1
                        var namaRs = listOfPengobatan[0].info!!
                        // Same truncation and formatting steps as the three-record branch, for
                        // rows 1 and 2 only.
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit1.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit1.text = namaRs
                        }

                        val amount = listOfPengobatan[0].amount
                        rowHolder.textViewRumahAmount1.text = String.format("%,.2f", amount)
                        rowHolder.textViewRumahDate1.text =spf.format(listOfPengobatan[0].medicalDate)
                        rowHolder.textViewName1.text=listOfPengobatan[0].namaPassien

                        // grafik info 2
                        namaRs = listOfPengobatan[1].info!!
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit2.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit2.text = namaRs
                        }

                        val amount2 = listOfPengobatan[1].amount
                        rowHolder.textViewRumahAmount2.text = String.format("%,.2f", amount2)
                        rowHolder.textViewRumahDate2.text =spf.format(listOfPengobatan[1].medicalDate)
                        rowHolder.textViewName2.text=listOfPengobatan[1].namaPassien

                        // grafik info 3
                        rowHolder.imageEmptyRS3.visibility=View.VISIBLE

                    }
                    else if (listOfPengobatan.size == 1){
                        // grafik info 1
                        var namaRs = listOfPengobatan[0].info!!
                        // Single record: only row 1 is filled, and rows 2 and 3 show their empty
                        // images.
                        if (namaRs.length > 15) {
                            namaRs = namaRs.substring(0, 15) + "..."
                            rowHolder.textViewRumahSakit1.text = namaRs
                        } else {
                            rowHolder.textViewRumahSakit1.text = namaRs
                        }

                        val amount = listOfPengobatan[0].amount
                        rowHolder.textViewRumahAmount1.text = String.format("%,.2f", amount)
                        rowHolder.textViewRumahDate1.text =spf.format(listOfPengobatan[0].medicalDate)
                        rowHolder.textViewName1.text=listOfPengobatan[0].namaPassien

                        // grafik info 2
                        rowHolder.imageEmptyRS2.visibility=View.VISIBLE
                        // grafik info 3
                        rowHolder.imageEmptyRS3.visibility=View.VISIBLE

                    }

                    // Sums sisaPlatform across all records, not only the three shown. A record
                    // with a null amount is skipped, while one with an amount must also have
                    // sisaPlatform set or the !! throws.
                    var sisaPengobatan=0.0
                    for(i in 0 until listOfPengobatan.size){
                        if(listOfPengobatan[i].amount != null){
                            sisaPengobatan +=listOfPengobatan[i].sisaPlatform!!
                        }
                    }
                    rowHolder.relativeContent1.visibility = View.VISIBLE
                    rowHolder.relativeContent2.visibility = View.GONE
                    rowHolder.textViewTitle1.text="Sisa Uang Pengobatan"
                    // Prefixed with IDR and formatted like the row amounts, e.g. 250000.5 gives
                    // IDR 250,000.50 in an English locale.
                    rowHolder.textViewContent1.text= "IDR " +  String.format("%,.2f",sisaPengobatan)
                    val spf2 = SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID"))
                    // Uses the date of index 0; it reads as the latest transaction only if the
                    // list is ordered newest first.
                    rowHolder.textViewLastUpdated.text="Transaksi Terakhir "+ spf2.format(listOfPengobatan[0].medicalDate)
                    statusInfoPengobatan=true
                }
                else{
                    rowHolder.linearLayoutContent.visibility=View.GONE
                    rowHolder.linearLayoutStatusData.visibility=View.VISIBLE
                }

            }
        }
        else if(position==2){ // info cuti
            // Leave card; draws one bar per leave type plus the total of remaining days.
            if(!statusInfoCuti){
                rowHolder.imageViewIconTitle.setImageResource(R.drawable.cuti)
                if(listOfInfoCuti.size>0){
                    rowHolder.linearLayoutContent.visibility=View.VISIBLE
                    rowHolder.linearLayoutStatusData.visibility=View.GONE
                    rowHolder.grafikPersetujuan.visibility=View.GONE
                    rowHolder.linearLayoutGrafikPengobatan.visibility=View.GONE
                    rowHolder.linearLayoutGrafikKehadiran.visibility=View.GONE
                    rowHolder.linearLayoutGrafikInfoSisaCuti.visibility=View.VISIBLE
                    rowHolder.textViewLastUpdated.visibility=View.GONE

                    // Stock and remaining days per leave type, held as floats because they feed
                    // LinearLayout weights; a type with no record stays 0.
                    var stockCutiBesar=0f
                    var sisaCutiBesar=0f

                    var stockGantiHari=0f
                    var sisaGantiHari=0f

                    var stockTahunan=0f
                    var sisaTahunan=0f

                    var totalCutiAvailable=0f

                    val total=listOfInfoCuti.size-1
                    // Names here are compared case-sensitively (ignoreCase false), unlike the
                    // attendance names, so only exact spellings match.
                    for (i in 0..total) {
                        if (listOfInfoCuti[i].name.equals("Cuti Besar", false)) {
                            stockCutiBesar=listOfInfoCuti[i].numberOfLeaveStock!!.toFloat()
                            sisaCutiBesar=listOfInfoCuti[i].remainingLeave!!.toFloat()
                        } else if (listOfInfoCuti[i].name.equals("Cuti Ganti Hari", false)) {
                            stockGantiHari=listOfInfoCuti[i].numberOfLeaveStock!!.toFloat()
                            sisaGantiHari=listOfInfoCuti[i].remainingLeave!!.toFloat()
                        } else if (listOfInfoCuti[i].name.equals("Cuti Tahunan", false)) {
                            // Only the annual-leave label and bar are made visible here; the other
                            // two bars keep the visibility the layout gives them.
                            rowHolder.textViewCutiTahunan.visibility=View.VISIBLE
                            rowHolder.linearLayoutGraphCutiTahunan.visibility=View.VISIBLE
                            stockTahunan=listOfInfoCuti[i].numberOfLeaveStock!!.toFloat()
                            sisaTahunan=listOfInfoCuti[i].remainingLeave!!.toFloat()
                        }
                    }

                    // Total of remaining days only, stock is not included, e.g. 2 + 1 + 9 = 12.
                    totalCutiAvailable = sisaCutiBesar + sisaGantiHari + sisaTahunan

                    // Each bar is a LinearLayout whose weightSum is the stock, and its inner
                    // RelativeLayout gets width 0 with the remaining days as weight. The filled
                    // part therefore spans remaining/stock of the bar, e.g. 9 remaining of 12
                    // fills 75%.
                    rowHolder.linearLayoutGraphCutiBesar.weightSum=stockCutiBesar
                    rowHolder.relativeLayoutGraphCutiBesar.layoutParams= LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        sisaCutiBesar
                    )
                    rowHolder.linearLayoutGraphCutiGantiHari.weightSum=stockGantiHari
                    rowHolder.relativeLayoutGraphCutiGantiHari.layoutParams= LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        sisaGantiHari
                    )
                    rowHolder.linearLayoutGraphCutiTahunan.weightSum=stockTahunan
                    rowHolder.relativeLayoutGraphCutiTahunan.layoutParams= LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        sisaTahunan
                    )

                    // For ordinary day counts Float.toString prints a dot, so cutting at the last
                    // dot drops the fraction, e.g. 9.0 shows as "9" and 2.5 as "2", truncated and
                    // not rounded.
                    var strDataAfterSplitBesar = sisaCutiBesar.toString()
                    var lastIndexBesar = strDataAfterSplitBesar.lastIndexOf(".")
                    strDataAfterSplitBesar = strDataAfterSplitBesar.substring(0, lastIndexBesar)
                    rowHolder.textViewGraphCutiBesar.text=strDataAfterSplitBesar

                    var strDataAfterSplitGantiHari = sisaGantiHari.toString()
                    var lastIndexGantiHari = strDataAfterSplitGantiHari.lastIndexOf(".")
                    strDataAfterSplitGantiHari = strDataAfterSplitGantiHari.substring(0, lastIndexGantiHari)
                    rowHolder.textViewGraphCutiGantiHari.text=strDataAfterSplitGantiHari

                    var strDataAfterSplitTahunan = sisaTahunan.toString()
                    var lastIndexTahunan = strDataAfterSplitTahunan.lastIndexOf(".")
                    strDataAfterSplitTahunan = strDataAfterSplitTahunan.substring(0, lastIndexTahunan)
                    rowHolder.textViewGraphCutiTahunan.text=strDataAfterSplitTahunan

                    // Same truncation for the total shown in textViewContent1.
                    var strDataAfterSplitTotal = totalCutiAvailable.toString()
                    var lastIndexTotal = strDataAfterSplitTotal.lastIndexOf(".")
                    strDataAfterSplitTotal = strDataAfterSplitTotal.substring(0, lastIndexTotal)

                    rowHolder.textViewContent1.text=strDataAfterSplitTotal
                    rowHolder.relativeContent1.visibility=View.VISIBLE
                    rowHolder.relativeContent2.visibility=View.GONE
                    rowHolder.textViewTitle1.text="Sisa Cuti Yang Bisa Diambil"
                    statusInfoCuti=true

                }else{
                    rowHolder.linearLayoutContent.visibility=View.GONE
                    rowHolder.linearLayoutStatusData.visibility=View.VISIBLE
                }
            }
        }


        // Set on every bind, outside the flags, and captures this bind's position; each card opens
        // ActivityWebView with its own title extra.
        rowHolder.relativeItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Positions outside 0–2 fall through with no action, and getItemCount yields only
                // these three.
                when(position){
                    0 -> {
                        val intent=Intent(context,ActivityWebView::class.java)
                        intent.putExtra("title","Laporan Kehadiran")
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent=Intent(context,ActivityWebView::class.java)
                        intent.putExtra("title","Pengobatan")
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent=Intent(context,ActivityWebView::class.java)
                        intent.putExtra("title","Info Cuti")
                        context.startActivity(intent)
                    }
                }

            }
        })
    }

    /**
     * Returns three regardless of the sizes of title or the data lists.
     */
    override fun getItemCount(): Int {
        return itemWidget
    }

    /**
     * Creates a new Timer and a TimerTask that rotate the two attendance slots through category
     * pairs. The counts arrive as parameters, and the step counter is local to this call, so each
     * call starts the cycle at its first pair.
     */
    @SuppressLint("SetTextI18n")
    private fun startTimer(textView1:TextView,textView2:TextView,textViewContent1:TextView,textViewContent2:TextView
    ,contentIMP:Int,contentPulangCepat:Int,contentTerlambat:Int,contentCutiBesar:Int,contentTraining:Int, contentTanpaAlasan:Int,contentSuratDokter:Int) {
        timer = Timer()
        // Step counter captured by the task; it is changed only inside the posted Runnable, so all
        // reads and writes happen on the handler's thread.
        var status = 0
        // One Animation instance shared by all four views, shortened to 500 ms so it ends well
        // inside the 5 s period.
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slidefrombottom)
        animation.duration=500

        // cycles the two dynamic slots through the attendance categories every 5 seconds
        timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread; posting to handler
                // moves the view updates onto the thread the handler was created on.
                handler.post(object : Runnable{
                    override fun run() {
                        // Cycle: 0 → Pulang Cepat/IMP, 1 → Training/Tanpa Alasan, 2 → Surat Dokter
                        // alone, 3 → back to Datang Terlambat/Cuti Besar; at 5 s per step a full
                        // round takes 20 s.
                        if(status==0){
                            textView1.startAnimation(animation)
                            textView2.startAnimation(animation)
                            textViewContent1.startAnimation(animation)
                            textViewContent2.startAnimation(animation)
                            //set text
                            textView1.text="Pulang Cepat"
                            textView2.text="IMP"
                            textViewContent1.text=contentPulangCepat.toString()
                            textViewContent2.text=contentIMP.toString()
                            status=1;
                        }
                        else if(status==1){

                            textView1.startAnimation(animation)
                            textView2.startAnimation(animation)
                            textViewContent1.startAnimation(animation)
                            textViewContent2.startAnimation(animation)
                            //set text
                            textView1.text="Training"
                            textView2.text="Tanpa Alasan"
                            textViewContent1.text=contentTraining.toString()
                            textViewContent2.text=contentTanpaAlasan.toString()
                            status=2;

                        }
                        else if(status==2){
                            textView1.startAnimation(animation)
                            textView2.startAnimation(animation)
                            textViewContent1.startAnimation(animation)
                            textViewContent2.startAnimation(animation)
                            //set text
                            textView1.text="Surat Dokter"
                            // The third step shows only one category, so the second slot's title
                            // and value are blanked.
                            textView2.text=""
                            textViewContent1.text=contentSuratDokter.toString()
                            textViewContent2.text=""
                            status=3;
                        }
                        else if(status==3){
                            textView1.startAnimation(animation)
                            textView2.startAnimation(animation)
                            textViewContent1.startAnimation(animation)
                            textViewContent2.startAnimation(animation)
                            //set text
                            textView1.text="Datang Terlambat"
                            textView2.text="Cuti Besar"
                            textViewContent1.text=contentTerlambat.toString()
                            textViewContent2.text=contentCutiBesar.toString()
                            status=0;

                        }
                    }
                })
            }
        }

        // First run after 5 s, then one run every 5 s with fixed-delay scheduling, until the timer
        // is cancelled.
        timer!!.schedule(timerTask,5000,5000)

    }


    /**
     * Built during construction with no Looper argument, so it binds to the constructing thread's
     * Looper and that thread must have one. Property initializers run at construction, so it
     * exists before startTimer can use it even though it is declared last.
     */
    private val handler = Handler()
}
