/*
 * Robolectric tests for the user ticket screens and the satisfaction survey, checked against
 * HrData.current.helpdesk. The tickets screen is opened only by clicking an "srn" button built
 * through ButtonNotificationAdapter after log-in. Lookups for service and asset run as separate
 * activities, and their results are handed back with host.deliverResult. Tests toggle a ticket's
 * surveyed flag first when they need a pending survey. The flow then goes survey, ticket creation,
 * list refresh, and each step's outcome is checked in the stored tickets.
 */
package com.ralrovik.hr.Module.TicketByUser

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Notification.Adapter.ButtonNotificationAdapter
import com.ralrovik.hr.Module.Notification.Model.ActionModel
import com.ralrovik.hr.Module.PusatBantuan.deliverResult
import com.ralrovik.hr.Module.PusatBantuan.dialogTexts
import com.ralrovik.hr.Module.PusatBantuan.latestDialog
import com.ralrovik.hr.Module.PusatBantuan.openHelpCentre
import com.ralrovik.hr.Module.PusatBantuan.pickFile
import com.ralrovik.hr.Module.PusatBantuan.tapDialogButton
import com.ralrovik.hr.Module.PusatBantuan.texts
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketSurveyAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import java.io.File
import java.util.Base64
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TicketByUserTest {
    private lateinit var host: AndroidHost
    private val desk get() = HrData.current.helpdesk

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** The tickets screen, from the "srn" button of an action notification (its only way in). */
    private fun openTickets(): Activity {
        val main = host.logIn()
        // A single action model with code "srn" is rendered into a throwaway FrameLayout, and its
        // button is clicked to launch the tickets screen.
        ButtonNotificationAdapter(main, R.layout.item_action_button, arrayListOf(ActionModel(1, 1, 3, "srn", "", "Tiket")), 0)
            .getView(0, null, FrameLayout(main)).findViewById<Button>(R.id.buttonAction).performClick()
        host.runUntil("ActivityTicketByUser")
        return host.run(2000)!!
    }

    private fun list(activity: Activity, id: Int) = activity.findViewById<ListView>(id)
    /**
     * A list with no adapter yet counts as 0 instead of throwing.
     */
    private fun count(activity: Activity, id: Int) = list(activity, id).adapter?.count ?: 0
    /**
     * Passing null as convertView inflates a fresh row each time, so reading one row never reuses
     * another's view.
     */
    private fun row(list: ListView, i: Int): View = list.adapter.getView(i, null, list)

    @Test
    fun surveyFromTheHelpCentrePopupIsStored() {
        // Clearing surveyed makes this ticket pending, so the help-centre popup offers the survey
        // button.
        desk.tickets.first { it.no == "SRN-010" }.surveyed = false
        val home = host.openHelpCentre()
        home.findViewById<RecyclerView>(R.id.recyclerViewTransaksi).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.linearLayoutContent).performClick()
        host.run(500)
        latestDialog().findViewById<View>(R.id.buttonIsiSurvei).performClick()
        val survey = host.runUntil("ActivitySurveyTicket")!!
        host.run(1500)
        val grid = survey.findViewById<GridView>(R.id.gridViewSurvei)
        assertEquals(R.drawable.excellent, (grid.adapter as TicketSurveyAdapter).listOfSurvey[0].image)
        survey.findViewById<View>(R.id.buttonSubmitReview).performClick()
        // Submitting before choosing a rating is refused with a toast, and nothing is stored.
        assertEquals("Pilih Survei Kepuasan terlebih dahulu", ShadowToast.getTextOfLatestToast())
        // The first grid item is stored as "Excellent".
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        survey.findViewById<View>(R.id.buttonSubmitReview).performClick()
        assertEquals("Centang list review terlebih dahulu", ShadowToast.getTextOfLatestToast())
        val review = survey.findViewById<ListView>(R.id.listViewReview)
        // That rating offers exactly one review option, which must be ticked before submitting.
        assertEquals(1, review.adapter.count)
        review.getChildAt(0).findViewById<View>(R.id.imageViewSelected).performClick()
        review.getChildAt(0).findViewById<EditText>(R.id.editTextKomentar).setText("Cepat & ramah")
        survey.findViewById<View>(R.id.buttonSubmitReview).performClick()
        host.run(1500)
        assertTrue(dialogTexts().contains("Berhasil mengirim Survei Kepuasan"))
        val ticket = desk.tickets.first { it.no == "SRN-010" }
        assertEquals(listOf("true", "Excellent", "Cepat & ramah"), listOf(ticket.surveyed.toString(), ticket.surveyReview, ticket.surveyComment))
        host.tapDialogButton("Keluar")
        assertTrue(survey.isFinishing)
    }

    @Test
    fun ticketsByAreaAndANewTicketWithServiceAssetAndPicture() {
        val tickets = openTickets()
        // Open-tab ticket counts per area, in the order IT, GA, HRD.
        assertEquals(listOf(2, 1, 0), listOf(R.id.listViewTicketIT, R.id.listViewGA, R.id.listViewHRD).map { count(tickets, it) })
        tickets.findViewById<View>(R.id.relativeLayoutResolved).performClick()
        host.run(2000)
        // The resolved tab shows different counts per area: one IT, none GA, one HRD.
        assertEquals(listOf(1, 0, 1), listOf(R.id.listViewTicketIT, R.id.listViewGA, R.id.listViewHRD).map { count(tickets, it) })
        // +IT: no survey pending, so the case types show
        tickets.findViewById<View>(R.id.buttonTicketIT).performClick()
        host.run(1500)
        val caseTypes = latestDialog().findViewById<ListView>(R.id.ListViewCaseType)
        // With no survey pending, the IT button shows two case types instead of the survey prompt.
        assertEquals(2, caseTypes.adapter.count)
        row(caseTypes, 0).findViewById<Button>(R.id.buttonCaseType).performClick()
        val add = host.runUntil("ActivityAddTicketByUser")!!
        host.run(2000)
        add.findViewById<EditText>(R.id.editTextSummary).setText("Mouse rusak")
        add.findViewById<View>(R.id.buttonSubmit).performClick()
        // A summary alone is refused because the actual location is empty, so nothing is created
        // yet.
        assertEquals("Actual Location tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.editTextActualLocation).setText("Ruang 301")
        add.findViewById<EditText>(R.id.editTextDescription).setText("Klik kiri tidak berfungsi")
        // the service lookup
        add.findViewById<View>(R.id.imageViewService).performClick()
        val services = host.runUntil("ActivityCategoryTicket")!!
        host.run(1500)
        row(services.findViewById(R.id.listViewService), 0).findViewById<Button>(R.id.buttonSelect).performClick()
        // deliverResult hands the lookup activity's result back to the add screen, which fills the
        // service field.
        host.deliverResult(add, services)
        assertEquals("Email", add.findViewById<EditText>(R.id.editTextService).text.toString())
        // the asset lookup
        add.findViewById<View>(R.id.imageViewShowAssets).performClick()
        val assets = host.runUntil("ActivityTicketAsset")!!
        host.run(1500)
        val assetList = assets.findViewById<ListView>(R.id.listViewAssets)
        assertEquals(2, assetList.adapter.count)
        val first = row(assetList, 0)
        // Each of the two views must hold exactly one text, since single() throws otherwise.
        assertEquals(listOf("AST-002", "PC-1002"), listOf(R.id.textViewAssetNumber, R.id.textViewSLA).map { texts(first.findViewById(it)).single() })
        first.findViewById<Button>(R.id.buttonSelect).performClick()
        host.deliverResult(add, assets)
        assertEquals("AST-002", add.findViewById<EditText>(R.id.editTextAssetNumber).text.toString())
        // a picture
        val png = File(add.cacheDir, "foto.png")
        // A PNG file is written from the base64 literal so that the gallery pick sends real file
        // bytes.
        png.writeBytes(Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        add.findViewById<View>(R.id.buttonGaleri).performClick()
        host.pickFile(add, Uri.fromFile(png))
        add.findViewById<View>(R.id.buttonSubmit).performClick()
        host.run(2000)
        assertEquals("Tiket berhasil dibuat", ShadowToast.getTextOfLatestToast())
        // The new ticket is appended, so last() is the one just created.
        val sent = desk.tickets.last()
        assertEquals(listOf("IT", "Incident", "Mouse rusak", "Klik kiri tidak berfungsi", "Head Office", "foto.png"),
            listOf(sent.area, sent.caseType, sent.summary, sent.description, sent.site, sent.attachName))
        assertTrue(sent.attachment.isNotEmpty())
        // The chosen service and asset are recorded as an activity entry on the ticket.
        assertTrue(sent.activities.any { it.second == "Layanan Email, aset AST-002" })
        // back on the list, the open tab shows the new ticket
        host.deliverResult(tickets, add)
        host.run(1500)
        assertEquals(3, count(tickets, R.id.listViewTicketIT))
    }

    @Test
    fun newTicketWaitsForThePendingSurvey() {
        // A pending survey on an HRD ticket makes the new-ticket button ask for the survey first.
        desk.tickets.first { it.no == "SRN-010" }.surveyed = false
        val tickets = openTickets()
        tickets.findViewById<View>(R.id.buttonTicketHRD).performClick()
        host.run(1500)
        latestDialog().findViewById<View>(R.id.buttonIsiSurvei).performClick()
        val survey = host.runUntil("ActivitySurveyTicket")!!
        host.run(1500)
        val grid = survey.findViewById<GridView>(R.id.gridViewSurvei)
        // The third grid item is stored as "Bad".
        grid.performItemClick(grid.getChildAt(2), 2, 2)
        // Check-all ticks every review option, which satisfies the review requirement in one step.
        survey.findViewById<View>(R.id.imageViewCheckAll).performClick()
        survey.findViewById<View>(R.id.buttonSubmitReview).performClick()
        host.run(1500)
        host.tapDialogButton("Keluar")
        assertEquals("Bad", desk.tickets.first { it.no == "SRN-010" }.surveyReview)
        // Delivering the survey's result lets the tickets screen know the survey is done before
        // the button is tapped again.
        host.deliverResult(tickets, survey)
        // the survey is done: the case types show
        tickets.findViewById<View>(R.id.buttonTicketHRD).performClick()
        host.run(1500)
        assertEquals(listOf("Question"), texts(latestDialog().findViewById(R.id.ListViewCaseType)))
    }

    @Test
    fun ticketDetailShowsDescriptionStagesAndActivities() {
        val tickets = openTickets()
        val it = list(tickets, R.id.listViewTicketIT)
        // first throws if no IT row contains the ticket number, failing the test.
        val position = (0 until it.adapter.count).first { i -> texts(row(it, i)).any { t -> t.contains("SRN-011") } }
        row(it, position).findViewById<View>(R.id.relativeLayoutDetail).performClick()
        val detail = host.runUntil("ActivityDetailTicketByUser")!!
        host.run(1500)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("SRN : SRN-011", "Email tidak bisa dibuka", "Outlook selalu tertutup sendiri")))
        // The stage title must use the colour #111111.
        assertEquals(android.graphics.Color.parseColor("#111111"), detail.findViewById<android.widget.TextView>(R.id.textViewTitleWIP).currentTextColor)
        detail.findViewById<View>(R.id.imageViewCollapseWIP).performClick()
        host.run(500)
        assertTrue(texts(latestDialog().findViewById(R.id.listViewDetailTicketActivity)).contains("Tiket dibuat"))
    }
}
