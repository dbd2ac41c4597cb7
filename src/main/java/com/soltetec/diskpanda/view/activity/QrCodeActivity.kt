package com.soltetec.diskpanda.view.activity

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The camera screen that reads a QR code (e.g. a TV sign-in code) for IntentIntegrator; the code
 * goes back to the screen that started the scan as the activity result.
 */
class QrCodeActivity : CaptureActivity()
