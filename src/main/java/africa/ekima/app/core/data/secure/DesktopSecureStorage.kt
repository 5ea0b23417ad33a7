/*
 * Stores strings in a single properties file. Every put reads the whole file, changes one key and
 * writes all keys back, and every get reads the file again. Each call runs on the IO dispatcher
 * and holds a lock on this instance, so calls through the same instance never interleave.
 */
package africa.ekima.app.core.data.secure

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Properties

/**
 * Desktop [SecureStorage]: a properties file under the user's home that only its owner can
 * read or write, in a folder that only its owner can open.
 */
class DesktopSecureStorage : SecureStorage {
    private val file = File(System.getProperty("user.home"), ".ekima/session.properties")

    override suspend fun putString(key: String, value: String?) = withContext(Dispatchers.IO) {
        synchronized(this@DesktopSecureStorage) {
            val properties = load()
            if (value == null) properties.remove(key) else properties.setProperty(key, value)
            // The folder and file are restricted before any content is written, so the values are
            // never in a file that others can read.
            file.parentFile?.run { mkdirs(); ownerOnly() }
            file.createNewFile()
            file.ownerOnly()
            file.outputStream().use { properties.store(it, null) }
        }
    }

    override suspend fun getString(key: String): String? = withContext(Dispatchers.IO) {
        synchronized(this@DesktopSecureStorage) { load().getProperty(key) }
    }

    override suspend fun clear() = withContext(Dispatchers.IO) {
        synchronized(this@DesktopSecureStorage) { file.delete() }
        // withContext returns the lambda's value, and delete gives a Boolean, so Unit is returned
        // explicitly.
        Unit
    }

    /**
     * Clears each right for everyone, then grants it back to the owner only. Execute is kept for
     * the owner only on folders, which gives rwx------ for the folder and rw------- for the file.
     */
    private fun File.ownerOnly() {
        setReadable(false, false)
        setReadable(true, true)
        setWritable(false, false)
        setWritable(true, true)
        setExecutable(false, false)
        setExecutable(isDirectory, true)
    }

    private fun load(): Properties = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }
}
