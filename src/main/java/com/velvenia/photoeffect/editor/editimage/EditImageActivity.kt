/*
 * Keeps two bitmaps: bitmap, the committed photo, and shown, whatever the image view currently
 * displays, with every display change going through show. Each open* function prepares one of
 * three shared panel views (list, seek bar or option row), then openTool installs a Callback in
 * panel. That callback's onApply takes the tool's result and its onCancel removes the overlay,
 * redisplays bitmap and restores the tool row. Tool buttons are built in onCreate only for
 * *_feature extras that are true. Save checks storage permission, applies any open tool, writes
 * only if something changed, and always returns through leave.
 */
package com.velvenia.photoeffect.editor.editimage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvenia.photoeffect.R
import com.velvenia.photoeffect.editor.editimage.callback.Callback
import com.velvenia.photoeffect.editor.editimage.crop.aspect.AspectPreset
import com.velvenia.photoeffect.editor.editimage.crop.aspect.AspectRatio
import com.velvenia.photoeffect.editor.editimage.exclusion.PermissionUtil
import com.velvenia.photoeffect.editor.editimage.exclusion.ViewExclusion
import com.velvenia.photoeffect.editor.editimage.filter.holder.FilterViewHolder
import com.velvenia.photoeffect.editor.editimage.filter.holder.ImageViewHolder
import com.velvenia.photoeffect.image.ImageUtils
import com.velvenia.photoeffect.sticker.DeleteIconEvent
import com.velvenia.photoeffect.sticker.DrawableSticker
import com.velvenia.photoeffect.sticker.FlipIconEvent
import com.velvenia.photoeffect.sticker.ScaleIconEvent
import com.velvenia.photoeffect.sticker.StickerIcon
import com.velvenia.photoeffect.sticker.StickerView
import com.velvenia.photoeffect.utils.ActivityHelper

import java.io.FileOutputStream

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Edits one photo (source_path) with the tools its *_feature extras switch on. A tool shows its
 * result on the photo until Apply keeps it or Cancel drops it; Save writes the kept result as a
 * JPEG to output_path. The caller gets RESULT_OK with is_image_edited, output_path and source_path.
 */
