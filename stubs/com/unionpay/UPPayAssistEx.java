// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (the UPPay plugin, not served). Billing, so
// it answers unpaid: from an Activity it opens UPPayStandInActivity, which hands back
// "pay_result" = "cancel" through onActivityResult as the plugin does for a cancelled payment;
// from any other context it reports the plugin as not installed.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_INSTALLED;
        }
        ((Activity) context).startActivityForResult(new Intent(context, UPPayStandInActivity.class), REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
