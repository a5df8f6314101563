/*
 * Abstracts file access over okio sources and sinks, covering opening, deleting, renaming,
 * creating directories and querying existence and length. Opening calls declare
 * FileNotFoundException and changing calls declare IOException. DEFAULT is one shared
 * DefaultFileSystem.
 */
package app.storage

import okio.Sink
import okio.Source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun openRead(file: File): Source?

    @Throws(FileNotFoundException::class)
    fun openWrite(file: File): Sink?

    @Throws(IOException::class)
    fun delete(file: File)

    fun exists(file: File): Boolean

    @Throws(IOException::class)
    fun rename(from: File, to: File)

    @Throws(IOException::class)
    fun mkdirs(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppend(file: File): Sink?

    fun length(file: File): Long

    companion object {
        /**
         * Created once, when the companion object is first loaded.
         */
        val DEFAULT: FileSystem = DefaultFileSystem()
    }
}
