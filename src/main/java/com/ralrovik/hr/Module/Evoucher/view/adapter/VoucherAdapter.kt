/*
 * Builds one ViewPager page per voucher record, showing each voucher image from a local file when
 * one exists and otherwise fetching it through VoucherNetworking and writing it to that file. Each
 * page has a panel for saving the single image or a PDF of every voucher, plus btnTandai and
 * btnTandaiBelum, which switch the page's look and pass the item to listeners set by the owner.
 * Downloads run in GlobalScope coroutines: the fetch runs on a background dispatcher, and
 * decoding, writing and view updates run on the main dispatcher. The writers and
 * generateOutputStream set imgUri, which openSnackBar captures so that its OPEN action hands that
 * URI to a viewer intent.
 */
package com.ralrovik.hr.Module.Evoucher.view.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Evoucher.room.Vouchers
import com.ralrovik.hr.Module.Evoucher.utils.VoucherUtils
import com.ralrovik.hr.Module.Evoucher.viewmodel.services.VoucherNetworking
import com.ralrovik.hr.Module.Global.Service.FileSaveHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pager adapter with one page per voucher. imgUri is shared by all pages and holds the URI of the
 * file written most recently, which a snackbar captures when shown and its OPEN action later opens.
 */
class VoucherAdapter (internal var context: Context?, private var listOfVoucher: MutableList<Vouchers>): PagerAdapter() {

    /**
     * Reassigned on every instantiateItem call, so it is only read right after being set.
     */
    private var layoutInflater : LayoutInflater? = null
    private var listenerBtnSudah: ((Vouchers)->Unit)? = null
    private var listenerBtnBelum: ((Vouchers)->Unit)? = null
    /**
     * Internal so the owner can set it directly; it is invoked before the single-image download
     * starts, not after it finishes.
     */
    internal var listenerBtnUnduhSingle: ((Vouchers) -> Unit)? = null
    private var listenerBtnUnduh: ((Vouchers)->Unit)? = null
    private var listenerBtnUnduhAll: ((Vouchers)->Unit)? = null
    internal var imgUri : Uri? = null
    private var itemCountLoaded: Int = 0


    /**
     * Refills the list in place, so the list object passed to the constructor changes as well.
     * notifyDataSetChanged then makes the pager read getCount again.
     */
    fun swapData(vouchers : List<Vouchers>){
        this.listOfVoucher.clear()
        this.listOfVoucher.addAll(vouchers)
        itemCountLoaded += 1
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return listOfVoucher.count()
    }

