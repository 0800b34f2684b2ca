package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The lift a scanned QR code names; LiftInfo is null when no lift matches.
 */
public class GetLiftInfoByQrCodeResult extends BaseResult {
    public LiftInfoBean LiftInfo;

    public static class LiftInfoBean {
        public String LiftID;
        public String YzName;
        public String Address;
        public String InternalNum;
    }
}
