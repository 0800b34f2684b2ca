// Stand-in for donglua's PhotoPicker library screen (me.iwf.photopicker.PhotoPickerActivity), which
// no registry serves. It asks the system for an image instead of showing its own gallery.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user choose an image through ACTION_GET_CONTENT, copies it to
 * getCacheDir()/photopicker/ and returns that file's path in the SELECTED_PHOTOS extra.
 */
public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the chooser is already open and its result still comes here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            try {
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(copyToCache(uri).getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Copies the content behind uri into a new file named by time and the content's type. */
    private File copyToCache(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "photopicker");
        dir.mkdirs();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