    /**
     * instantiateItem returns the inflated root view as the page key, so an identity check is
     * enough to match a view to its page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    fun setOnVoucherSudahListener(listener: (Vouchers)->Unit){
        listenerBtnSudah = listener
    }

    fun setOnVoucherBelumListener(listener: (Vouchers)->Unit){
        listenerBtnBelum = listener
    }

    /**
     * The base implementation reports POSITION_UNCHANGED, so after swapData the pager keeps pages
     * it has already built and only calls instantiateItem for positions it has not created.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent; it is attached to the pager further down with addView at index
        // 0.
        val v : View = layoutInflater!!.inflate(R.layout.item_voucher_detail, null)

        val cardLayout : RelativeLayout = v.findViewById(R.id.item_voucher_card)
        val imageViewVoucher : ImageView = v.findViewById(R.id.item_voucher_image)

        val btnUnduh : FloatingActionButton = v.findViewById(R.id.fab_voucher_btn_unduh)
        val btnTandai : Button = v.findViewById(R.id.voucher_btn_tandai)
        val btnTandaiBelum : Button = v.findViewById(R.id.voucher_btn_tandai_belum)
        val statusVoucher : RelativeLayout = v.findViewById(R.id.voucher_status)
        val loadingItem : AVLoadingIndicatorView = v.findViewById(R.id.voucher_loading_item)
        val layoutButtonUnduh : LinearLayout = v.findViewById(R.id.voucher_btn_action_unduh)
        val layoutButtonUnduhSingle : LinearLayout = v.findViewById(R.id.fab_voucher_btn_unduh_single)
        val layoutButtonUnduhAll : LinearLayout = v.findViewById(R.id.fab_voucher_btn_unduh_all)

        // With an empty list the page is still inflated and added, but it gets no image, status or
        // listeners.
        if(count > 0) {

            loadingItem.visibility = View.VISIBLE
            layoutButtonUnduh.visibility = View.GONE

            val voucherItem = listOfVoucher[position]
            // The local cache name is year_nrp_type_name; year Y, nrp N, type T and name X give
            // "Y_N_T_X". The all-vouchers handler builds the same pattern to find each cached
            // image, so both must stay in step.
            val fileName = "${voucherItem.voucher_year}_${settings.nrp}_${voucherItem.voucher_type}_${voucherItem.voucher_name}"
            // On a cache hit the image comes from disk. Otherwise an empty file is created first
            // and downloadImage fills it only if the fetched bytes decode to a bitmap.
            if(VoucherUtils().checkFilesBool(context!!, fileName)){
                val inputStream = VoucherUtils().readFile(context!!, fileName)!!
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                Glide.with(context!!).load(bitmap).error(R.drawable.empty).into(imageViewVoucher)
            }else{
                VoucherUtils().createFile(context!!, fileName)
                downloadImage(context!!, v, imageViewVoucher, voucherItem, layoutButtonUnduh, voucherItem.voucher_path, fileName)
            }

            val voucherStatus = voucherItem.voucher_status

            // The first look comes from the stored status; the click handlers below change only
            // the views, not voucherItem.
            setOnToggleTandai(btnTandai, btnTandaiBelum, statusVoucher, voucherStatus, imageViewVoucher)

            // A tap on the voucher closes the download panel
            imageViewVoucher.setOnClickListener{
                layoutButtonUnduh.visibility = View.GONE
            }

            cardLayout.setOnClickListener {
                layoutButtonUnduh.visibility = View.GONE
            }

            // Toggles the download panel. Taps on the image or the card only close it.
            btnUnduh.setOnClickListener {
                if(layoutButtonUnduh.visibility == View.VISIBLE){
                    layoutButtonUnduh.visibility = View.GONE
                } else {
                    layoutButtonUnduh.visibility = View.VISIBLE
                }
            }

            // Fetches the image again with isSaveImage true, so writeFile gets that flag and a
            // snackbar offers to open the saved file. isSingleDownload keeps its default true, so
            // the shown image is also replaced.
            layoutButtonUnduhSingle.setOnClickListener {
                listenerBtnUnduhSingle?.invoke(voucherItem)
                downloadImage(context!!, v, imageViewVoucher, voucherItem, layoutButtonUnduh, voucherItem.voucher_path, fileName, true)
            }

            layoutButtonUnduhAll.setOnClickListener {
                // Blocks repeat taps while this handler runs; the button is enabled again at the
                // end of the same handler.
                it.isEnabled = false
                val progressDialog = ProgressDialog.show(
                    context!!, "",
                    "Generating PDF..."
                )
                progressDialog.show()

                try {
                    // The PDF name comes from the backslash-separated server path. For example,
                    // "srv\G\img\D\f.jpg" splits into [srv, G, img, D, f.jpg], which gives
                    // lastPath "D\f.jpg" and filename "G_N_T.pdf". A path with fewer than two
                    // segments throws here and lands in the catch below.
                    var path = voucherItem.voucher_path.split("\\")
                    path = path.toMutableList()
                    val lastPath = "${path[path.size -2]}\\${path.last()}"
                    val filename = "${path[1]}_${settings.nrp}_${voucherItem.voucher_type}.pdf"

                    // Continuing that example, replacing lastPath gives "srv\G\img\G_N_T.pdf".
                    // Every "img" is then replaced, which gives "srv\G\pdf\G_N_T.pdf".
                    var pathFile = voucherItem.voucher_path.replace(lastPath, filename).replace("img", "pdf")

                    VoucherUtils().createFile(context!!, filename)

                    // The last voucher's cached file is the check for whether all images are
                    // already on disk.
                    val lastIndexItem = listOfVoucher.size-1

                    val filnameLast =
                        "${listOfVoucher[lastIndexItem].voucher_year}" +
                                "_${settings.nrp}" +
                                "_${listOfVoucher[lastIndexItem].voucher_type}" +
                                "_${listOfVoucher[lastIndexItem].voucher_name}"

                    // Target path under the AHM folder of external storage; it is the file that
                    // generateOutputStream writes to and is passed to createPDF.
                    val fileDirectory = File(Environment.getExternalStorageDirectory(), "/AHM/").absolutePath
                    val outFile =  "$fileDirectory/$filename"

                    val isSdkAndroidQ = Build.VERSION.SDK_INT >= 29
                    // When the last image is cached and the API level is 29 or higher, the PDF is
                    // built on the device from every cached image. Otherwise it is fetched from
                    // the server.
                    if(GlobalFunctions().checkFile(context!!, filnameLast) && isSdkAndroidQ){
                        val bitmapent = arrayListOf<Bitmap>()

                        for (i in 0 until listOfVoucher.count()){
                            val pathVoucher = "${listOfVoucher[i].voucher_year}" +
                                    "_${settings.nrp}" +
                                    "_${listOfVoucher[i].voucher_type}" +
                                    "_${listOfVoucher[i].voucher_name}"
                            // The !! throws if any voucher's file is missing, even though the last
                            // one exists; the catch below handles that.
                            val inputStream = VoucherUtils().readFile(context!!, pathVoucher)!!
                            val bitmaplist = BitmapFactory.decodeStream(inputStream)
                            inputStream.close()
                            bitmapent.add(bitmaplist)
                        }

                        val jobs : Thread
                        val saveFile = File(outFile)
                        var outPutStream: OutputStream? = null

                        val fileSaveHelper = FileSaveHelper()
                        var uri : Uri? = null
                        if (Build.VERSION.SDK_INT >= 29) {
                            // On this branch the API level is at least 29, so the stream comes
                            // from the content resolver for FileSaveHelper's URI. That URI is kept
                            // so the snackbar can open it once writing ends.
                            uri = fileSaveHelper.getFileUri(context!!, filename)
                            outPutStream = context!!.contentResolver.openOutputStream(uri!!)!!
                        }

                        if (outPutStream == null) {
                            outPutStream = generateOutputStream(context!!, saveFile)
                        }

                        // createPDF returns the Thread that writes the bitmaps; the coroutine
                        // below joins it.
                        jobs = VoucherUtils().createPDF(outFile, bitmapent, false, null, outPutStream)
                        // Waits for the writer thread off the main thread so the snackbar and
                        // imgUri refer to a finished PDF.
                        GlobalScope.launch(Dispatchers.Main) {
                            withContext(Dispatchers.IO) { jobs.join() }
                            imgUri = uri
                            openSnackBar(context!!, v ,filename, "application/pdf")
                            progressDialog.dismiss()
                        }

                    }else {
                        // The server-side PDF is fetched asynchronously, so the dialog closes as
                        // soon as the request starts, before the file exists.
                        downloadPDF(context!!, layoutButtonUnduhAll, filename, pathFile, outFile, v)
                        progressDialog.dismiss()
                    }

                }catch (e: Exception){
                    // Any failure, such as a short path, a missing cached image or a stream error,
                    // only closes the dialog, with no message.
                    progressDialog.dismiss()
                }

                layoutButtonUnduh.visibility = View.GONE
                // Runs whether or not the PDF step threw, right after the handler starts any
                // background work.
                listenerBtnUnduhAll?.invoke(voucherItem)
                it.isEnabled = true
            }

            // Shows the marked look and reports the item. Storing the new status is up to
            // listenerBtnSudah.
            btnTandai.setOnClickListener {
                layoutButtonUnduh.visibility = View.GONE
                setOnToggleTandai(btnTandai, btnTandaiBelum, statusVoucher, true, imageViewVoucher)
                btnTandaiBelum.visibility = View.GONE
                listenerBtnSudah?.invoke(voucherItem)
            }

            btnTandaiBelum.setOnClickListener {
                // Returns the page to the unmarked look and reports the item to listenerBtnBelum.
                setOnToggleTandai(btnTandai, btnTandaiBelum, statusVoucher, false, imageViewVoucher)
                listenerBtnBelum?.invoke(voucherItem)
            }
        }

        loadingItem.visibility = View.GONE
        (container as ViewPager).addView(v, 0)

        return v
    }

    /**
     * status true dims the image to half opacity (128 of 255) and shows the status overlay. false
     * restores full opacity, shows buttonTandai and hides the overlay. buttonBelum is hidden in
     * both cases.
     */
    private fun setOnToggleTandai(buttonTandai: Button, buttonBelum: Button, view: View, status: Boolean, imageVoucher: ImageView){
        if(status == true){
            imageVoucher.setImageAlpha(128)
            buttonTandai.visibility = View.GONE
            buttonBelum.visibility = View.GONE
            view.visibility = View.VISIBLE
        } else {
            imageVoucher.setImageAlpha(255)
            buttonTandai.visibility = View.VISIBLE
            buttonBelum.visibility = View.GONE
            view.visibility = View.GONE
        }
    }

