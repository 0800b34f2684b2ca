package com.dalrozo.propertymanagement.util.bos;

import com.dalrozo.propertymanagement.model.UserModel;

/**
 * The storage settings for chat image uploads, read once from the login (bucket and isBos).
 */
public class IMBosUploadUtil {
    private static volatile IMBosUploadUtil instance;
    private final String bucket;
    private final boolean bos;

    private IMBosUploadUtil() {
        bucket = UserModel.getInstance().getBucket();
        bos = UserModel.getInstance().getIsBos() == 1;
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

    public String getBucket() {
        return bucket;
    }

    public boolean isBos() {
        return bos;
    }
}
