/*
 * Drives the facility-application screens for employee 1002 under Robolectric: the home card and
 * its refusals, the form list, status and detail screens, and the multi-step form wizard. Within
 * the wizard it covers the address wizard, document pictures, draft handling, and full motorcycle
 * and car submits. HrData.current.fasilitasi is changed before actions and read after submits to
 * check stored fields. Dialog helpers walk the latest dialog's views to find texts and buttons,
 * results between these screens are handed back through returnResult, and pictures come from files
 * the test writes. Each test calls openFasilitasi first, and the helpers act on host.current, so
 * every step depends on which screen is current.
 */
package com.ralrovik.hr.Module.Fasilitasi

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiDatabase
import java.io.File
import java.util.Calendar
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FasilitasiTest {
    private lateinit var host: AndroidHost
    /**
     * A getter, so each use reads HrData.current anew; tests change settings, maintenance text and
     * motorcycles through it before an action, and read stored forms through it after a submit.
     */
    private val fas get() = HrData.current.fasilitasi

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** Logs in and opens the KPSM / FSM / COP entry of the home grid. */
    private fun openFasilitasi(userId: String = "siti", password: String = "Siti2024"): Activity {
        host.logIn(userId, password)
        host.tapHomeMenu("KPSM / FSM / COP")
        // runUntil waits up to 10 s for ActivityFasilitasi to be current; the extra 3 s lets its
        // first loads finish, after which the loading background is hidden.
        return host.runUntil("ActivityFasilitasi", 10_000)!!.also { host.run(3000) }
    }

    /**
     * Returns the text of every TextView in the latest dialog, walked depth-first from its decor
     * view. It returns an empty list when there is no dialog or the latest one is no longer
     * showing, so a text check never matches a dismissed dialog.
     */
    private fun dialogTexts(): List<String> {
        val dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        if (dialog.isShowing) walk(dialog.window!!.decorView)
        return texts
    }

    /**
     * Clicks the first Button in the latest showing dialog whose text equals text exactly. It
     * polls with waitFor because the dialog may appear only after a request answers, then looks
     * the button up again for the click. waitFor's assertion fails the test if the button never
     * appears within about 20 s.
     */
    private fun tapDialogButton(text: String) {
        fun find(v: View): Button? = if (v is Button && v.text == text) v
            else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
        fun button() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { find(it.window!!.decorView) }
        waitFor { button() != null }
        button()!!.performClick()
    }


    private fun chooseItem(text: String) {
        // The latest dialog must be an AlertDialog with a list, or the cast throws; first() throws
        // when no item's toString matches, so a renamed option fails here.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // performItemClick with a null view still calls the list's item-click listener for
        // position i.
        list.performItemClick(null, i, i.toLong())
        host.run(500)
    }

    /**
     * Clicks the view in whatever activity is current, then runs the host for millis (1 s by
     * default) so the click's follow-up work happens before the next step.
     */
    private fun tap(id: Int, millis: Long = 1000) {
        host.current!!.findViewById<View>(id).performClick()
        host.run(millis)
    }

    private fun setText(id: Int, text: String) = host.current!!.findViewById<EditText>(id).setText(text)

    /** Hands the result [from] set back to the activity that started it, as Android does when it finishes. */
    private fun returnResult(from: Activity, to: Activity) {
        // from.intent is used as the request intent, so the result matches the call that started
        // from; resultCode and resultIntent are what from set before finishing.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        host.run(1000)
    }

    /**
     * Taps the form card on the home screen and returns the form wizard once it is current, after
     * 2 s more for its first step to load.
     */
    private fun startForm(): Activity {
        tap(R.id.formHome_cardForm, 500)
        return host.runUntil("ActivityFasilitasiForm", 5000)!!.also { host.run(2000) }
    }

    /**
     * The wizard's step counter as text. For a motorcycle form, 1 is the list, 2 item detail, 3
     * personal data, 4 the documents, 5 and 6 the CDB pages and 7 the summary. For a car form, 5
     * is the COP data and 6 the summary.
     */
    private fun step(form: Activity) = form.text(R.id.formBase_txtCurrentStep)

    /**
     * The locally stored draft of the form wizard, or null when there is none; a submit, or
     * choosing to delete and start anew, leaves it null.
     */
    private fun draft() = FasilitasiDatabase.getLocalDraft(host.app)

    /** The gallery answers with a picture the user picked for the document [imageId]. */
    private fun pickFromGallery(form: Activity, imageId: Int) {
        // Tapping the document image opens a chooser dialog, and its Galeri Foto item starts the
        // pick.
        tap(imageId, 300)
        chooseItem("Galeri Foto")
        val file = File(form.cacheDir, "doc$imageId.png")
        // A 40×30 PNG written to the cache folder is the picked picture, handed back as the
        // result's data Uri.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(form).receiveResult(Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        // Maps the image to its remove button, with SPK's button as the fallback for any other id;
        // the button turning visible shows that the app has loaded the picture, which happens on
        // other threads.
        val remove = mapOf(R.id.formDocument_imgSIM to R.id.formDocument_btnSIMRemove, R.id.formDocument_imgKTP to
            R.id.formDocument_btnKTPRemove, R.id.formDocument_imgIdCard to R.id.formDocument_btnIdCardRemove)[imageId] ?: R.id.formDocument_btnSPKRemove
        waitFor { form.findViewById<View>(remove).visibility == View.VISIBLE }
    }

    /** The camera answers: it writes its photo into the file the app handed it, for the document [imageId]. */
    private fun takePhoto(form: Activity, imageId: Int, removeId: Int) {
        // Granting the camera permission and registering an activity for ACTION_IMAGE_CAPTURE lets
        // the app find a camera to start.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        tap(imageId, 300)
        chooseItem("Kamera")
        // The newest file in the app's pictures folder is taken as the one the app created for the
        // photo; if the folder is empty, maxByOrNull gives null and the !! throws.
        val photo = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.maxByOrNull { it.lastModified() }!!
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result carries no data intent, as when the camera writes to a given output file, so
        // the app has to read the file it created.
        shadowOf(form).receiveResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null)
        waitFor { form.findViewById<View>(removeId).visibility == View.VISIBLE }
    }

    /** Lets the app and its image loader's threads run until [done], for at most about 20 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Each turn runs the host for 200 ms and sleeps 50 ms so that work off the main thread can
        // progress; the 20 s deadline is measured in wall-clock time.
        while (!done() && System.currentTimeMillis() < end) { host.run(200); Thread.sleep(50) }
        // The final check fails with Glide's log lines as its message, so a picture that never
        // loaded shows the reason.
        assertTrue(ShadowLog.getLogs().filter { it.tag.contains("Glide") }.joinToString { "${it.msg} ${it.throwable}" }, done())
    }

    private fun pickSimExpiry(daysAhead: Int) {
        tap(R.id.formDocument_inputSIMExpiry, 300)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The date is today plus daysAhead: the tests pass 10, which the app refuses as less than
        // 30 days, and 45 or 60, which it accepts.
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run(300)
    }

    /** From the home screen to the upload step with the first motorcycle of the list. */
    private fun fillUntilUpload(): Activity {
        val form = startForm()
        // Picks the first motorcycle of the unfiltered list, then passes item detail and personal
        // data, leaving the wizard on step 4, the documents.
        form.findViewById<RecyclerView>(R.id.formMCList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(1500)
        tap(R.id.formItemDetail_btnNext)
        tap(R.id.formDataPribadi_btnNext)
        return form
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun openForm(row: Int): Activity {
        // Opens the form list from home, then the status screen of the row at index row; rows are
        // newest first, so row 0 is formsOf("1002")[0], as the list test checks.
        host.current!!.findViewById<View>(R.id.formHome_cardStatus).performClick()
        val list = host.runUntil("ActivityFasilitasiFormList", 5000)!!.also { host.run(2000) }
        list.findViewById<RecyclerView>(R.id.formList_list).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        return host.runUntil("ActivityFasilitasiFormStatus", 5000)!!.also { host.run(2000) }
    }

    @Test
    fun homeShowsTheFormTypeOfTheEmployee() {
        val home = openFasilitasi()
        // Employee 1002's settings give an FSM form.
        assertEquals("FORM FSM", home.text(R.id.formHome_txtFormType))
        assertEquals(View.GONE, home.findViewById<View>(R.id.formHome_loadingBackground).visibility)
    }

    @Test
    fun notEligibleMaintenanceAndUndefinedFormTypeAreWarned() {
        // A not-eligible status, then a maintenance text, then the type string "null" must each
        // block the form card with its own message. Each dialog is dismissed before the next tap
        // because dialogTexts reads only the latest dialog.
        fas.settings.getValue("1002").status = "Masa kerja anda belum memenuhi syarat."
        val home = openFasilitasi()
        home.findViewById<View>(R.id.formHome_cardForm).performClick()
        host.run(2000)
        assertTrue(dialogTexts().toString(), "Masa kerja anda belum memenuhi syarat." in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        fas.maintenance = "Aplikasi sedang dalam perbaikan."
        home.findViewById<View>(R.id.formHome_cardForm).performClick()
        host.run(2000)
        assertTrue("Aplikasi sedang dalam perbaikan." in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        // Setting maintenance back to "OK" lets the third tap reach the form type check.
        fas.maintenance = "OK"
        fas.settings.getValue("1002").type = "null"
        home.findViewById<View>(R.id.formHome_cardForm).performClick()
        host.run(2000)
        assertTrue("Jenis form fasilitas anda belum ditentukan, mohon hubungi HR." in dialogTexts())
        // After all three refusals the home screen is still current.
        assertEquals("ActivityFasilitasi", host.current!!.javaClass.simpleName)
    }

    @Test
    fun formListShowsTheEmployeesFormsNewestFirst() {
        openFasilitasi()
        host.current!!.findViewById<View>(R.id.formHome_cardStatus).performClick()
        val list = host.runUntil("ActivityFasilitasiFormList", 5000)!!
        host.run(2000)
        val recycler = list.findViewById<RecyclerView>(R.id.formList_list)
        // The list must hold every form of 1002 in HrData, and its first row shows the first of
        // them, which is rejected.
        val mine = fas.formsOf("1002")
        assertEquals(mine.size, recycler.adapter!!.itemCount)
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(mine[0].number, first.findViewById<TextView>(R.id.formList_txtFormNumber).text.toString())
        assertEquals("Ditolak", first.findViewById<TextView>(R.id.formList_txtStatus).text.toString())
    }

    @Test
    fun statusShowsNumbersReasonAndProgress() {
        openFasilitasi()
        val status = openForm(0)
        // Row 0 shows its rejection reason, and the PR number field shows the text Belum Tersedia;
        // the progress layout holds five child views.
        assertEquals("Foto SIM tidak terbaca", status.text(R.id.formStatus_txtRejectionReason))
        assertEquals("Belum Tersedia", status.text(R.id.formStatus_txtPRNumber))
        assertEquals(5, status.findViewById<ViewGroup>(R.id.formStatus_layoutProgress).childCount)
    }

    @Test
    fun detailShowsTheStoredFormAndItsReviews() {
        openFasilitasi()
        // Row 2's detail screen shows the stored motorcycle, and its personal-data review shows
        // the stored NIK and loads the SIM picture.
        openForm(2).findViewById<View>(R.id.formStatus_btnDetail).performClick()
        val detail = host.runUntil("ActivityFasilitasiFormDetail", 5000)!!
        host.run(3000)
        assertTrue(host.screen().contains("Supra X 125"))
        detail.findViewById<View>(R.id.formSummary_btnDataPribadi).performClick()
        val review = host.runUntil("ActivityFasilitasiReviewDataPribadi", 5000)!!
        host.run(1000)
        assertTrue(host.screen().contains("3171010101900001"))
        waitFor { review.findViewById<ImageView>(R.id.formReviewDataPribadi_imgSIM).drawable != null }
        // The review is finished so that the detail screen is current again before its other
        // button is clicked.
        review.finish()
        host.run(500)
        detail.findViewById<View>(R.id.formSummary_btnDataOthers).performClick()
        val cdb = host.runUntil("ActivityFasilitasiReviewCDB", 5000)!!
        assertTrue(cdb.text(R.id.formReviewCDB_txtCurrentAddress).startsWith("Jl. Dago 5 RT. 003 RW. 004, Dago, Coblong"))
    }

    @Test
    fun draftIsResumedOrDeletedAsTheUserChooses() {
        openFasilitasi()
        val first = startForm()
        first.findViewById<RecyclerView>(R.id.formMCList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(1500)
        tap(R.id.formItemDetail_btnNext)
        assertEquals(2, draft()!!.lastStep)
        first.finish()
        host.run(500)
        tap(R.id.formHome_cardForm, 2000)
        assertTrue(dialogTexts().any { it.startsWith("Anda masih memiliki draft pengajuan FSM") })
        tapDialogButton("Lanjutkan draft ini")
        val resumed = host.runUntil("ActivityFasilitasiForm", 5000)!!.also { host.run(1500) }
        assertEquals("3", step(resumed))
        resumed.finish()
        host.run(500)
        tap(R.id.formHome_cardForm, 2000)
        tapDialogButton("Kembali")
        host.run(500)
        assertEquals("ActivityFasilitasi", host.current!!.javaClass.simpleName)
        tap(R.id.formHome_cardForm, 2000)
        tapDialogButton("Hapus & buat baru")
        val fresh = host.runUntil("ActivityFasilitasiForm", 5000)!!.also { host.run(1500) }
        assertEquals("1", step(fresh))
        assertNull(draft())
    }

    @Test
    fun draftWithAProductNoLongerSoldIsKeptWithoutIt() {
        openFasilitasi()
        val first = startForm()
        first.findViewById<RecyclerView>(R.id.formMCList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(1500)
        tap(R.id.formItemDetail_btnNext)
        first.finish()
        fas.motorcycles.removeAt(0)
        host.run(500)
        tap(R.id.formHome_cardForm, 2000)
        assertTrue("Pengaturan fasilitas telah berubah, mohon memilih ulang motor anda." in dialogTexts())
        tapDialogButton("OK")
        val form = host.runUntil("ActivityFasilitasiForm", 5000)!!.also { host.run(1500) }
        assertEquals("1", step(form))
        assertEquals("", draft()!!.productSelection.id)
    }

    @Test
    fun motorcycleApplicationIsSubmittedWithTheNewKtpAddress() {
        val home = openFasilitasi()
        val form = startForm()
        tap(R.id.formMCList_btnFilter, 300)
        chooseItem("Matic")
        tap(R.id.formMCList_btnSort, 300)
        chooseItem("Harga Tertinggi ke Terendah")
        host.run(500)
        val list = form.findViewById<RecyclerView>(R.id.formMCList_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(1500)
        assertEquals("Vario 125", form.text(R.id.formItemDetail_txtModel))
        tap(R.id.formItemDetail_btnNext)
        // the KTP address, through the address wizard
        tap(R.id.formDataPribadi_btnEditAddressKtp, 500)
        val wizard = host.runUntil("ActivityFasilitasiAddressWizard", 5000)!!.also { host.run(1500) }
        tap(R.id.formAddress_inputProvinsi, 300)
        chooseItem("Jawa Barat")
        tap(R.id.formAddress_inputKota, 1000)
        chooseItem("Kota Bandung")
        tap(R.id.formAddress_inputKecamatan, 1000)
        chooseItem("Coblong")
        tap(R.id.formAddress_inputKelurahan, 1000)
        chooseItem("Lebak Siliwangi")
        setText(R.id.formAddress_inputAddress, "Jl. Ganesha 10")
        setText(R.id.formAddress_inputRT, "005")
        setText(R.id.formAddress_inputRW, "006")
        setText(R.id.formAddress_inputZipCode, "40132")
        tap(R.id.formAddress_btnSave, 300)
        tapDialogButton("Ya")
        // The wizard's result is handed back by hand, after which the personal-data step shows the
        // new KTP address.
        returnResult(wizard, form)
        assertTrue(form.text(R.id.formDataPribadi_txtAddressKtp).startsWith("Jl. Ganesha 10 RT. 005 RW. 006, Lebak Siliwangi"))
        tap(R.id.formDataPribadi_btnNext)
        // the documents
        pickFromGallery(form, R.id.formDocument_imgSIM)
        pickFromGallery(form, R.id.formDocument_imgKTP)
        // 60 days ahead meets the 30-day rule for the SIM expiry.
        pickSimExpiry(60)
        setText(R.id.formDocument_inputNik, "3273010101900002")
        tap(R.id.formDocument_btnNext)
        assertEquals("5", step(form))
        // CDB 1 and 2, the current address taken from the KTP address in the wizard
        tap(R.id.formCDB1_btnEditCurrentAddress, 500)
        val current = host.runUntil("ActivityFasilitasiAddressWizard", 5000)!!.also { host.run(1500) }
        // The use-KTP-address checkbox fills the current address from the KTP address set above.
        tap(R.id.formAddress_cbUseKTPAddress, 300)
        tap(R.id.formAddress_btnSave, 300)
        tapDialogButton("Ya")
        returnResult(current, form)
        assertTrue(form.text(R.id.formCDB1_txtCurrentAddress).startsWith("Jl. Ganesha 10"))
        setText(R.id.formCDB1_inputPhoneOwnership, "Pribadi")
        setText(R.id.formCDB1_inputHomeStatus, "Sewa")
        setText(R.id.formCDB1_inputExpense, "Rp 3-5 juta")
        setText(R.id.formCDB1_inputInfoAddress, "Alamat KTP")
        tap(R.id.formCDB1_btnNext)
        setText(R.id.formCDB2_inputInstagram, "siti.rahma")
        setText(R.id.formCDB2_inputLastMCType, "Matic")
        setText(R.id.formCDB2_inputLastMCBrand, "Honda")
        setText(R.id.formCDB2_inputMCUsage, "Bekerja")
        setText(R.id.formCDB2_inputMCUser, "Sendiri")
        // The 2 s let the move to the summary finish; step 7 follows CDB 2, which is step 6.
        tap(R.id.formCDB2_btnNext, 2000)
        assertEquals("7", step(form))
        // the summary and the submit
        tap(R.id.formSummary_btnConfirm, 300)
        tapDialogButton("Ya")
        waitFor { "Pengajuan fasilitas anda berhasil dikirim!" in dialogTexts() }
        tapDialogButton("OK")
        // After the success dialog, the form's result goes to home. The newest stored form of 1002
        // then holds the chosen motorcycle, the KTP and current village with the village id, the
        // NIK, the Instagram name and both pictures, and the draft is gone.
        returnResult(form, home)
        val stored = fas.formsOf("1002")[0]
        assertEquals("MC001", stored.fields["nidmaterial"])
        assertEquals("Lebak Siliwangi", stored.fields["vktpvill"])
        assertEquals("3273011002", stored.fields["vktpvillid"])
        assertEquals("3273010101900002", stored.fields["nik"])
        assertEquals("siti.rahma", stored.fields["stnk_vinstagram"])
        assertEquals("Lebak Siliwangi", stored.fields["stnk_vcurrvill"])
        assertTrue(stored.fields["vsimpict"]!!.isNotEmpty() && stored.fields["vktppict"]!!.isNotEmpty())
        assertNull(draft())
    }

    @Test
    fun uploadStepRefusesASimExpiringTooSoonAndAShortNik() {
        openFasilitasi()
        val form = fillUntilUpload()
        // Ten days ahead is refused and the field stays empty. With both pictures and a valid
        // date, a 15-digit NIK is then refused and the wizard stays on step 4.
        pickSimExpiry(10)
        assertTrue("Tanggal yang dipilih harus berjarak 30 hari lebih dari hari ini!" in dialogTexts())
        tapDialogButton("OK")
        assertEquals("", form.text(R.id.formDocument_inputSIMExpiry))
        pickFromGallery(form, R.id.formDocument_imgSIM)
        pickFromGallery(form, R.id.formDocument_imgKTP)
        pickSimExpiry(45)
        setText(R.id.formDocument_inputNik, "327301010190000")
        tap(R.id.formDocument_btnNext)
        assertTrue("Mohon lengkapi NIK anda (16 angka)!" in dialogTexts())
        assertEquals("4", step(form))
    }

    @Test
    fun addressWizardRefusesShortRtAndZipAndResets() {
        openFasilitasi()
        startForm().findViewById<RecyclerView>(R.id.formMCList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(1500)
        tap(R.id.formItemDetail_btnNext)
        tap(R.id.formDataPribadi_btnEditAddressKtp, 500)
        host.runUntil("ActivityFasilitasiAddressWizard", 5000)!!.also { host.run(1500) }
        // The save checks run one at a time: RT "01" is refused for not having 3 digits, then zip
        // "1281" for not having 5. Reset, confirmed with Ya, clears the province, and saving then
        // reports empty entries.
        setText(R.id.formAddress_inputRT, "01")
        tap(R.id.formAddress_btnSave, 300)
        assertTrue("Gunakan format 3 angka untuk RT dan RW! (contoh: 003)" in dialogTexts())
        tapDialogButton("OK")
        setText(R.id.formAddress_inputZipCode, "1281")
        tap(R.id.formAddress_btnSave, 300)
        assertTrue("Panjang kode pos harus 5 digit!" in dialogTexts())
        tapDialogButton("OK")
        tap(R.id.formAddress_btnReset, 300)
        tapDialogButton("Ya")
        assertEquals("", host.current!!.text(R.id.formAddress_inputProvinsi))
        tap(R.id.formAddress_btnSave, 300)
        assertTrue("Terdapat entri kosong, mohon periksa dan lengkapi kembali!" in dialogTexts())
    }

    @Test
    fun carApplicationIsSubmittedWithDealerInsuranceAndTheSimulationDownload() {
        // Giving 1002 the settings of 1001 makes the employee's form type COP, as the home screen
        // shows.
        fas.settings["1002"] = fas.settings.getValue("1001")
        val home = openFasilitasi()
        assertEquals("FORM COP", home.text(R.id.formHome_txtFormType))
        val form = startForm()
        tap(R.id.formPilihMobil_inputBrand, 300)
        chooseItem("Toyota")
        setText(R.id.formPilihMobil_inputModel, "Avanza")
        setText(R.id.formPilihMobil_inputColor, "Putih")
        setText(R.id.formPilihMobil_inputPrice, "240000000")
        // toUpload picks the car type, then goes through car choice, item detail and personal data
        // to the upload step.
        fun toUpload(type: Int) { tap(type, 200); tap(R.id.formPilihMobil_btnNext); tap(R.id.formItemDetail_btnNext); tap(R.id.formDataPribadi_btnNext) }
        toUpload(R.id.formPilihMobil_btnTypeNew)
        pickFromGallery(form, R.id.formDocument_imgKTP)
        // back to choose a used car, whose upload step asks for no ID Card or SPK, then a new one again
        repeat(3) { host.back() }
        toUpload(R.id.formPilihMobil_btnTypeUsed)
        setText(R.id.formDocument_inputNik, "3171010101900002")
        // A used car's upload step passes with the NIK alone and reaches step 5.
        tap(R.id.formDocument_btnNext)
        assertEquals("5", step(form))
        // From step 5 it takes four backs to reach car choice again.
        repeat(4) { host.back() }
        toUpload(R.id.formPilihMobil_btnTypeNew)
        pickFromGallery(form, R.id.formDocument_imgIdCard)
        // A new car needs ID card and SPK pictures; the SPK picture comes from the camera.
        takePhoto(form, R.id.formDocument_imgSPK, R.id.formDocument_btnSPKRemove)
        tap(R.id.formDocument_btnNext)
        setText(R.id.formCOP_inputName, "Toyota Sunter")
        setText(R.id.formCOP_inputAddress, "Jl. Yos Sudarso 5")
        setText(R.id.formCOP_inputTelephone, "0216500000")
        setText(R.id.formCOP_inputDealerDiscount, "2000000")
        setText(R.id.formCOP_inputDuration, "1")
        tap(R.id.formCOP_inputInsuranceType, 300)
        chooseItem("All Risk")
        tap(R.id.formCOP_inputInsuranceTransmission, 300)
        chooseItem("Manual")
        tap(R.id.formCOP_btnDownloadSimulation, 300)
        val downloads = shadowOf(host.app.getSystemService(DownloadManager::class.java))
        // The download's id is not known here, so ids 0 to 3 are tried and the first queued
        // request is checked by its URI prefix and token parameter.
        val request = (0L..3L).firstNotNullOf { downloads.getRequest(it) }
        assertTrue(shadowOf(request).uri.toString().startsWith("https://portal.hrportal.example/app/AHMHRMCO/files/cop_simulation.csv?token="))
        tap(R.id.formCOP_btnNext, 2000)
        assertEquals("6", step(form))
        tap(R.id.formSummary_btnConfirm, 300)
        tapDialogButton("Ya")
        waitFor { "Pengajuan fasilitas anda berhasil dikirim!" in dialogTexts() }
        tapDialogButton("OK")
        returnResult(form, home)
        val stored = fas.formsOf("1002")[0]
        // The stored form's number begins with COP and the employee id.
        assertTrue(stored.number.startsWith("COP-1002-"))
        assertEquals("Toyota", stored.fields["vcarbrand"])
        assertEquals("240000000", stored.fields["ncarprice"])
        assertEquals("Toyota Sunter", stored.fields["vncdealer"])
        assertEquals("All Risk", stored.fields["vinstype"])
        assertTrue(stored.fields["vncspkpict"]!!.isNotEmpty() && stored.fields["vncidpict"]!!.isNotEmpty())
        assertNull(draft())
        // the stored form's COP data, from the list's new row
        tap(R.id.formHome_cardStatus, 500)
        host.runUntil("ActivityFasilitasiFormList", 5000)!!.also { host.run(2000) }
            .findViewById<RecyclerView>(R.id.formList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.runUntil("ActivityFasilitasiFormStatus", 5000)!!.also { host.run(2000) }
        tap(R.id.formStatus_btnDetail, 500)
        host.runUntil("ActivityFasilitasiFormDetail", 5000)!!.also { host.run(3000) }
        tap(R.id.formSummary_btnDataOthers, 500)
        // Row 0 of the list is the new form, and its COP review shows the dealer name that was
        // sent.
        assertEquals("Toyota Sunter", host.runUntil("ActivityFasilitasiReviewCOP", 5000)!!.text(R.id.formReviewCOP_txtName))
    }

    @Test
    fun newestRejectedFormIsResubmittedWithItsImagesIntoTheWizard() {
        val home = openFasilitasi()
        val rejected = fas.formsOf("1002")[0]
        tap(R.id.formHome_cardStatus, 500)
        val list = host.runUntil("ActivityFasilitasiFormList", 5000)!!.also { host.run(2000) }
        list.findViewById<RecyclerView>(R.id.formList_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val status = host.runUntil("ActivityFasilitasiFormStatus", 5000)!!.also { host.run(2000) }
        tap(R.id.formStatus_btnDetail, 500)
        val detail = host.runUntil("ActivityFasilitasiFormDetail", 5000)!!.also { host.run(3000) }
        tap(R.id.formSummary_btnResubmit, 2000)
        tapDialogButton("Ya, dengan berkas gambar")
        // The detail screen's finishing is the sign that its result is set and can be passed on.
        waitFor { detail.isFinishing }
        returnResult(detail, status)
        returnResult(status, list)
        returnResult(list, home)
        host.runUntil("ActivityFasilitasiForm", 5000)
        val draft = draft()!!
        assertEquals(rejected.fields["vsimpict"], draft.document.sim)
        assertEquals(rejected.fields["nik"], draft.document.nik)
        assertEquals("Jl. Tebet Raya No. 10", draft.userProfile.addressKtp.address)
    }
}
