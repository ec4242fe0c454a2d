/*
 * Binds one grid cell of the media picker: a thumbnail or audio placeholder, a duration label, and
 * selection controls whose form depends on needPreview and showNum. Selection state lives in the
 * shared selectedList from BaseMediaPickerAdapter, and an item's order number is its index there
 * plus one. Each click handler edits selectedList in place and calls notifyItemChanged on cells
 * whose number shifts, so the next bind redraws them from the list. When max is 1, picking a new
 * item replaces the old one instead of reporting onMaxReached.
 */
package com.welrira.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.welrira.media.picker.R
import com.welrira.media.picker.model.MediaModel
import com.welrira.media.picker.model.MediaPickerParameter

/**
 * @Description: 媒体选择器适配器
 */
class MediaPickerAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) :
        BaseMediaPickerAdapter(parameter, listener, R.layout.media_picker_item) {

    /**
     * Holders are recycled, so every widget's visibility and text is reset on each bind rather
     * than left from a previous item.
     */
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // Adapter position of this item, compared with currentPosition below to mark the current
        // audio entry.
        val position = getItemPosition(item)

        val imageView2: QMUIRadiusImageView2 = holder.getView(R.id.mediaPicker_image)

        // Clearing Glide first cancels any image load still pending for a recycled holder, so it
        // cannot land in an audio cell.
        if (item.type == 3) {
            // 音频类型文件显示为配置的音频图标
            Glide.with(context).clear(imageView2)
            // The tint is applied only when a non-default colour resource is configured.
            if (parameter.audioIconColorRes != R.color.media_picker_audio_icon_default) {
                imageView2.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            imageView2.clearColorFilter()
            Glide.with(context)
                    .load(item.path)
                    .into(imageView2)
        }

        if (item.type == 2 || item.type == 3) {
            // Types 2 and 3 show durationTransform. Other types get an empty label so a recycled
            // cell drops an old duration.
            holder.setText(R.id.mediaPicker_duration, item.durationTransform)
        } else {
            holder.setText(R.id.mediaPicker_duration, "")
        }

        val checkboxContent: CheckBox = holder.getView(R.id.mediaPicker_checkbox)
        val checkArea: View = holder.getView(R.id.mediaPicker_checkArea)
        val numberBadge: TextView = holder.getView(R.id.mediaPicker_numberBadge)
        val imageNum: TextView = holder.getView(R.id.mediaPicker_imageNum)
        val ivAudioIcon: ImageView = holder.getView(R.id.mediaPicker_audioIcon)

        // All selection widgets start hidden, and the branches below reveal only the ones the
        // current mode uses.
        checkboxContent.visibility = View.GONE
        checkArea.visibility = View.GONE
        checkboxContent.isChecked = selectedList.contains(item)

        numberBadge.visibility = View.GONE
        imageNum.visibility = View.GONE

        // The order text is the 1-based index in selectedList, e.g. the third selected item shows
        // "3". Unselected items get an empty string.
        val selectPosition = selectedList.indexOf(item)
        val badgeText: String = if (selectPosition < 0) "" else (selectPosition + 1).toString()
        numberBadge.text = badgeText
        imageNum.text = if (selectPosition < 0) "" else (selectPosition + 1).toString()

        // The layout must give the badge a GradientDrawable background or this cast throws. The
        // stroke is 1dp in the configured border colour.
        val drawable = numberBadge.background as GradientDrawable
        drawable.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        numberBadge.background = drawable

        if (item.type == 3) {
            ivAudioIcon.visibility = View.VISIBLE
            // Only the cell at currentPosition gets the highlighted audio drawable.
            if (currentPosition == position) {
                ivAudioIcon.setImageResource(R.drawable.media_picker_audio_current)
            } else {
                ivAudioIcon.setImageResource(R.drawable.media_picker_audio_normal)
            }
        } else {
            ivAudioIcon.visibility = View.GONE
        }

        // With preview on, tapping the thumbnail asks the listener to preview the item, and
        // selection moves to a separate control.
        if (parameter.needPreview) {
            imageView2.setOnClickListener { listener.onPreview(imageView2, item) }

            if (parameter.showNum) {
                imageNum.visibility = View.VISIBLE
                // Toggles selection from the number label.
                imageNum.setOnClickListener {
                    if (selectedList.contains(item)) {
                        val position2 = selectedList.indexOf(item)
                        selectedList.removeAt(position2)
                        // Removing from the middle shifts later entries down by one, so each
                        // following item's cell is refreshed. For example, removing B from [A,B,C]
                        // refreshes C, which then shows 2.
                        for (i in position2 until selectedList.size) {
                            val mediaModel = selectedList[i]
                            notifyItemChanged(getItemPosition(mediaModel))
                        }

                        val badgeText2: String = ""
                        imageNum.text = badgeText2

                    } else {
                        // Below max the item is appended. At max, with max 1 the previous pick is
                        // swapped out; any other max reports onMaxReached and leaves the list
                        // unchanged.
                        if (selectedList.size < parameter.max) {
                            selectedList.add(item)
                        } else {
                            if (parameter.max != 1) {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }

                            // The old pick's position is read before clearing so its cell can be
                            // refreshed to drop its mark.
                            val lastIndex = getItemPosition(selectedList[0])
                            selectedList.clear()
                            selectedList.add(item)
                            notifyItemChanged(lastIndex)
                        }

                        // The new item is last in the list, so its number equals the list size.
                        // This cell's text is set directly rather than through a rebind.
                        imageNum.text = (selectedList.size).toString()
                    }
                }
            } else {
                // Without showNum, the same toggle rules run from the check area, and the checkbox
                // only mirrors the state.
                checkboxContent.visibility = View.VISIBLE
                checkArea.visibility = View.VISIBLE
                checkArea.setOnClickListener {
                    if (selectedList.contains(item)) {
                        val position2 = selectedList.indexOf(item)
                        selectedList.removeAt(position2)
                        for (i in position2 until selectedList.size) {
                            val mediaModel = selectedList[i]
                            notifyItemChanged(getItemPosition(mediaModel))
                        }
                        checkboxContent.isChecked = false
                    } else {
                        if (selectedList.size < parameter.max) {
                            selectedList.add(item)
                        } else {
                            if (parameter.max != 1) {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }

                            val lastIndex = getItemPosition(selectedList[0])
                            selectedList.clear()
                            selectedList.add(item)
                            notifyItemChanged(lastIndex)
                        }
                        checkboxContent.isChecked = true
                    }
                }
            }
        } else {
            // Without preview, the whole thumbnail acts as the selection control. The badge
            // appears only for selected items when showNum is on; otherwise the checkbox is shown.
            if (parameter.showNum) {
                if (selectedList.contains(item)) {
                    numberBadge.visibility = View.VISIBLE
                } else {
                    numberBadge.visibility = View.GONE
                }
            } else {
                checkboxContent.visibility = View.VISIBLE
            }

            imageView2.setOnClickListener {
                if (selectedList.contains(item)) {
                    val position2 = selectedList.indexOf(item)
                    selectedList.removeAt(position2)
                    for (i in position2 until selectedList.size) {
                        val mediaModel = selectedList[i]
                        notifyItemChanged(getItemPosition(mediaModel))
                    }
                    checkboxContent.isChecked = false
                    numberBadge.visibility = View.GONE
                } else {
                    if (selectedList.size < parameter.max) {
                        selectedList.add(item)
                    } else {
                        if (parameter.max != 1) {
                            listener.onMaxReached()
                            return@setOnClickListener
                        }

                        val lastIndex = getItemPosition(selectedList[0])
                        selectedList.clear()
                        selectedList.add(item)
                        notifyItemChanged(lastIndex)
                    }
                    checkboxContent.isChecked = true
                    // The badge text is set even when showNum is off, but the early return keeps
                    // the badge hidden in that mode.
                    numberBadge.text = selectedList.size.toString()
                    if (!parameter.showNum) {
                        return@setOnClickListener
                    }
                    numberBadge.visibility = View.VISIBLE
                }
            }
        }
    }
}
