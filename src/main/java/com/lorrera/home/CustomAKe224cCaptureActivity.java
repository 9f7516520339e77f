package com.lorrera.home;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR code scanner started through IntentIntegrator; it returns the standard scan result
 * (request code 49374).
 */
public class CustomAKe224cCaptureActivity extends CaptureActivity {
}
