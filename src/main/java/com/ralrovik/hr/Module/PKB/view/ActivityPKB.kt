/*
 * Downloads a PDF document on a background thread through PKBHelper, passes the bytes to
 * GeneratePDFHelper under the name pkb.pdf, and shows the open button once the download returned
 * at least one byte. Opening a URI stores it in settings.prefPKB and shows it in a
 * FragmentPKBDetail inside the container, which also becomes the listener. That shared prefPKB
 * string decides which URI the button opens and what the download is compared against. Back
 * navigation pops fragments before the activity closes.
 */
package com.ralrovik.hr.Module.PKB.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.Service.GeneratePDFHelper
import com.ralrovik.hr.Module.PKB.service.PKBHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.io.File
import java.util.Arrays
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Request code matched in onActivityResult to recognise the document picker's result.
 */
internal const val OPEN_DOCUMENT_REQUEST_CODE = 51
private const val TAG = "ActivityPKB"

class ActivityPKB : AppCompatActivity() {

    /**
     * Holds the detail fragment most recently shown by openDocument, set through setListener.
     */
    private var listener: callAction? = null
    private var noDocumentView: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pkb)
        supportActionBar?.title = "PKB"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein)

        noDocumentView = findViewById(R.id.no_document_view)

        val noDocumentViewLayout = findViewById<ConstraintLayout>(R.id.no_document_view)
        noDocumentViewLayout.startAnimation(fadeInAnimation)

        val pgDownloadLoader = findViewById<ProgressBar>(R.id.progressDownloadPkb)
        pgDownloadLoader.visibility = View.GONE

        val btnOpenFile = findViewById<Button>(R.id.open_file)
        btnOpenFile.visibility = View.GONE
        // Cleared before the download so the button falls back to the local pkb.pdf path until a
        // document has been opened.
        settings.prefPKB = ""
        getPKBFile()
        // The button stays gone until getPKBFile finishes with non-empty bytes, so this handler
        // only runs after a download.
        findViewById<Button>(R.id.open_file).setOnClickListener {

            if (settings.prefPKB != "") {
                openDocument(Uri.parse(settings.prefPKB))
            } else {
                // Builds a file URI from the path GlobalFunctions returns for pkb.pdf.
                var documentPath = GlobalFunctions().getFilePath(this@ActivityPKB, "pkb.pdf")
                var myFile = File(documentPath)
                openDocument(Uri.fromFile(myFile))
            }
        }

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        // Only a successful picker result is handled; cancelled results and other request codes
        // are ignored.
        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            resultData?.data?.also { documentUri ->
                contentResolver.takePersistableUriPermission(documentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                openDocument(documentUri)

            }
        }
    }

    fun setListener(listener: callAction?) {
        this.listener = listener!!
    }


    private fun openDocumentPicker() {
        val openDocumentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "application/pdf"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(openDocumentIntent, OPEN_DOCUMENT_REQUEST_CODE)
    }

    private fun openDocument(documentUri: Uri) {


        // Remembered so later button taps and getPKBFile's comparison use this document.
        settings.prefPKB = documentUri.toString()

        val secondFragment = FragmentPKBDetail.newInstance(documentUri)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        setListener(secondFragment)


        // Replaces the fragment when the container already holds one and adds it otherwise; both
        // go on the back stack, so Back removes the fragment before closing the activity.
        if (manager.findFragmentById(R.id.containerPKB) != null) {
            transaction.replace(R.id.containerPKB, secondFragment, "FragmentPKB")
                    .addToBackStack(null)
        } else {
            transaction.add(R.id.containerPKB, secondFragment, "FragmentPKB")
                    .addToBackStack(null)
        }

        transaction.commit()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Pops one fragment at a time; the activity closes only once the stack is empty.
        if (fragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow takes the same path as the Back key.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun getStatusData(s: String) {
        // Expects the container to hold a FragmentPKBDetail; the status is forwarded only while
        // that fragment is visible.
        var frmPkbDetail = supportFragmentManager.findFragmentById(R.id.containerPKB) as FragmentPKBDetail

        if (frmPkbDetail.isVisible) {
            frmPkbDetail.getStatus(s)
        }

    }


    private fun getPKBFile() {

        val pgDownloadLoader = findViewById<ProgressBar>(R.id.progressDownloadPkb)
        // The spinner stays visible for the whole download and is hidden in the finally block on
        // the UI thread.
        pgDownloadLoader.visibility = View.VISIBLE

        doAsync {

            // Stays null when getFilePKB throws, so the finally block then writes nothing and
            // shows the retry message.
            var byteFile: ByteArray? = null
            try {

                var pkb = PKBHelper()

                byteFile = pkb.getFilePKB()

            } catch (e: Exception) {
                // The Toast is shown on the UI thread with the exception message; the finally
                // block still runs afterwards.
                uiThread {
                    Toast.makeText(this@ActivityPKB, e.message, Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Only rewrite the local PDF when it differs from the downloaded one
                if (settings.prefPKB.count() > 0 && (byteFile?.count() ?: 0) != 0) {
                    // Reads the stored URI's bytes through the content resolver; Arrays.equals
                    // compares content, so identical bytes skip generate.
                    val pdfFromGlobal = this@ActivityPKB.contentResolver.openInputStream(Uri.parse(settings.prefPKB))
                    val bytesPdfLocal = pdfFromGlobal!!.readBytes()
                    if (!Arrays.equals(bytesPdfLocal, byteFile)) {
                        val generate = GeneratePDFHelper()
                        generate.generate(this@ActivityPKB, "pkb.pdf", byteFile!!)
                    }
                } else if (byteFile != null) {
                    val generate = GeneratePDFHelper()
                    generate.generate(this@ActivityPKB, "pkb.pdf", byteFile!!)
                }
                uiThread {
                    findViewById<ProgressBar>(R.id.progressDownloadPkb).visibility = View.GONE
                    // The button appears only for at least one byte; a null or zero-length
                    // download shows the retry message instead.
                    if ((byteFile?.count() ?: 0) > 0) {
                        findViewById<Button>(R.id.open_file).visibility = View.VISIBLE
                    } else {
                        GlobalFunctions().showInformation(this@ActivityPKB, "Terjadi kesalahan, mohon mencoba beberapa saat lagi")
                    }
                }
            }
        }

    }
}