    /**
     * The object is the root view that instantiateItem returned, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    /**
     * isSaveImage decides whether writeFile gets the save flag and whether a snackbar appears.
     * isSingleDownload decides whether imgView shows the new bitmap.
     */
    private fun downloadImage(context: Context, view: View, imgView: ImageView, voucherItem: Vouchers, layoutBtn: LinearLayout, path: String, filename: String, isSaveImage: Boolean = false,isSingleDownload: Boolean = true ) {
        var image : ByteArray? = null
        // The page's root view stays disabled until the main-thread block has run.
        view.isEnabled = false
        GlobalScope.launch {
            try {
                withContext(Dispatchers.Default) {
                    image = VoucherNetworking.getVoucherImage(context, path)
                }
            } catch (e: Exception) {
                // Any fetch error becomes an empty array, so decodeByteArray returns null and the
                // main block writes nothing. It still closes the panel and enables the view again.
                image = ByteArray(0)
            }
            withContext(Dispatchers.Main){
                val bitmap = BitmapFactory.decodeByteArray(image, 0, image!!.size)

                if(bitmap != null){
                    // imgUri is set only when the bytes decode, so a failed fetch leaves the URI
                    // of the previous file in place.
                    imgUri = VoucherUtils().writeFile(context, filename, image!!, isSaveImage)
                    if(isSingleDownload){
                        imgView.setImageBitmap(bitmap)
                    }
                    if(isSaveImage){
                        openSnackBar(context, view, filename, "image/jpeg")
                    }
                }
                layoutBtn.visibility = View.GONE
                view.isEnabled = true
            }
        }

    }

