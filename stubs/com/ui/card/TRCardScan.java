// Stand-in for the ID card SDK's camera scanner, which no registry serves: there is no camera here,
// so a scanned card reaches the caller as this activity's result ("cardinfo", a CardInfo).
package com.ui.card;

import android.app.Activity;

import com.idcard.TengineID;

public class TRCardScan extends Activity {

    public static boolean isOpenProgress;

    public static String ShowCopyRightTxt;

    public static TengineID engineType;

    public static void SetEngineType(TengineID type) {
        engineType = type;
    }
}
