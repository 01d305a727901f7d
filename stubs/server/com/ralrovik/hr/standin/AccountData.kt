// Stand-in HR service data, log-in and account: lockout, PIN, security code, change and forgot password, unlock: seeded in memory, changed by this area's writes.
// The Auth API's state: the captchas it issued (validator -> text), each employee's three security questions and
// answers, the validation runs it started (validator -> run) and the OTP last sent to each user, as an SMS would.
package com.ralrovik.hr.standin

import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

class Question(val text: String, val answer: String)

/** One run of the questions (forgot password, unlock) that a captcha check started for [userId]. */
class Validation(val userId: String) {
    var answered = 0
    var wrong = 0
    var blockedUntil = 0L
    var otpOk = false
}

class AccountData {
    /** Captcha validator -> the text its image shows; a validator is used once. */
    val captchas = linkedMapOf<String, String>()
    /** User id -> the three security questions; the first of an external user's is answered in words. */
    val questions = mapOf(
        "budi" to listOf(Question("Masukkan 4 digit terakhir nomor handphone anda", "7890"),
            Question("Masukkan tanggal dan bulan lahir anda (DDMM)", "1705"), Question("Masukkan NRP anda", "1001")),
        "siti" to listOf(Question("Masukkan 4 digit terakhir nomor handphone anda", "5432"),
            Question("Masukkan tanggal dan bulan lahir anda (DDMM)", "0211"), Question("Masukkan NRP anda", "1002")),
        "andi" to listOf(Question("Masukkan 4 digit terakhir nomor handphone anda", "3344"),
            Question("Masukkan tanggal dan bulan lahir anda (DDMM)", "2308"), Question("Masukkan NRP anda", "1003")),
        "dewi" to listOf(Question("Masukkan 4 digit terakhir nomor handphone anda", "6677"),
            Question("Masukkan tanggal dan bulan lahir anda (DDMM)", "0903"), Question("Masukkan NRP anda", "1004")),
        "rina" to listOf(Question("Siapa nama ibu kandung anda?", "Sulastri"),
            Question("Masukkan 4 digit terakhir nomor handphone anda", "1122"), Question("Masukkan 5 digit kode pos anda", "40115"))
    )
    /** Validator -> the question run it belongs to. */
    val validations = mutableMapOf<String, Validation>()
    /** User id -> the OTP last sent to the user's phone. */
    val otps = mutableMapOf<String, String>()
    /** User id -> when that OTP was sent; it is refused [otpSeconds] later. */
    val otpSent = mutableMapOf<String, Long>()
    val otpSeconds = 30
    val blockSeconds = 30
    val maxWrong = 3

    /** A new captcha: its validator and a PNG of its text, Base64. */
    fun newCaptcha(): Pair<String, String> {
        val text = (1..5).map { "0123456789".random() }.joinToString("")
        val validator = UUID.randomUUID().toString()
        captchas[validator] = text
        return validator to Base64.getEncoder().encodeToString(png(text))
    }

    /** The text of the captcha issued last, as a user reads it off the screen. */
    fun lastCaptcha(): String = captchas.values.last()

    /** True when [answer] is the text of [validator]'s captcha; either way the captcha is spent. */
    fun checkCaptcha(validator: String, answer: String): Boolean = captchas.remove(validator)?.equals(answer) == true

    fun newOtp(userId: String): String = (1..5).map { "0123456789".random() }.joinToString("")
        .also { otps[userId] = it; otpSent[userId] = System.currentTimeMillis() }

    /** Draws [text] (digits) with a 3x5 pixel font, 4 pixels a dot, dark on light. */
    private fun png(text: String): ByteArray {
        val scale = 4
        val image = BufferedImage((text.length * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xEEEEDD)
        text.forEachIndexed { i, c ->
            val glyph = FONT[c - '0']
            for (row in 0 until 5) for (col in 0 until 3) if (glyph[row * 3 + col] == '1') {
                for (dx in 0 until scale) for (dy in 0 until scale)
                    image.setRGB((1 + i * 4 + col) * scale + dx, (1 + row) * scale + dy, 0x223366)
            }
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private companion object {
        val FONT = listOf("111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111")
    }
}
