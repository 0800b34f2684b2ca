package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class attr {
        public static final int aspectRatioTolerance = 2130968625;
        public static final int borderAlpha = 2130968646;
        public static final int borderColor = 2130968647;
        public static final int borderLength = 2130968648;
        public static final int borderWidth = 2130968649;
        public static final int cornerRadius = 2130968713;
        public static final int finderOffset = 2130968764;
        public static final int laserColor = 2130968808;
        public static final int laserEnabled = 2130968809;
        public static final int maskColor = 2130968883;
        public static final int roundedCorner = 2130968950;
        public static final int shouldScaleToFill = 2130968959;
        public static final int squaredFinder = 2130968970;
    }

    public static final class color {
        public static final int viewfinder_border = 2131099899;
        public static final int viewfinder_laser = 2131099901;
        public static final int viewfinder_mask = 2131099902;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361803;
        public static final int viewfinder_border_width = 2131361804;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = {2130968625, 2130968646, 2130968647, 2130968648, 2130968649, 2130968713, 2130968764, 2130968808, 2130968809, 2130968883, 2130968950, 2130968959, 2130968970};
        public static final int BarcodeScannerView_aspectRatioTolerance = 0;
        public static final int BarcodeScannerView_borderAlpha = 1;
        public static final int BarcodeScannerView_borderColor = 2;
        public static final int BarcodeScannerView_borderLength = 3;
        public static final int BarcodeScannerView_borderWidth = 4;
        public static final int BarcodeScannerView_cornerRadius = 5;
        public static final int BarcodeScannerView_finderOffset = 6;
        public static final int BarcodeScannerView_laserColor = 7;
        public static final int BarcodeScannerView_laserEnabled = 8;
        public static final int BarcodeScannerView_maskColor = 9;
        public static final int BarcodeScannerView_roundedCorner = 10;
        public static final int BarcodeScannerView_shouldScaleToFill = 11;
        public static final int BarcodeScannerView_squaredFinder = 12;
    }
}
