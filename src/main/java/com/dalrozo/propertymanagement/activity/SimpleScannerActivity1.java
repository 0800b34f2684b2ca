package com.dalrozo.propertymanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The QR scanner IntentIntegrator opens: the camera preview of ZXingScannerView; a decoded code
 * is returned with RESULT_OK in Intents.Scan.RESULT, where IntentIntegrator reads it.
 */
public class SimpleScannerActivity1 extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        // A device without a camera has nothing to preview; handleResult is still the way out.
        if (Camera.getNumberOfCameras() > 0) {
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        setResult(RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, result.getText()));
        finish();
    }
}