class EditImageActivity : AppCompatActivity() {
    companion object {
        /** Opens the editor for the caller's result, request 9. */
        @JvmStatic
        fun start(activity: Activity, intent: Intent) = activity.startActivityForResult(intent, 9)

        /**
         * The only permission checked before writing; the result handler re-checks it rather than
         * reading the request code.
         */
        private val STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Index 0 is the identity, and openFilter shows bitmap itself for it, so applying Normal
     * counts as no change. Offsets are in the 0..255 channel range, so invert maps each channel c
     * to 255 − c (200 becomes 55) and keeps alpha.
     */
    private val filters = listOf(
        R.string.editor_normal to ColorMatrix(),
        R.string.editor_mono to ColorMatrix().apply { setSaturation(0f) },
        R.string.editor_sepia to ColorMatrix(floatArrayOf(.393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)),
        R.string.editor_cool to ColorMatrix().apply { setScale(.85f, 1f, 1.2f, 1f) },
        R.string.editor_warm to ColorMatrix().apply { setScale(1.2f, 1.05f, .85f, 1f) },
        R.string.editor_invert to ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)),
    )

    private lateinit var imgPhoto: ImageView
    private lateinit var flPhoto: FrameLayout
    private lateinit var llPanel: View
    private lateinit var hsTools: View
    private lateinit var tvTool: TextView
    private lateinit var rvItems: RecyclerView
    private lateinit var sbValue: SeekBar
    private lateinit var hsOptions: View
    private lateinit var llOptions: LinearLayout
    private var sourcePath: String? = null
    private var outputPath: String? = null

    /** The photo with every applied change. */
    private lateinit var bitmap: Bitmap
    /** What the open tool shows; applying it makes it the photo. */
    private lateinit var shown: Bitmap
    /**
     * Set only when Apply replaces bitmap with a different object; it decides whether Save writes
     * a file and what is_image_edited reports.
     */
    private var edited = false
    /** The open tool: onApply applies it, onCancel cancels it. */
    private var panel: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked only when the caller asks for it.
        if (intent.getBooleanExtra("force_portrait", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_edit_image)
        imgPhoto = findViewById(R.id.imgPhoto)
        flPhoto = findViewById(R.id.flPhoto)
        llPanel = findViewById(R.id.llPanel)
        hsTools = findViewById(R.id.hsTools)
        tvTool = findViewById(R.id.tvTool)
        rvItems = findViewById(R.id.rvItems)
        sbValue = findViewById(R.id.sbValue)
        hsOptions = findViewById(R.id.hsOptions)
        llOptions = findViewById(R.id.llOptions)
        // One horizontal list is shared by the filter and sticker tools, and each replaces the
        // adapter when opened.
        rvItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Sliding the bars must not start the system back gesture.
        ViewExclusion(sbValue)

        sourcePath = intent.getStringExtra("source_path")
        outputPath = intent.getStringExtra("output_path")
        bitmap = ImageUtils.loadRotatedBitmap(sourcePath)
        // shown must be set before any tool runs, because rotate builds on shown.
        show(bitmap)

        findViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.llSave).setOnClickListener { save() }
        // panel is null while no tool is open, so Apply and Cancel then do nothing.
        findViewById<View>(R.id.tvApply).setOnClickListener { panel?.onApply() }
        findViewById<View>(R.id.tvCancel).setOnClickListener { panel?.onCancel() }

        // Each entry holds the extra that enables a tool, its label and its opener; the list order
        // is the button order.
        val tools = listOf<Triple<String, Int, () -> Unit>>(
            Triple("filter_feature", R.string.editor_filter, ::openFilter),
            Triple("rotate_feature", R.string.editor_rotate, ::openRotate),
            Triple("crop_feature", R.string.editor_crop, ::openCrop),
            Triple("brightness_feature", R.string.editor_brightness) {
                // -100..+100 added to each colour channel
                openSeek(R.string.editor_brightness, 200, 100) { progress ->
                    val offset = (progress - 100).toFloat()
                    // The bar runs 0..200 from 100, so progress 150 gives an offset of +50 and a
                    // red value of 100 becomes 150; results clamp at 255.
                    colored(bitmap, ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, offset, 0f, 1f, 0f, 0f, offset, 0f, 0f, 1f, 0f, offset, 0f, 0f, 0f, 1f, 0f)))
                }
            },
            Triple("saturation_feature", R.string.editor_saturation) {
                // Progress over 100 gives the saturation factor: 0 is grey, 100 is unchanged, 200
                // is doubled.
                openSeek(R.string.editor_saturation, 200, 100) { progress -> colored(bitmap, ColorMatrix().apply { setSaturation(progress / 100f) }) }
            },
            Triple("beauty_feature", R.string.editor_beauty) { openSeek(R.string.editor_beauty, 100, 0) { progress -> smooth(bitmap, progress) } },
            Triple("sticker_feature", R.string.sticker, ::openSticker),
        )
        // A tool whose extra is absent or false gets no button.
        for ((extra, label, open) in tools) {
            if (intent.getBooleanExtra(extra, false)) {
                button(findViewById(R.id.llTools), label, open)
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open tool without applying it, else leaves without saving.
        val open = panel
        if (open != null) {
            open.onCancel()
        } else {
            leave(false)
        }
    }

    /**
     * Retries save once the grant is in place; if it is denied, nothing happens and the editor
     * stays open.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PermissionUtil.hasPermissions(this, STORAGE)) {
            save()
        }
    }

    private fun save() {
        // Without permission, save returns here and is re-entered from onRequestPermissionsResult.
        if (!PermissionUtil.hasPermissions(this, STORAGE)) {
            ActivityCompat.requestPermissions(this, STORAGE, 1)
            return
        }
        // A tool still open is applied first, as if Apply had been pressed, so its preview is
        // kept.
        panel?.onApply()
        // When nothing changed no file is written, but output_path is still returned, with
        // is_image_edited false.
        if (edited) {
            FileOutputStream(outputPath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        leave(edited)
    }

    private fun leave(changed: Boolean) {
        // The result is always RESULT_OK, even from Back, so the caller tells the outcomes apart
        // by is_image_edited.
        setResult(
            RESULT_OK,
            Intent().putExtra("source_path", sourcePath).putExtra("output_path", outputPath).putExtra("is_image_edited", changed)
        )
        finish()
    }

    /**
     * Every tool reads shown as its result, so each display change must go through here to keep
     * the two in step.
     */
    private fun show(image: Bitmap) {
        shown = image
        imgPhoto.setImageBitmap(image)
    }

    private fun button(parent: LinearLayout, label: Int, onClick: () -> Unit) {
        val view = TextView(this)
        view.setText(label)
        view.setTextColor(ContextCompat.getColor(this, R.color.black_color))
        view.gravity = Gravity.CENTER
        // 40 is in pixels, not scaled by density.
        view.setPadding(40, 0, 40, 0)
        view.setOnClickListener { onClick() }
        parent.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows the tool's panel (content is its list, bar or buttons) and the overlay on the photo.
     * Apply makes result() the photo; a result that is the photo itself counts as no change.
     */
    private fun openTool(label: Int, content: View, overlay: View?, result: () -> Bitmap) {
        // Each tool starts from the committed photo, dropping any preview still on screen.
        show(bitmap)
        tvTool.setText(label)
        // Only content stays visible; a view that is not one of the three hides them all.
        for (view in listOf(rvItems, sbValue, hsOptions)) {
            view.visibility = if (view == content) View.VISIBLE else View.GONE
        }
        // The overlay (crop rectangle or stickers) sits on the photo until onCancel removes it.
        overlay?.let { flPhoto.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        llPanel.visibility = View.VISIBLE
        hsTools.visibility = View.GONE
        panel = object : Callback {
            override fun onApply() {
                val applied = result()
                // This is an identity check. Tools return bitmap itself for no change (a slider at
                // its start, Normal, a full-size crop, no stickers). Rotating left then right
                // still yields a new object, so it counts as an edit.
                if (applied !== bitmap) {
                    bitmap = applied
                    edited = true
                }
                // The teardown is shared with Cancel; because bitmap was updated first, the
                // applied result is what gets redisplayed.
                onCancel()
            }

            override fun onCancel() {
                overlay?.let { flPhoto.removeView(it) }
                show(bitmap)
                llPanel.visibility = View.GONE
                hsTools.visibility = View.VISIBLE
                panel = null
            }
        }
    }

    /**
     * An adapter over positions 0 until count; bind gets only the holder and position, with no
     * item data.
     */
    private fun <H : RecyclerView.ViewHolder> items(count: Int, layout: Int, makeHolder: (View) -> H, bind: (H, Int) -> Unit) =
        object : RecyclerView.Adapter<H>() {
            override fun getItemCount() = count
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = makeHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
            override fun onBindViewHolder(holder: H, position: Int) = bind(holder, position)
        }

    private fun openFilter() {
        // Makes a 128 px wide thumbnail at the photo's ratio, so 4000×3000 gives 128×96. max(1, …)
        // keeps a very wide photo from reaching height 0; 1000×5 would give 0, raised to 1.
        val thumb = Bitmap.createScaledBitmap(bitmap, 128, max(1, 128 * bitmap.height / bitmap.width), true)
        rvItems.adapter = items(filters.size, R.layout.item_filter, ::FilterViewHolder) { holder, i ->
            holder.imageView.setImageBitmap(colored(thumb, filters[i].second))
            holder.nameView.setText(filters[i].first)
            // Filters are applied to bitmap, not shown, so picking another filter replaces the
            // last one instead of stacking.
            holder.itemView.setOnClickListener { show(if (i == 0) bitmap else colored(bitmap, filters[i].second)) }
        }
        // The result is whatever is displayed when Apply is pressed.
        openTool(R.string.editor_filter, rvItems, null) { shown }
    }

    private fun openRotate() {
        llOptions.removeAllViews()
        for ((label, degrees) in listOf(R.string.editor_rotate_left to -90f, R.string.editor_rotate_right to 90f)) {
            button(llOptions, label) {
                // Rotates shown, so clicks stack: right twice gives 180°. A 90° turn swaps width
                // and height.
                show(Bitmap.createBitmap(shown, 0, 0, shown.width, shown.height, Matrix().apply { setRotate(degrees) }, true))
            }
        }
        openTool(R.string.editor_rotate, hsOptions, null) { shown }
    }

    private fun openCrop() {
        // A new view each time the tool opens; its rectangle is set once onSizeChanged gives it a
        // size.
        val crop = CropView()
        llOptions.removeAllViews()
        for (preset in AspectPreset.values()) {
            button(llOptions, preset.labelRes) { crop.setRatio(preset.aspectRatio) }
        }
        openTool(R.string.editor_crop, hsOptions, crop) { crop.cropOf(bitmap) }
    }

    /** The bar runs from 0 to max; at start the photo is unchanged. */
    private fun openSeek(label: Int, max: Int, start: Int, effect: (Int) -> Bitmap) {
        // The old listener is cleared first so setting max and progress does not fire the previous
        // tool's effect.
        sbValue.setOnSeekBarChangeListener(null)
        sbValue.max = max
        sbValue.progress = start
        sbValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // At the start value bitmap itself is shown, so Apply there counts as no change.
                show(if (progress == start) bitmap else effect(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        openTool(label, sbValue, null) { shown }
    }

    private fun openSticker() {
        val stickers = StickerView(this, null)
        stickers.setIcons(listOf(
            StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_close), 0).apply { iconEvent = DeleteIconEvent() },
            StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_flip), 1).apply { iconEvent = FlipIconEvent() },
            StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_scale), 3).apply { iconEvent = ScaleIconEvent() },
        ))
        // Lists the file names in the emoji asset folder; !! throws if the list is null.
        val names = assets.list("emoji")!!
        ActivityHelper.sortNames(names, "_")
        val emoji = { i: Int -> Drawable.createFromStream(assets.open("emoji/" + names[i]), null)!! }
        rvItems.adapter = items(names.size, R.layout.item_image, ::ImageViewHolder) { holder, i ->
            holder.imageView.setImageDrawable(emoji(i))
            // Each sticker gets its own drawable: the sticker sets its bounds when drawn.
            holder.itemView.setOnClickListener { stickers.addSticker(DrawableSticker(emoji(i))) }
        }
        openTool(R.string.sticker, rvItems, stickers) {
            // With no stickers, the photo itself is returned, so nothing counts as edited.
            if (stickers.stickerCount == 0) {
                bitmap
            } else {
                // Drawn from the view's coordinates into the photo's pixels, without the selection frame.
                val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(out)
                // The inverse of the image matrix maps view points to photo pixels: at scale 0.5
                // with a 20 px x offset, view point (120, 100) lands on pixel (200, 200).
                canvas.concat(Matrix().also { imgPhoto.imageMatrix.invert(it) })
                stickers.setLocked(true)
                stickers.draw(canvas)
                out
            }
        }
    }

    private fun colored(src: Bitmap, matrix: ColorMatrix): Bitmap {
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        // The source is never changed; the filtered pixels go into a new bitmap of the same size.
        Canvas(out).drawBitmap(src, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    /** Skin smoothing: a blur (three halvings scaled back up) laid over the photo, up to 70% at full strength. */
    private fun smooth(src: Bitmap, strength: Int): Bitmap {
        var blur = src
        // 1000×800 becomes 500×400, then 250×200, then 125×100; filtered scaling back up blurs it.
        // max(1, …) avoids a zero size, which createScaledBitmap rejects.
        repeat(3) { blur = Bitmap.createScaledBitmap(blur, max(1, blur.width / 2), max(1, blur.height / 2), true) }
        val out = src.copy(Bitmap.Config.ARGB_8888, true)
        // Strength 0..100 maps to alpha 0..180 of 255, so 50 gives 90.
        Canvas(out).drawBitmap(Bitmap.createScaledBitmap(blur, src.width, src.height, true), 0f, 0f, Paint().apply { alpha = strength * 180 / 100 })
        return out
    }

    /**
     * The crop rectangle over the shown photo: dragged inside it moves, dragged by its bottom-right
     * handle it is sized, keeping the chosen ratio (none for FREE, the photo's own for FIT_IMAGE).
     */
    private inner class CropView : View(this@EditImageActivity) {
        /**
         * The photo's bounds in view coordinates; the touch code keeps rect inside it.
         */
        private val image = RectF()
        private val rect = RectF()
        /**
         * The crop ratio as width over height; 0 means free.
         */
        private var ratio = 0f
        private var lastX = 0f
        private var lastY = 0f
        private var resizing = false
        private var moving = false
        /**
         * 24 dp, used as the touch radius of the resize corner and as the smallest width.
         */
        private val handle = 24 * resources.displayMetrics.density
        private val line = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 2 * resources.displayMetrics.density }
        private val shade = Paint().apply { color = 0x99000000.toInt() }
        private val dot = Paint().apply { color = Color.WHITE }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Maps bitmap's bounds through the view's matrix; bitmap is also what is shown here,
            // because openTool displays it.
            image.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            imgPhoto.imageMatrix.mapRect(image)
            // Starts free, covering the whole photo.
            setRatio(AspectPreset.FREE.aspectRatio)
        }

        /** The largest rectangle of the ratio, in the middle of the photo. */
        fun setRatio(aspect: AspectRatio) {
            ratio = when {
                // A positive x gives x/y, so 16:9 is about 1.78; a negative x takes the photo's
                // own ratio; 0 is free.
                aspect.aspectX > 0 -> aspect.aspectX.toFloat() / aspect.aspectY
                aspect.aspectX < 0 -> image.width() / image.height()
                else -> 0f
            }
            // For a photo shown at 800×600 with ratio 1, w = min(800, 600) = 600 and h = 600,
            // centred, so left is 100.
            val w = if (ratio == 0f) image.width() else min(image.width(), image.height() * ratio)
            val h = if (ratio == 0f) image.height() else w / ratio
            rect.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2)
            invalidate()
        }

        /** The photo's pixels under the rectangle; the photo itself when that is all of it. */
        fun cropOf(photo: Bitmap): Bitmap {
            // Maps the view rectangle back to photo pixels and rounds it.
            val area = RectF(rect)
            Matrix().also { imgPhoto.imageMatrix.invert(it) }.mapRect(area)
            val pixels = Rect()
            area.round(pixels)
            // Intersecting clamps the rectangle to the bitmap. No overlap, or the full bounds,
            // returns the photo itself, which is no change.
            if (!pixels.intersect(0, 0, photo.width, photo.height) || pixels == Rect(0, 0, photo.width, photo.height)) {
                return photo
            }
            return Bitmap.createBitmap(photo, pixels.left, pixels.top, pixels.width(), pixels.height())
        }

        override fun onDraw(canvas: Canvas) {
            // The top and bottom bands span the full width, and the side bands only rect's height,
            // so the bands never overlap.
            canvas.drawRect(image.left, image.top, image.right, rect.top, shade)
            canvas.drawRect(image.left, rect.bottom, image.right, image.bottom, shade)
            canvas.drawRect(image.left, rect.top, rect.left, rect.bottom, shade)
            canvas.drawRect(rect.right, rect.top, image.right, rect.bottom, shade)
            canvas.drawRect(rect, line)
            canvas.drawCircle(rect.right, rect.bottom, handle / 2, dot)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch within the handle radius of the bottom-right corner resizes, one
                    // inside the rectangle moves it, and any other touch does neither.
                    resizing = hypot(event.x - rect.right, event.y - rect.bottom) < handle
                    moving = !resizing && rect.contains(event.x, event.y)
                }
                MotionEvent.ACTION_MOVE -> if (resizing) {
                    // Width is kept between the handle size and the room left to the photo's right
                    // edge.
                    var w = min(max(event.x - rect.left, handle), image.right - rect.left)
                    // A fixed ratio derives the height from the width; free mode follows the
                    // finger with the same clamps.
                    var h = if (ratio > 0) w / ratio else min(max(event.y - rect.top, handle), image.bottom - rect.top)
                    // Only a fixed ratio can pass the bottom, since free height is already
                    // clamped. With ratio 1, top 500, bottom 600 and w 200, h becomes 100 and w
                    // becomes 100.
                    if (rect.top + h > image.bottom) {
                        h = image.bottom - rect.top
                        w = h * ratio
                    }
                    rect.right = rect.left + w
                    rect.bottom = rect.top + h
                } else if (moving) {
                    // Each delta is clamped so the rectangle stays inside the photo.
                    rect.offset(
                        min(max(event.x - lastX, image.left - rect.left), image.right - rect.right),
                        min(max(event.y - lastY, image.top - rect.top), image.bottom - rect.bottom)
                    )
                }
            }
            // Updated on every event, including the press, so the first move measures from the
            // touch-down point.
            lastX = event.x
            lastY = event.y
            invalidate()
            // Consuming every event keeps the whole gesture on this view.
            return true
        }
    }
}
