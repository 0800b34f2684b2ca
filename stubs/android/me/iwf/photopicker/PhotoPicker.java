// Stand-in for donglua's PhotoPicker library (me.iwf.photopicker.PhotoPicker), which no registry
// serves. Only the members the app calls; picking is done by the system's content chooser.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Entry point of the photo picker. The chosen photo's local path comes back to the caller's
 * request code in the {@link #KEY_SELECTED_PHOTOS} string-list extra.
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * The system chooser returns one photo and has no grid or preview of its own, so count, grid,
     * earlier selection and preview do not change what is shown.
     */
    public static class PhotoPickerBuilder {

        public PhotoPickerBuilder setPhotoCount(int count) {
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int count) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        /** Opens the picker; its result arrives in activity.onActivityResult with requestCode. */
        public void startCode(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
        }
    }
}
