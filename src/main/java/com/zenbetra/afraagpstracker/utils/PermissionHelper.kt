/*
 * Checks and requests the three SMS permissions (send, receive, read) as one group.
 */
package com.zenbetra.afraagpstracker.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * The activity's permission-result callback receives this code; nothing here reads the result.
     */
    private const val SMS_PERMISSION_REQUEST_CODE = 100

    private val SMS_PERMISSIONS = arrayOf(
        Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_SMS
    )

    // True only when every SMS permission is granted.
    fun hasSmsPermissions(context: Context): Boolean {
        return SMS_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Asks for all three at once even if some are already granted. The answer arrives
     * asynchronously in the activity, not as a return value.
     */
    fun requestSmsPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity, SMS_PERMISSIONS, SMS_PERMISSION_REQUEST_CODE)
    }
}
