/*
 * Binds one row of the picker list: a thumbnail or tinted audio icon, the name, a details line,
 * and selection controls that depend on two settings. With preview enabled, tapping the row asks
 * the listener for a preview, and selection moves to the number badge or the check overlay.
 * Without preview, tapping the row toggles selection. Every toggle edits the shared selection list
 * from the base adapter, whose order gives each item its displayed number, and redraws the rows
 * whose numbers shift.
 */
package com.welrira.media.picker.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.welrira.media.picker.R;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerConfig;
import com.welrira.media.picker.model.MediaPickerParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MediaPickerRowAdapter extends BaseMediaPickerAdapter {

    /**
     * Shared by all rows of this adapter to render the modified time as year.month.day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    public MediaPickerRowAdapter(@NonNull MediaPickerParameter parameter, @NonNull MediaPickerListener listener) {
        super(parameter, listener, R.layout.item_picker_row_layout);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, @NonNull final MediaModel item) {
        final QMUIRadiusImageView2 imageView = holder.getView(R.id.file_iv);
        // Audio has nothing to load, so any pending Glide request on this recycled view is
        // cleared, and the icon is tinted unless the configured color is the transparent one.
        if (item.getType() == MediaPickerConfig.TYPE_AUDIO) {
            Glide.with(getContext()).clear(imageView);
            if (getParameter().getAudioIconColorRes() != R.color.qmui_config_color_transparent) {
                int audioIconColor = ContextCompat.getColor(getContext(), getParameter().getAudioIconColorRes());
                imageView.setColorFilter(audioIconColor);
            }
        } else {
            // Removes a tint left over from an audio row that used this view earlier.
            imageView.clearColorFilter();
            Glide.with(getContext()).load(item.getPath()).into(imageView);
        }

        int titleId = R.id.file_title_tv;
        holder.setText(titleId, item.getName());

        StringBuffer desc = new StringBuffer();
        // Video and audio show their formatted duration; images and any other type show the pixel
        // size, e.g. width 1920 and height 1080 give 1920x1080.
        switch (item.getType()) {
            case MediaPickerConfig.TYPE_VIDEO:
            case MediaPickerConfig.TYPE_AUDIO:
                desc.append(item.getDurationTransform());
                break;
            case MediaPickerConfig.TYPE_IMAGE:
            default:
                desc.append(item.getWidth());
                desc.append("x");
                desc.append(item.getHeight());
                break;
        }
        // Date and size follow, each set off by two tabs.
        desc.append("\t\t").append(dateFormat.format(new Date(item.getLastModified()))).append("\t\t").append(item.getSizeTransform());
        holder.setText(R.id.file_desc_tv, desc.toString());

        final ConstraintLayout itemLayout = holder.getView(R.id.item_layout);

        final CheckBox checkBox = holder.getView(R.id.source_cb);
        final View selectView = holder.getView(R.id.checked_view);
        final TextView numberView = holder.getView(R.id.checked_number_tv);
        final ImageView typeIcon = holder.getView(R.id.type_icon_iv);

        // Light mode whitens the title and the check box tint and swaps the badge background.
        if (getParameter().isLight()) {
            holder.setTextColor(titleId, Color.WHITE);
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            numberView.setBackgroundResource(R.drawable.number_check_bg);
        }

        // Each bind first hides the check box, overlay and badge because views are recycled; the
        // branches below show only the controls their mode uses.
        checkBox.setVisibility(View.GONE);
        selectView.setVisibility(View.GONE);

        checkBox.setChecked(getSelectedList().contains(item));

        numberView.setVisibility(View.GONE);
        // The badge number is the item's 1-based place in the selection order, e.g. the third pick
        // shows 3; unselected items show an empty badge.
        int position = getSelectedList().indexOf(item);
        numberView.setText(position < 0 ? "" : String.valueOf(position + 1));

        if (item.getType() == MediaPickerConfig.TYPE_AUDIO) {
            typeIcon.setVisibility(View.VISIBLE);
            // getItemPosition finds this item's adapter position, so only the row at the
            // highlighted position shows the play drawable.
            typeIcon.setImageResource(getCurrentPosition() == getItemPosition(item) ?
                    R.drawable.file_pick_item_play_audio :
                    R.drawable.file_pick_item_pause_audio);
        } else {
            typeIcon.setVisibility(View.GONE);
        }

        if (getParameter().getNeedPreview()) {

            itemLayout.setOnClickListener(v -> getListener().onPreview(imageView, item));

            // Number mode: tapping the badge toggles selection while tapping the row still opens
            // the preview.
            if (getParameter().getShowNum()) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setOnClickListener(v -> {
                    if (getSelectedList().contains(item)) {
                        int pos = getSelectedList().indexOf(item);
                        getSelectedList().remove(pos);
                        // Removing an item shifts every later pick down one place, so their rows
                        // are redrawn to renumber; e.g. with A, B, C selected, removing A redraws
                        // B and C as 1 and 2.
                        for (int i = pos, l = getSelectedList().size(); i < l; i++) {
                            notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                        }
                        numberView.setText("");
                    } else {
                        // If the selection is full and max is 1, the new item replaces the old one
                        // and the old row is redrawn to drop its mark. For a larger max, the
                        // listener is told and nothing changes.
                        if (getSelectedList().size() >= getParameter().getMax()) {
                            if (getParameter().getMax() == 1) {
                                // 单选时直接替换已选项
                                int index = getItemPosition(getSelectedList().get(0));
                                getSelectedList().clear();
                                getSelectedList().add(item);
                                notifyItemChanged(index);
                            } else {
                                getListener().onMaxReached();
                                return;
                            }
                        } else {
                            getSelectedList().add(item);
                        }
                        // The item was appended last, so the list size equals its number.
                        numberView.setText(String.valueOf(getSelectedList().size()));
                    }
                });
            } else {
                // Check mode: the check overlay takes the selection tap, leaving the row tap for
                // preview.
                checkBox.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.VISIBLE);
                selectView.setOnClickListener(v -> {
                    if (getSelectedList().contains(item)) {
                        int pos = getSelectedList().indexOf(item);
                        getSelectedList().remove(pos);
                        for (int i = pos, l = getSelectedList().size(); i < l; i++) {
                            notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                        }
                        checkBox.setChecked(false);
                    } else {
                        if (getSelectedList().size() >= getParameter().getMax()) {
                            if (getParameter().getMax() == 1) {
                                // 单选时直接替换已选项
                                int index = getItemPosition(getSelectedList().get(0));
                                getSelectedList().clear();
                                getSelectedList().add(item);
                                notifyItemChanged(index);
                            } else {
                                getListener().onMaxReached();
                                return;
                            }
                        } else {
                            getSelectedList().add(item);
                        }
                        checkBox.setChecked(true);
                    }
                });
            }

        } else {

            // Without preview only one indicator is shown, and the whole row toggles selection
            // using the same remove, replace and limit rules as above.
            if (getParameter().getShowNum()) {
                numberView.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }

            itemLayout.setOnClickListener(v -> {
                if (getSelectedList().contains(item)) {
                    int pos = getSelectedList().indexOf(item);
                    getSelectedList().remove(pos);
                    for (int i = pos, l = getSelectedList().size(); i < l; i++) {
                        notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                    }
                    // Both indicators are updated because which one is visible was decided above
                    // by the number setting.
                    checkBox.setChecked(false);
                    numberView.setText("");
                } else {
                    if (getSelectedList().size() >= getParameter().getMax()) {
                        if (getParameter().getMax() == 1) {
                            // 单选时直接替换已选项
                            int index = getItemPosition(getSelectedList().get(0));
                            getSelectedList().clear();
                            getSelectedList().add(item);
                            notifyItemChanged(index);
                        } else {
                            getListener().onMaxReached();
                            return;
                        }
                    } else {
                        getSelectedList().add(item);
                    }
                    checkBox.setChecked(true);
                    numberView.setText(String.valueOf(getSelectedList().size()));
                }
            });
        }

    }
}
