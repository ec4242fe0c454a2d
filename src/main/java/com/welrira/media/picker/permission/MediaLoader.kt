/*
 * Queries the device's MediaStore for images, videos and audio, filters each row by whether the
 * file exists, its folder, its byte size and, for video and audio, its duration, and turns the
 * rows that pass into MediaModel objects. Each loader fills in default MIME types when given an
 * empty list. It then walks the cursor on a new background thread and posts the finished list to
 * the main looper, so the callback runs on the UI thread. The query selection comes from
 * buildSelection and its arguments are the same MIME type list, so the two must stay the same
 * length. The size, duration and image-size helpers serve the loaders and can also be called
 * directly, as can the media scanner notification.
 */
package com.welrira.media.picker.permission

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.Size

import androidx.exifinterface.media.ExifInterface

import com.welrira.media.picker.model.MediaMimeType
import com.welrira.media.picker.model.MediaModel

import java.io.File
import java.math.BigDecimal
import java.util.Locale

import kotlin.concurrent.thread

object MediaLoader{

    /**
     * Loads images newest-modified first and delivers them through callback on the main thread; a
     * null context returns without ever calling callback. A maxSize of -1 disables the upper size
     * bound, and a non-empty folder must equal the file's parent directory path exactly.
     */
    @JvmStatic
    fun loadImages(context: Context?,mimeTyp:ArrayList<String>,minSize:Int,maxSize:Int,folder:String,callback: (ArrayList<MediaModel>) -> Unit){
        context?:return
        if (mimeTyp.isEmpty()) {
            // The defaults are added to the caller's own list, so the caller sees them after this
            // call.
            mimeTyp.addAll(MediaMimeType.IMAGE_DEFAULT)
        }
        val task = fun(){
            val list = arrayListOf<MediaModel>()
            val projection = arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT)
            val selection = if (mimeTyp.isEmpty()) null else buildSelection(mimeTyp)
            // The selection has one placeholder per MIME type and the type list doubles as the
            // selection arguments, which keeps their counts equal.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, mimeTyp.toTypedArray(),
                "${MediaStore.Images.Media.DATE_MODIFIED} desc"
            )
            // When the query returns null, nothing is posted and callback is never invoked.
            if(cursor != null) cursor.use {
                while(cursor.moveToNext()){
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    val file = File(path)
                    // Rows whose file is no longer on disk are skipped.
                    if(!file.exists())continue
                    if(folder.length >0 && folder != file.parent)continue
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    if(size<minSize)continue
                    if(maxSize != -1 && size>maxSize)continue
                    val model = MediaModel()
                    model.path = path
                    model.name = file.name
                    model.size = size
                    model.sizeTransform = formatSize(size)
                    var width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    var height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    if ((width == 0 || height == 0)) {//宽高缺失时从图片文件读取
                        // getImageSize corrects for EXIF rotation and returns 0x0 on failure, so a
                        // model can still end up with zero dimensions.
                        getImageSize(path).apply {
                            width = this.width
                            height = this.height
                        }
                    }
                    model.width = width
                    model.height = height
                    model.lastModified = file.lastModified()
                    list.add(model)
                }
                // Posting to the main looper makes callback run on the UI thread even though the
                // query ran on a worker thread.
                Handler(Looper.getMainLooper()).post{
                    callback(list)
                }
            }
        }
        // Each call starts a fresh thread, so concurrent calls run independently and their
        // callbacks may arrive in any order.
        thread(block = task)
    }

    /**
     * Follows the same flow as loadImages, but for videos. Models are tagged with type 2 and carry
     * the duration and its formatted text. Width and height come straight from the cursor with no
     * fallback to the file.
     */
    @JvmStatic
    fun loadVideos(context: Context?, mimeTyp:ArrayList<String>, minSize:Int, maxSize:Int, folder:String, callback: (ArrayList<MediaModel>) -> Unit){
        context?:return
        if (mimeTyp.isEmpty()) {
            mimeTyp.addAll(MediaMimeType.VIDEO_DEFAULT)
        }
        val task = fun(){
            val list = arrayListOf<MediaModel>()
            val projection = arrayOf(MediaStore.Video.Media.DATA,MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,MediaStore.Video.Media.DURATION)
            val selection = if (mimeTyp.isEmpty())null else buildSelection(mimeTyp)
            val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                mimeTyp.toTypedArray(),
                "${MediaStore.Video.Media.DATE_MODIFIED} desc"
            )
            if (cursor != null) cursor.use {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                    val file = File(path)
                    if (!file.exists())continue
                    if(folder.length >0 && folder != file.parent)continue
                    val size =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                    if(size<minSize)continue
                    if(maxSize != -1 && size>maxSize)continue
                    val duration =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                    // Clips of 1000 ms or less are dropped, including rows whose duration is 0.
                    if (duration <= 1000)continue
                    val model = MediaModel()
                    model.path = path
                    model.name = file.name
                    model.size = size
                    model.sizeTransform = formatSize(size)
                    model.duration = duration
                    model.durationTransform = formatDuration(duration)
                    model.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH))
                    model.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT))
                    model.lastModified = file.lastModified()
                    model.type = 2
                    list.add(model)
                }
                Handler(Looper.getMainLooper()).post{
                    callback(list)
                }
            }
        }
        thread(block = task)
    }

    /**
     * Follows the same flow for audio and tags models with type 3. No width or height are read.
     */
    @JvmStatic
    fun loadAudios(context: Context?,mimeTyp:ArrayList<String>,minSize:Int,maxSize:Int,folder:String,callback: (ArrayList<MediaModel>) -> Unit){
        context?:return
        if (mimeTyp.isEmpty()) {
            mimeTyp.addAll(MediaMimeType.AUDIO_DEFAULT)
        }
        val task = fun(){
            val list = arrayListOf<MediaModel>()
            var selection: String? = null
            val projection = arrayOf(MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.SIZE,MediaStore.Audio.Media.DURATION)
            if (mimeTyp.isNotEmpty()) {
                selection = buildSelection(mimeTyp)
            }
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, mimeTyp.toTypedArray(),
                "${MediaStore.Audio.Media.DATE_MODIFIED} desc"
            )
            if(cursor != null) cursor.use {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    val file = File(path)
                    if(!file.exists())continue
                    if(folder.length >0 && folder != file.parent)continue
                    val size =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                    if(size<minSize)continue
                    if(maxSize != -1 && size>maxSize)continue
                    val duration =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                    if (duration <= 1000)continue

                    val model = MediaModel()
                    model.path = path
                    model.name = file.name
                    model.size = size
                    model.sizeTransform = formatSize(size)
                    model.duration = duration
                    model.durationTransform = formatDuration(duration)
                    model.lastModified = file.lastModified()
                    model.type = 3
                    list.add(model)
                }
                Handler(Looper.getMainLooper()).post{
                    callback(list)
                }
            }
        }
        thread(block = task)
    }

    /**
     * Joins one MIME_TYPE=? term per type with "or", so three types give "mime_type=? or
     * mime_type=? or mime_type=?", matching the three selection arguments.
     */
    private fun buildSelection(mimeTypes: ArrayList<String>):String{
        //构建查询条件
        val buffer = StringBuffer()
        buffer.append(MediaStore.Files.FileColumns.MIME_TYPE)
        val size = mimeTypes.size - 1
        // For n types, n-1 "=? or" pieces are appended before the final "=?"; with two types the
        // loop runs once.
        for (index in 0 until size) {
            buffer.append("=? or ")
            buffer.append(MediaStore.Files.FileColumns.MIME_TYPE)
        }
        buffer.append("=?")
        return buffer.toString()
    }

    /**
     * Reads only the file header (inJustDecodeBounds), so no pixel memory is allocated. It then
     * swaps width and height when the EXIF orientation is 90 or 270 degrees, so a 4000x3000 image
     * tagged ROTATE_90 yields Size(3000, 4000). Any exception, such as an unreadable file, gives
     * Size(0, 0).
     */
    @JvmStatic
    fun getImageSize(path:String):Size{
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val exifInterface = ExifInterface(path)
            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270 -> {
                    return Size(options.outHeight,options.outWidth)
                }
            }
            return Size(options.outWidth,options.outHeight)
        }catch (e: Exception) {
            log("获取图片大小异常")
            return Size(0,0)
        }
    }

    private fun log(message:String){
        Log.d("MediaUtils",message)
    }

    /**
     * Returns silently for a null context or a null or empty path. Otherwise it asks the media
     * scanner to index the file and, once that completes, broadcasts the scan-file intent carrying
     * the resulting content URI.
     */
    @JvmStatic
    fun notifyMediaScanner(context: Context?, path:String?){
        context?:return
        path?:return
        if(path.isEmpty())return
        MediaScannerConnection.scanFile(context, arrayOf(path),null){ _,uri ->
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = uri
            })
        }
    }

    /**
     * Uses 1024-based units and rounds half up to two decimals. Converting back to Double drops
     * trailing zeros, so 1536 gives "1.5KB" and 5,000,000 gives "4.77MB". Zero or negative sizes
     * give "0B".
     */
    @JvmStatic
    fun formatSize(size:Long):String{
        if(size <=0)return "0B"
        if(size < 1024){
            return "${size}B"
        }else if(size < 1024 * 1024){
            val kb = BigDecimal(size.toDouble() / 1024).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble()
            return "${kb}KB"
        }else if(size < 1024 * 1024 * 1024){
            val mb = BigDecimal(size.toDouble() / (1024 * 1024)).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble()
            return "${mb}MB"
        }else{
            val gb = BigDecimal(size.toDouble() / (1024 * 1024 * 1024)).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble()
            return "${gb}GB"
        }
    }

    /**
     * Formats milliseconds as mm:ss up to and including one hour, so 3,600,000 gives "60:00".
     * Longer values use hh:mm:ss, so 3,725,000 gives "01:02:05". Integer division drops partial
     * seconds, so 125,900 gives "02:05".
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        val second = duration / 1000
        val minutes = second / 60
        return if (duration <= 1000 * 60 * 60) {
            String.format(Locale.CHINA, "%02d:%02d", minutes, second % 60)
        } else {
            val hour = minutes / 60
            String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minutes % 60, second % 60)
        }
    }
}
