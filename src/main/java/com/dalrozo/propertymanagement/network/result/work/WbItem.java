package com.dalrozo.propertymanagement.network.result.work;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One key point of a maintenance, with the photos taken of it (local and watermarked paths kept
 * index-paired).
 */
public class WbItem implements Serializable {
    public String LiftPart;
    public String Content;
    public boolean IsOk;
    public String Remark;
    public List<String> localPics = new ArrayList<>();
    public List<String> waterMarkPics = new ArrayList<>();
    public String registerCode;
    public String address;
    public int position;

    /**
     * Complete when the point is ok or a remark says what is wrong.
     */
    public boolean check() {
        return IsOk || (Remark != null && !TextUtils.isEmpty(Remark.trim()));
    }
}
