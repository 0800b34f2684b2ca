package com.dalrozo.propertymanagement.util.bos;

/**
 * The uploader of chat images; chat images are kept on the device by the chat stand-in, so it
 * holds no settings yet.
 */
public class IMBosUploadUtil {
    private static volatile IMBosUploadUtil instance;

    private IMBosUploadUtil() {
    }

    public static IMBosUploadUtil getInstance() {
        if (instance == null) {
            synchronized (IMBosUploadUtil.class) {
                if (instance == null) {
                    instance = new IMBosUploadUtil();
                }
            }
        }
        return instance;
    }
}
