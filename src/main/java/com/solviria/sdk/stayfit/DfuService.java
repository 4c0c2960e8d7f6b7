/*
 * Runs the DFU library's firmware-update service and names NotificationActivity as the target of
 * its notification.
 */
package com.solviria.sdk.stayfit;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
