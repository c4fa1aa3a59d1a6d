/*
 * Copies one asset into a directory on disk, naming the output after the last path segment of the
 * asset name. It creates the directory when needed.
 */
package com.pelledor.commonutilslibrary

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {

    /**
     * 复制Assets文件
     */
    @Throws(IOException::class)
    fun copyAssetsFile(context: Context, source: String, path: String, overWrite: Boolean = false): Boolean {
        val outDir = File(path)
        val outFileName = "$path/${File(source).name}"
        val outFile = File(outFileName)
        // Returns false when an existing file is kept, and true after a copy.
        if (outFile.exists() && !overWrite) {
            return false
        }

        if (!outDir.exists()) {
            outDir.mkdirs()
        }

        // use closes both streams even when a read or write throws, and the IOException then
        // reaches the caller.
        BufferedInputStream(context.assets.open(source)).use { inputStream ->
            BufferedOutputStream(FileOutputStream(outFile)).use { outputStream ->
                val buffer = ByteArray(5 * 1024)
                var length = inputStream.read(buffer)
                // read returns -1 at end of stream; each pass writes the up to 5 KiB just read.
                while (length != -1) {
                    outputStream.write(buffer, 0, length)
                    length = inputStream.read(buffer)
                }
                outputStream.flush()
            }
        }
        return true
    }
}