    /**
     * Fetches the PDF bytes from path, with ".pdf" replaced by ".dat", and writes them to a local
     * PDF. If the fetch throws, the coroutine ends without writing or showing anything.
     */
    private fun downloadPDF(context: Context, layoutView: View, fileName: String, path: String, localPath: String, view: View) {
        var image : ByteArray? = null

        layoutView.isEnabled = false
        GlobalScope.launch {
            Log.v("HERE", "${image?.size}")
            try {
                withContext(Dispatchers.Default){
                    image = VoucherNetworking.getVoucherImage(context, path.replace(".pdf",".dat"))
                }
            } catch (e: Exception) {
                return@launch
            }
            withContext(Dispatchers.Main){
                val saveFile = File(localPath)
                var outPutStream: OutputStream? = null

                Log.v("HERE111", "HERE IS $localPath AND EXISTS : ${saveFile.exists()}")

                val fileSaveHelper = FileSaveHelper()
                // On API level 29 or higher the FileSaveHelper URI is opened in "w" mode and
                // stored in imgUri. Otherwise generateOutputStream writes to localPath and sets
                // imgUri itself.
                if (Build.VERSION.SDK_INT >= 29) {
                    val uri = fileSaveHelper.getFileUri(context, fileName)
                    imgUri = uri
                    outPutStream = context.contentResolver.openOutputStream(uri!!, "w")!!
                }

                if (outPutStream == null) {
                    outPutStream = generateOutputStream(context, saveFile)
                }

                // The raw bytes are passed with the flag set to true and no bitmaps, so createPDF
                // works from the downloaded data. The returned value is not used here.
                VoucherUtils().createPDF(localPath, null, true, image, outPutStream)

                openSnackBar(context, view, fileName, "application/pdf")

                layoutView.isEnabled = true
            }
        }
    }

    /**
     * Above API level 23 the URI comes from FileProvider with authority package name plus
     * ".provider", which must match a provider declared for the app. FileProvider throws if the
     * file is outside that provider's configured paths. Older levels use a file URI. In both cases
     * the returned stream writes straight to the file.
     */
    fun generateOutputStream(context: Context, file: File): OutputStream {
        var uri = Uri.EMPTY
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider", file
            )
        } else {
            uri = Uri.fromFile(file)
        }

        this.imgUri = uri
        return FileOutputStream(file)
    }

    fun openSnackBar(context: Context, view: View, voucherName: String, mimeType: String){
        // Captured now and restored in the action, so a snackbar opens its own file even if a
        // later download has changed imgUri since.
        val fileUri = imgUri
        val snackbar = Snackbar
            .make(view, "File ${voucherName} has been downloaded", Snackbar.LENGTH_INDEFINITE)
            .setAction("OPEN") { imgUri = fileUri; openFile(context, mimeType, voucherName) }

        // Changing the color of the action text
        snackbar.setActionTextColor(Color.GREEN)

        // Change the color of the entire snackbar, i.e,
        // snackbar background
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(Color.DKGRAY)

        // Show the snackbar at last
        snackbar.show()
    }

    private fun openFile(context: Context, mimeType: String, fileName: String){
        try {
            val pdfIntent = Intent(Intent.ACTION_VIEW)
            VoucherUtils().checkFiles(context, fileName)
            // A null imgUri throws here. That error, and a device with no viewer for the MIME
            // type, both end in the toast below.
            pdfIntent.setDataAndType(imgUri!!, mimeType)
            // Without this flag the viewer app could not read content or FileProvider URIs.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            context.startActivity(pdfIntent)
        }catch (e: Exception){
            Toast.makeText(context, "Error when open file", Toast.LENGTH_LONG).show()
        }
    }
}
