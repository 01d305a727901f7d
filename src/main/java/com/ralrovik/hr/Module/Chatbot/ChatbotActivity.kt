/*
 * Hosts the chatbot fragment and handles navigation. The back key first steps back inside the chat
 * page and closes the screen only when there is no page to return to. The toolbar's up arrow
 * closes the screen at once.
 */
package com.ralrovik.hr.Module.Chatbot

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.R

/**
 * The chatbot screen opened by the main screen's chatbot button: it shows FragmentChatbot.
 */
class ChatbotActivity : AppCompatActivity() {

    private var fragmentChatbot: FragmentChatbot? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatbot)
        setTitle(R.string.text_chatbot)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After a recreation such as a rotation, the fragment manager already holds the fragment,
        // so it is looked up first to avoid adding a second copy.
        fragmentChatbot = supportFragmentManager.findFragmentById(R.id.chatbotContainer) as FragmentChatbot?
        if (fragmentChatbot == null) {
            fragmentChatbot = FragmentChatbot()
            supportFragmentManager.beginTransaction().add(R.id.chatbotContainer, fragmentChatbot!!).commit()
        }
    }

    override fun onBackPressed() {
        if (fragmentChatbot?.goBack() != true) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
