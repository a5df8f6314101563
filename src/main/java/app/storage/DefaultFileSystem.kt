/*
 * Local-disk FileSystem: reads and writes go through Okio sources and sinks, and the file
 * operations report failure by throwing IOException instead of returning false.
 */
package app.storage

import okio.Okio
import okio.Sink
import okio.Source
import java.io.File
import java.io.IOException

/**
 * FileSystem on the local disk, through Okio.
 */
class DefaultFileSystem : FileSystem {
    override fun openRead(file: File): Source = Okio.source(file)

    override fun openWrite(file: File): Sink = Okio.sink(file)

    override fun openAppend(file: File): Sink = Okio.appendingSink(file)

    override fun delete(file: File) {
        // Deleting a file that is already gone is not an error; only a file that still exists
        // after the delete throws.
        if (!file.delete() && file.exists()) throw IOException("failed to delete $file")
    }

    override fun exists(file: File) = file.exists()

    override fun rename(from: File, to: File) {
        if (!from.renameTo(to)) throw IOException("failed to rename $from to $to")
    }

    override fun mkdirs(file: File) {
        // An existing directory passes too, since mkdirs returns false when there is nothing left
        // to create.
        if (!file.mkdirs() && !file.isDirectory) throw IOException("failed to create $file")
    }

    override fun length(file: File) = file.length()
}
