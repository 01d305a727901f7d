package com.ralrovik.hr.Module.PusatBantuan

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpCentreTest {
    private lateinit var host: AndroidHost
    /**
     * A getter rather than a stored value, so each use reads HrData.current as it is at that
     * moment.
     */
    private val desk get() = HrData.current.helpdesk

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /**
     * Searches the current activity, so the id must belong to the screen now on top.
     */
    private fun recycler(id: Int) = host.current!!.findViewById<RecyclerView>(id)

    @Test
    fun homeShowsInfoSlidesFaqsTransactionsAndCategories() {
        val home = host.openHelpCentre()
        val info = home.findViewById<TextView>(R.id.textViewInfoPenting)
        // Each entry is a pair whose second element is its text; the first entry is shown whole.
        assertEquals(desk.infoPenting[0].second, info.text.toString())
        // the long text is split into slides that together hold all of it
        val slides = (1..3).map { home.findViewById<View>(R.id.buttonNext).performClick(); info.text.toString() }
        // Joining the slides with single spaces gives back the full text, so the split falls on
        // spaces and loses no words.
        assertEquals(desk.infoPenting[1].second, slides.joinToString(" "))
        // No slide is empty, and none is longer than 180 characters.
        assertTrue(slides.all { it.length in 1..180 })
        assertEquals(3, recycler(R.id.recyclerViewPopularFaq).adapter!!.itemCount)
        // a budget officer sees SRN, SAR and FRP
        assertEquals(3, recycler(R.id.recyclerViewTransaksi).adapter!!.itemCount)
        // Searches every visible TextView in the window, across the transaction carousel and the
        // category grid.
        assertTrue(texts(home.window.decorView).containsAll(listOf("SRN SRN-013", "SAR-031", "Email", "Jaringan", "Kendaraan")))
        // without the role, back from the FAQ screen the carousel has no FRP
        desk.budgetOfficers.clear()
        home.findViewById<View>(R.id.editTextKeyword).performClick()
        // Backing out of the FAQ screen and resuming home through backTo makes the home page fetch
        // the carousel again.
        host.runUntil("ActivityFaq")!!.onBackPressed()
        host.backTo(home)
        assertEquals(2, recycler(R.id.recyclerViewTransaksi).adapter!!.itemCount)
    }

    @Test
    fun faqSearchShowsResultsOrNotFound() {
        host.openHelpCentre().findViewById<View>(R.id.editTextKeyword).performClick()
        val faq = host.runUntil("ActivityFaq")!!
        // Without a query, the list shows all three FAQs.
        assertEquals(3, recycler(R.id.recyclerViewContent).adapter!!.itemCount)
        val search = faq.findViewById<SearchView>(R.id.searchViewFaq)
        // Passing true submits the query, as pressing search on the keyboard would.
        search.setQuery("email", true)
        host.run(2000)
        assertEquals("Hasil Pencarian 'email'", faq.findViewById<TextView>(R.id.textViewSearchHeader).text.toString())
        // Two FAQs match "email".
        assertEquals(2, recycler(R.id.recyclerViewContent).adapter!!.itemCount)
        search.setQuery("printer", true)
        host.run(2000)
        assertEquals("Hasil Pencarian 'printer' tidak ditemukan", faq.findViewById<TextView>(R.id.textViewSearchHeader).text.toString())
        // With no match, the header says so and the list is hidden.
        assertEquals(View.GONE, faq.findViewById<View>(R.id.recyclerViewContent).visibility)
    }

    @Test
    fun faqByCategoryListsServicesModulesAndQuestions() {
        val home = host.openHelpCentre()
        val areas = recycler(R.id.recyclerViewKategori)
        val it = areas.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.gridViewKategori)
        // The first area's grid lists its two services, followed by the "Lihat Semua" entry.
        assertEquals(listOf("Email", "Jaringan", "Lihat Semua"), texts(it))
        // a rebind keeps one "see all"
        areas.adapter!!.notifyDataSetChanged()
        host.run(500)
        val again = areas.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.gridViewKategori)
        // Still 3 after the rebind, so the extra entry is not added again each time the row is
        // bound.
        assertEquals(3, again.adapter!!.itemCount)
        host.tapRow(again, 2)
        // single() fails when there are no sheets or more than one, so a second sheet would show
        // up here.
        val sheet = (home as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogFragment>().single()
        assertEquals("Semua Kategori IT", sheet.requireView().findViewById<TextView>(R.id.textViewHeader).text.toString())
        // a rotation makes the sheet again for the same area
        val turned = rotated(home)
        host.run(1500)
        val sheetAgain = (turned.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogFragment>().single()
        assertEquals("Semua Kategori IT", sheetAgain.requireView().findViewById<TextView>(R.id.textViewHeader).text.toString())
        turned.close()
        // Row 0 of the area sheet is the Email service, which opens ActivityFaqList for it.
        host.tapRow(sheet.requireView().findViewById(R.id.recyclerViewKategori), 0)
        val list = host.runUntil("ActivityFaqList")!!
        assertEquals("Email", list.findViewById<TextView>(R.id.textViewKategori).text.toString())
        val modules = list.findViewById<RecyclerView>(R.id.recyclerViewModule)
        host.run(1000)
        // Tapping the module header expands that module's nested FAQ list.
        modules.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.linearLayoutModule).performClick()
        host.run(1500)
        val faqs = modules.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerViewFAQ)
        assertEquals(View.VISIBLE, faqs.visibility)
        assertEquals(listOf("Bagaimana cara reset password email?", "Kenapa email tidak bisa terkirim?"), texts(faqs))
        // all areas with their counts
        list.findViewById<View>(R.id.textViewKategori).performClick()
        host.run(1500)
        val all = (list as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogFragment>().single()
        // Each area is listed with its FAQ count in brackets; containsAll does not depend on their
        // order.
        assertTrue(texts(all.requireView()).containsAll(listOf("Information Technology (3)", "General Affair (1)", "Human Resource (1)")))
    }

    @Test
    fun faqAnswerShowsAndStoresTheVote() {
        host.openHelpCentre()
        // Row 0 of the popular list is the password reset question checked below.
        host.tapRow(recycler(R.id.recyclerViewPopularFaq), 0)
        val detail = host.runUntil("ActivityFaqDetail")!!
        host.run(1000)
        assertEquals("Bagaimana cara reset password email?", detail.findViewById<TextView>(R.id.textViewTitleFaq).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.faqContentHolder).visibility)
        detail.findViewById<ImageView>(R.id.btnYes).performClick()
        host.run(1500)
        // The vote reaches the server: F1's yes count reads 1 after it.
        assertEquals(1, desk.faqs.first { it.id == "F1" }.yes)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.textViewFeedbackDone).visibility)
        // Once the vote is sent, the thank-you text replaces the buttons.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnNo).visibility)
    }

    @Test
    fun createSrnChecksEachStepAndSendsTheTicket() {
        val home = host.openHelpCentre()
        home.findViewById<View>(R.id.btnCreateSrn).performClick()
        val create = host.runUntil("ActivitySrnCreate")!!
        host.run(2000)
        // step one without an area or a detail location
        create.findViewById<View>(R.id.btnNext).performClick()
        host.run(500)
        // Pressing Next with the area and location left empty raises a dialog; startsWith allows
        // more text after the message.
        assertTrue(dialogTexts().any { it.startsWith("Mohon maaf, data tidak boleh kosong") })
        // Closed so that the next dialogTexts reads a later dialog and not this one.
        latestDialog().dismiss()
        host.run(500)
        // Picking the first area makes the screen fill in "Incident" as the case type.
        create.findViewById<RecyclerView>(R.id.recyclerViewArea).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.imageViewKategori).performClick()
        host.run(2000)
        assertEquals("Incident", create.findViewById<Spinner>(R.id.spinnerCaseType).selectedItem)
        create.findViewById<EditText>(R.id.editTextDetailLokasi).setText("Lantai 3")
        create.findViewById<View>(R.id.btnNext).performClick()
        host.run(2000)
        // Step two opens with Outlook selected as the service and shows a back button.
        assertEquals("Outlook", create.findViewById<Spinner>(R.id.spinnerDetailLayanan).selectedItem)
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.btnBack).visibility)
        create.findViewById<EditText>(R.id.editTextSummary).setText("Email penuh")
        create.findViewById<EditText>(R.id.editTextDescription).setText("Kotak surat penuh sejak pagi")
        create.findViewById<View>(R.id.btnNext).performClick()
        host.run(1500)
        // On the last step, the button reads "Kirim" and the next press sends the ticket.
        assertEquals("Kirim", create.findViewById<TextView>(R.id.textViewNext).text.toString())
        create.findViewById<View>(R.id.btnNext).performClick()
        host.run(2000)
        // The ticket the app sent is the one added last on the server.
        val sent = desk.tickets.last()
        assertEquals(listOf("IT", "Incident", "Email penuh", "Kotak surat penuh sejak pagi", "siti.rahma"),
            listOf(sent.area, sent.caseType, sent.summary, sent.description, sent.username))
        // The confirmation dialog shows the new number and the agent the server assigned.
        assertTrue(dialogTexts().any { it.contains("No SRN : ${sent.no}") && it.contains("Agent : Andi Agent") })
        host.tapDialogButton("Done")
        assertEquals("ActivityPusatBantuan", host.current!!.javaClass.simpleName)
        // Resuming home reloads it, so the new SRN appears in the transaction carousel.
        host.backTo(home)
        assertTrue(texts(host.current!!.window.decorView).contains("SRN ${sent.no}"))
    }
}
