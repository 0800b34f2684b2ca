// Stand-in for the Hyphenate SDK's com.hyphenate.util.PathUtil, which no registry serves. Only the
// members the app calls.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/** Creates the app's chat folders. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Makes files/chat/image, files/chat/voice and files/chat/video in the app's files dir. */
    public void initDirs(Context context) {
        File chat = new File(context.getFilesDir(), "chat");
        new File(chat, "image").mkdirs();
        new File(chat, "voice").mkdirs();
        new File(chat, "video").mkdirs();
    }
}
