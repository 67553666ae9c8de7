/*
 * MD5 of a string's UTF-8 bytes, as hex.
 */
package com.ixsarix.android.elec.client.utils

import java.security.MessageDigest

object MD5 {
    /**
     * 32位小写MD5
     */
    fun encrypt(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Byte -1 prints as "ff", 10 as "0a".
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
