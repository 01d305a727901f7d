package com.ralrovik.hr.Helper

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Password-based AES: the key is derived from a passphrase with PBKDF2 and a random salt, and the
 * data is encrypted with AES/CBC under a random IV. The map holds "encrypted", "salt" and "iv".
 */
class Encryption {
    private val iterations = 10000
    private val keyLength = 256

    fun encrypt(dataToEncrypt: ByteArray, password: CharArray): Map<String, ByteArray> {
        val random = SecureRandom()
        val salt = ByteArray(16)
        random.nextBytes(salt)
        val iv = ByteArray(16)
        random.nextBytes(iv)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(dataToEncrypt)

        return hashMapOf("encrypted" to encrypted, "salt" to salt, "iv" to iv)
    }

    /**
     * Returns null when a part is missing or the passphrase does not fit.
     */
    fun decrypt(map: HashMap<String, ByteArray>, password: CharArray): ByteArray? {
        return try {
            val salt = map["salt"] ?: return null
            val iv = map["iv"] ?: return null
            val encrypted = map["encrypted"] ?: return null

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), IvParameterSpec(iv))
            cipher.doFinal(encrypted)
        } catch (e: Exception) {
            null
        }
    }

    private fun deriveKey(password: CharArray, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(password, salt, iterations, keyLength)
        val keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }
}
