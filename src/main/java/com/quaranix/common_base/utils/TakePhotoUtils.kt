/*
 * Lets the user pick photos or videos through two picker libraries, and builds OkHttp multipart
 * pieces for uploading files. Each dialog function shows a two-item ActionSheetDialog and attaches
 * a click handler. The handler starts either a TakePhoto capture or gallery pick, or a
 * PictureSelector screen, and then dismisses the dialog. PictureSelector results come back to the
 * activity under PictureConfig.CHOOSE_REQUEST, while TakePhoto results arrive through the
 * TakePhoto instance's own callbacks. The remaining helpers turn paths, Files or strings into
 * RequestBody or MultipartBody.Part values, format byte counts and set TakePhoto compression.
 */
package com.quaranix.common_base.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AdapterView

import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.compress.CompressConfig
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.XuNIUtils
import com.vondear.rxtool.RxPhotoTool
import com.vondear.rxtool.view.RxToast

import java.io.File
import java.text.DecimalFormat
import kotlin.math.pow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no fields, so calls share no state; each call builds its own dialog, selector or request
 * body.
 */
object TakePhotoUtils {
    /**
     * 拍照对话框选择框
     *
     * @param context context
     */
    fun takePhotoDialog(context: Context, takePhoto: TakePhoto) {
        // Item order matters: the click handler maps position 0 to the camera and every other
        // position to the gallery.
        val items = arrayOf("拍照", "相册")
        val dialog = ActionSheetDialog(context, items, null)
        // Bottom padding is added only when a virtual navigation bar is reported. It equals that
        // bar's height minus getBarHeight, and the context is cast to Activity only inside this
        // branch.
        if (XuNIUtils.getVirtualBarHeight(context) > 0) {
            dialog.padding(
                0, 0, 0, (
                        XuNIUtils.getVirtualBarHeight(context) - XuNIUtils.getBarHeight(
                            context as Activity))
            )
        }
        dialog.title("拍照或相册选择")
        dialog.titleTextSize_SP(12f)
        dialog.itemTextSize(14.5f)
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // There are only two items, so else covers position 1, and any other position
                // would also open the gallery.
                when (position) {
                    0 -> {
                        // 拍照
                        val imageUri = RxPhotoTool.createImagePathUri(context)
                        takePhoto.onPickFromCapture(imageUri)
                    }
                    else -> {
                        // 相册
                        takePhoto.onPickFromGallery()
                    }
                }
                // Dismissed after the pick has been started, on both branches.
                dialog.dismiss()
            }
        })
    }


    /**
     * 选择视频
     * 单选还是多选 type
     * 最少选多少 minImg
     * 最大能选多少  maxImg
     */
    fun takeVideo(activity: Activity, minImg: Int, maxImg: Int, type: Int) {
        // Opens the gallery filtered to video, with the camera tile, cropping and compression off.
        // minImg and maxImg bound the count, and type goes to selectionMode. Every PictureSelector
        // launch in this object uses the same CHOOSE_REQUEST code, so a caller cannot tell them
        // apart by request code alone.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofVideo())
            .theme(R.style.picture_default_style)
            .maxSelectNum(maxImg)
            .minSelectNum(minImg)
            .imageSpanCount(4)
            .selectionMode(type)
            .previewImage(true)
            .previewVideo(true)
            .enablePreviewAudio(true)
            .isCamera(false)
            .isZoomAnim(true)
            .enableCrop(false)
            .compress(false)
            .synOrAsy(true)
            .glideOverride(160, 160)
            .minimumCompressSize(100)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
    /**
     * 拍照对话框选择框
     *
     */
    fun takePhotoDialog(activity: Activity, selectList: List<LocalMedia>, maxImg: Int, type: Int) {
        // Same two items as the TakePhoto overload, but both branches launch PictureSelector on
        // the activity. They pass selectList so earlier picks show as already selected.
        val items = arrayOf("拍照", "相册")
        val dialog = ActionSheetDialog(activity, items, null)
        dialog.title("拍照或相册选择")
        dialog.titleTextSize_SP(12f)
        dialog.itemTextSize(14.5f)
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // Both branches compress with the same size threshold and fix the minimum count at
                // 1, whatever the caller wants; only maxImg and type come from the caller.
                when (position) {
                    0 -> {
                        // 拍照
                        PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)// 最小选择数量
                            .selectionMode(type)
                            .previewImage(true)
                            .previewVideo(true)
                            .compress(true)
                            .glideOverride(160, 160)
                            .selectionMedia(selectList)
                            .previewEggs(false)
                            .minimumCompressSize(1000) // 图片小于1000kb，不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    else -> {
                        // 相册
                        PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(type)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(false)
                            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                            .enableCrop(false)
                            .compress(true)
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .selectionMedia(selectList)
                            .minimumCompressSize(1000) // 图片小于1000kb，不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
                // Dismissed on both branches once the selector has been started; the selection
                // itself returns through the activity's result handling.
                dialog.dismiss()
            }
        })

    }

    /**
     * 拍照对话框选择框 图片或者视频
     *
     */
    fun takePhotoDialogPOrV(activity: Activity, selectList: List<LocalMedia>, maxImg: Int,type: Int) {
        // Here position 0 means video and any other position means images, unlike the camera-first
        // order of the other dialogs.
        val items = arrayOf("视频", "图片")
        val dialog = ActionSheetDialog(activity, items, null)
        dialog.title("视频或图片选择")
        dialog.titleTextSize_SP(12f)
        dialog.itemTextSize(14.5f)
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                when (position) {
                    // The video branch leaves compression off. Unlike the image branch, it does
                    // not pass selectList, so earlier picks are not preselected there.
                    0 -> {
                        // 视频
                        PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofVideo())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(type)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(true)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(false)
                            .glideOverride(160, 160)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    else -> {
                        // 图片
                        PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(type)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(true)
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .selectionMedia(selectList)
                            .minimumCompressSize(1000) // 图片小于1000kb，不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * 拍照对话框选择框
     *
     */
    fun takePhotoDialogJianqie(activity: Activity, selectList: List<LocalMedia>, maxImg: Int, type: Int) {
        // Cropping variant of the activity dialog: both branches enable cropping at a 3:2 ratio
        // with a free-style, draggable frame and grid shown, and leave compression off.
        val items = arrayOf("拍照", "相册")
        val dialog = ActionSheetDialog(activity,
            items, null)
        dialog.title("拍照或相册选择")
        dialog.titleTextSize_SP(12f)
        dialog.itemTextSize(14.5f)
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                when (position) {
                    0 -> {
                        // 拍照
                        PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(type)
                            .previewImage(true)//是否可预览图片
                            .previewVideo(true)//是否可预览视频
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(false)//是否显示拍照图标
                            .isZoomAnim(true) //图片列表点击 缩放效果 默认true
                            .enableCrop(true) // 是否裁剪
                            .compress(false) // 是否压缩
                            .synOrAsy(true) //同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)
                            .withAspectRatio(3, 2)
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .selectionMedia(selectList)
                            .isDragFrame(true) //是否拖动裁剪框(固定宽高)
                            .minimumCompressSize(100) // 图片小于100kb，不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)

                    }
                    else -> {
                        // 相册
                        PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxImg)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(type)
                            .previewImage(true)//是否可预览图片
                            .previewVideo(true)//是否可预览视频
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(false)//是否显示拍照图标
                            .isZoomAnim(true) //图片列表点击 缩放效果 默认true
                            .enableCrop(true) // 是否裁剪
                            .compress(false) // 是否压缩
                            .synOrAsy(true) //同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)//长度 像素
                            .withAspectRatio(3, 2)
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .selectionMedia(selectList)
                            .isDragFrame(true) //是否拖动裁剪框(固定宽高)
                            .minimumCompressSize(100) //最小压缩kb
                            .forResult(PictureConfig.CHOOSE_REQUEST)

                    }
                }
                dialog.dismiss()
            }
        })

    }

    /**
     * 拍照对话框选择框
     *
     * @param context context
     */
    fun takePhotoDialog(context: Context, takePhoto: TakePhoto, count: Int) {
        // Same dialog as the first overload but without the navigation-bar padding. The gallery
        // item asks TakePhoto for up to count images through onPickMultiple instead of a single
        // pick.
        val items = arrayOf("拍照", "相册")
        val dialog = ActionSheetDialog(context, items, null)
        dialog.title("拍照或相册选择")
        dialog.titleTextSize_SP(12f)
        dialog.itemTextSize(14.5f)
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                when (position) {
                    0 -> {
                        // 拍照
                        val imageUri = RxPhotoTool.createImagePathUri(context)
                        takePhoto.onPickFromCapture(imageUri)
                    }
                    else -> {
                        // 相册
                        takePhoto.onPickMultiple(count)//可设置多少张 也可调用单选方法
                    }
                }
                dialog.dismiss()
            }
        })
    }

    fun getImgPart(imgPath: String, name: String): MultipartBody.Part {
        val files = File(imgPath)
        val photoRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("image/*"), files)
        return MultipartBody.Part.createFormData(name, files.name, photoRequestBody)
    }


    /**
     * Accepts only .doc, .docx, .pdf, .xml, .bin or .txt. Anything else shows a toast and returns
     * null, so callers must handle a null part.
     */
    fun getFilePart(imgPath: String, name: String): MultipartBody.Part? {
        //添加文件
        val files = File(imgPath)
        val body: RequestBody

        // 没有扩展名时按非文档类型处理
        val dotIndex = files.name.lastIndexOf(".")
        // The check looks only at the text from the last dot on. For "Report.PDF" that is ".PDF",
        // lowercased below to ".pdf"; for "a.tar.gz" only ".gz" is checked, so it is rejected.
        val substring = if (dotIndex >= 0) files.name.substring(dotIndex, files.name.length) else ""
        val substringBix = substring.toLowerCase()
        if (substringBix == ".doc" || substringBix == ".docx" || substringBix == ".pdf" || substringBix == ".xml" || substringBix == ".bin" || substringBix == ".txt") {
            // The local name is not sent. The part is named with the current millisecond time plus
            // the lowercased extension, so Report.PDF goes up as <millis>.pdf.
            val fileName = System.currentTimeMillis()

            body = RequestBody.create(
                MediaType.parse("application/msword"),
                files
            )
            return MultipartBody.Part.createFormData(name, "$fileName$substringBix", body)
        } else {
            RxToast.normal("只能上传文档类型")
            return null
        }
    }


    /**
     * Builds a plain-text body for sending a string value as a form field next to file parts.
     */
    fun toRequestBodyOfText(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * 根据File 创建 RequestBody
     *
     * @param pFile 文件
     * @return
     */
    fun toRequestBodyOfImage(pFile: File): RequestBody {
        return RequestBody.create(MediaType.parse("image/*"), pFile)
    }

    fun getReadableFileSize(size: Long): String {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 from getting
        // zero or a negative number.
        if (size <= 0) {
            return "0"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the floored base-1024 exponent: 500 gives about 0.9, so 0 (B), and 1536
        // gives log10(1536)/log10(1024) ≈ 1.06, so 1 (KB).
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        val com = size / 1024.0.pow(digitGroups.toDouble())
        // The pattern groups thousands and keeps at most one decimal: 1536 becomes 1536/1024 = 1.5
        // and prints "1.5 KB", and 500 prints "500 B".
        return "${DecimalFormat("#,##0.#").format(com)} ${units[digitGroups]}"
    }


    fun configCompress(takePhoto: TakePhoto) {
        // The limits are parsed from string literals. The pixel cap is the larger of width and
        // height, here 800 since both are 800.
        val maxSize = Integer.parseInt("102400")
        val width = Integer.parseInt("800")
        val height = Integer.parseInt("800")
        val builder = CompressConfig.Builder()
        builder.setMaxSize(maxSize)
        builder.setMaxPixel(if (width >= height) width else height)
        // enableReserveRaw(true) asks TakePhoto to keep the original next to the compressed copy.
        // onEnableCompress then puts the config on the given instance, with true as its second
        // argument.
        builder.enableReserveRaw(true)
        val config = builder.create()
        takePhoto.onEnableCompress(config, true)
    }


}
