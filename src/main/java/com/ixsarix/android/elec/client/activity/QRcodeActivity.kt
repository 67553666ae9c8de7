/*
 * Reuses CaptureActivity unchanged; onCreate only delegates to the superclass.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import com.journeyapps.barcodescanner.CaptureActivity

class QRcodeActivity : CaptureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
