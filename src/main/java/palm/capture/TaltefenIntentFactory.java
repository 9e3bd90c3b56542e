/*
 * Builds the Intents that start enroll or verify capture, running a fixed chain of checks and
 * returning a bare Intent whose action names the first check that failed. Both builders read
 * ScannerSettings, check the password JSON through FingerHelper, check device support and camera
 * policy, and get the native handle from TaltefenSdkManager. Only then do they test and set the
 * duplicate-click flag in ScannerSettings. They return an Intent with a target activity and action
 * "result_success" only when every check passes, so callers tell the outcomes apart by action
 * string. hasMissingTicketFiles deletes the SDK's ticket and token files in the same data
 * directory.
 */
package palm.capture;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenEnrollActivity;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenFingerCameraActivity;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenPalmCameraActivity;

import app.res.StringIds;
import app.ticket.FileUtil;
import app.ticket.TicketData;
import taltefen.SecureStorage;

import java.io.File;

public class TaltefenIntentFactory
{
    public Intent buildEnrollIntent(final Context context, final TicketData ticketData) {
        if (context == null || ticketData == null) {
            final Intent intent = new Intent();
            intent.setAction("NULL_DATA");
            return intent;
        }
        final ScannerSettings instance = ScannerSettings.getInstance(context);
        // isSign takes precedence: the isSignLoc branch runs only when isSign is false, and for
        // enroll it also needs isLocal to be false before it asks for encrypted data and signature
        // bytes.
        if (instance.isSign()) {
            if (ticketData.getPassword() == null || ticketData.getSignatureBytes() == null) {
                final Intent intent2 = new Intent();
                intent2.setAction("NULL_DATA");
                return intent2;
            }
        }
        else if (instance.isSignLoc() && !ScannerSettings.getInstance(context).isLocal() && (ticketData.getEncrypted() == null || ticketData.getSignatureBytes() == null)) {
            final Intent intent3 = new Intent();
            intent3.setAction("NULL_DATA");
            return intent3;
        }
        if (ticketData.getPassword() != null) {
            // Single-element arrays serve as out-parameters for parseVerifyJson, and -1 is the
            // sentinel for a value it did not fill. buildVerifyIntent stores them as index, gender
            // and age in that order. Enroll only checks them and keeps none.
            final int[] array = { -1 };
            final int[] array2 = { -1 };
            final int[] array3 = { -1 };
            FingerHelper.parseVerifyJson(ticketData.getPassword(), instance.getMode(), array, array2, array3);
            if (array[0] == -1 || array2[0] == -1 || array3[0] == -1) {
                final Intent intent4 = new Intent();
                String action;
                // A missing index wins over the other values: index -1 gives INDEX_FAIL even if
                // age is also -1, while index 2 with age -1 gives PARAMETER.
                if (array[0] == -1) {
                    action = "INDEX_FAIL";
                }
                else {
                    action = "PARAMETER";
                }
                intent4.setAction(action);
                return intent4;
            }
        }
        // mode 3 is palm capture, everything else is finger capture
        if (3 == instance.getMode()) {
            // A false result from this check is treated as an unsupported device; palm mode (3)
            // uses the Alt variant.
            if (!FingerHelper.isSupportedDeviceAlt()) {
                Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_8), 0).show();
                final Intent intent5 = new Intent();
                intent5.setAction("DEVICE_FAIL");
                return intent5;
            }
        }
        else if (!FingerHelper.isSupportedDevice()) {
            Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_8), 0).show();
            final Intent intent6 = new Intent();
            intent6.setAction("DEVICE_FAIL");
            return intent6;
        }
        // getCameraDisabled with a null admin reports the policy across all device admins. When
        // the camera is blocked, a toast is shown and PERMISSION is returned before any native
        // work.
        if (((DevicePolicyManager)context.getSystemService("device_policy")).getCameraDisabled(null)) {
            Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_7), 1).show();
            final Intent intent7 = new Intent();
            intent7.setAction("PERMISSION");
            return intent7;
        }
        // getNdk may itself call init2 when no handle exists, so null here means that init attempt
        // also failed.
        final AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
        if (ndk == null) {
            final Intent intent8 = new Intent();
            intent8.setAction("NULL_NDK");
            return intent8;
        }
        // Any nonzero access delay reported by the native layer blocks capture.
        if (ndk.GetAccessDelayTime() != 0) {
            final Intent intent9 = new Intent();
            intent9.setAction("ACCESS_DELAY_TIME_CHECK_FAIL");
            return intent9;
        }
        // The flag check comes after every other check, so a call that fails earlier never sets
        // the flag.
        if (instance.getFlagValue()) {
            final Intent intent10 = new Intent();
            intent10.setAction("DUPLICATE_CLICK");
            return intent10;
        }
        // The flag is set before the activity starts and stays set here; until something clears
        // it, every later call returns DUPLICATE_CLICK. TaltefenSdkManager.init2 clears it after a
        // successful init.
        instance.setFlagValue(true);
        final Intent intent11 = new Intent(context, TaltefenEnrollActivity.class);
        intent11.setAction("result_success");
        // The whole TicketData travels as an extra under "taltefen_data" for the started activity
        // to read.
        intent11.putExtra("taltefen_data", ticketData);
        intent11.addFlags(67108864);
        // A dirty ticket turns thickness mode on and stores its total, count and ratio in the
        // settings singleton. Otherwise the mode is switched off explicitly, because the singleton
        // keeps whatever the last call left there.
        if (ticketData.isDirty()) {
            instance.setFingerThicknessMode(true);
            instance.setFingerThickness(ticketData.getTotal(), ticketData.getCount(), ticketData.getRatio());
        }
        else {
            instance.setFingerThicknessMode(false);
        }
        return intent11;
    }

    /**
     * All seven deletions are always attempted, but only the first four results count: the method
     * returns true when any of Ticket, TicketKey, L_Token or TokenKey gave 0 or -1 from
     * FileUtil.deletePath.
     */
    public boolean hasMissingTicketFiles(final Context context) {
        final String string = context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
        final int deletePath = FileUtil.deletePath(string + "Ticket");
        final int deletePath2 = FileUtil.deletePath(string + "TicketKey");
        final int deletePath3 = FileUtil.deletePath(string + "L_Token");
        final int deletePath4 = FileUtil.deletePath(string + "TokenKey");
        FileUtil.deletePath(string + "AuxData.bin");
        FileUtil.deletePath(string + "OSSerialBackup");
        FileUtil.deletePath(string + "USIMSerialBackup");
        return deletePath == 0 || deletePath == -1 || deletePath2 == 0 || deletePath2 == -1 || deletePath3 == 0 || deletePath3 == -1 || deletePath4 == 0 || deletePath4 == -1;
    }

    /**
     * Uses the same check order as enroll, plus some extra steps. It stores the parsed values,
     * requires a payload in plain mode, checks the stored key, and runs a native step on the
     * auxiliary data. It then launches the palm or finger camera activity by mode.
     */
    public Intent buildVerifyIntent(final Context context, final TicketData ticketData) {
        if (context == null || ticketData == null) {
            final Intent intent = new Intent();
            intent.setAction("NULL_DATA");
            return intent;
        }
        final ScannerSettings instance = ScannerSettings.getInstance(context);
        final int mode = instance.getMode();
        if (instance.isSign()) {
            if (ticketData.getPassword() == null || ticketData.getSignatureBytes() == null) {
                final Intent intent2 = new Intent();
                intent2.setAction("NULL_DATA");
                return intent2;
            }
        }
        else if (instance.isSignLoc() && ticketData.getSignatureBytes() == null) {
            final Intent intent3 = new Intent();
            intent3.setAction("NULL_DATA");
            return intent3;
        }
        if (ticketData.getPassword() != null) {
            final int[] array = { -1 };
            final int[] array2 = { -1 };
            final int[] array3 = { -1 };
            FingerHelper.parseVerifyJson(ticketData.getPassword(), mode, array, array2, array3);
            if (array[0] == -1 || array2[0] == -1 || array3[0] == -1) {
                final Intent intent4 = new Intent();
                String action;
                if (array[0] == -1) {
                    action = "INDEX_FAIL";
                }
                else {
                    action = "PARAMETER";
                }
                intent4.setAction(action);
                return intent4;
            }
            // The index is stored per mode. It is read back below into the ticket count.
            instance.setIsoDataIndex(mode, array[0]);
            instance.setAge(array3[0]);
            instance.setGender(array2[0]);
        }
        // true when neither ticket-on nor any sign mode is active
        final boolean b = !instance.isTicketOn() && !instance.isSign() && !instance.isSignLoc();
        // In plain mode, with ticket-on and both sign modes off, a ticket without a payload is
        // rejected unless scanner mode is on.
        if (b && !instance.isScanner() && ticketData.getPayload() == null) {
            final Intent intent5 = new Intent();
            intent5.setAction("NULL_DATA");
            return intent5;
        }
        if (3 == mode) {
            if (!FingerHelper.isSupportedDeviceAlt()) {
                Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_8), 0).show();
                final Intent intent6 = new Intent();
                intent6.setAction("DEVICE_FAIL");
                return intent6;
            }
        }
        else if (!FingerHelper.isSupportedDevice()) {
            Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_8), 0).show();
            final Intent intent7 = new Intent();
            intent7.setAction("DEVICE_FAIL");
            return intent7;
        }
        long[] pKeyObject = null;
        if (((DevicePolicyManager)context.getSystemService("device_policy")).getCameraDisabled(null)) {
            Toast.makeText(context, context.getResources().getString(StringIds.taltefen_toast_message_7), 1).show();
            final Intent intent8 = new Intent();
            intent8.setAction("PERMISSION");
            return intent8;
        }
        // This check applies when ticket-on or sign-loc is active while sign, server and scanner
        // are all off. If no key is stored under "TALTEFEN_FINGER_KEY", all data is wiped through
        // FingerHelper.deleteAllData and NO_DATA is returned.
        if (!instance.isSign() && !b && !instance.isServerOn() && !instance.isScanner() && !new SecureStorage(context, "TALTEFEN_FINGER_KEY").containsKey()) {
            FingerHelper.deleteAllData(context);
            final Intent intent9 = new Intent();
            intent9.setAction("NO_DATA");
            return intent9;
        }
        final AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
        if (ndk == null) {
            final Intent intent10 = new Intent();
            intent10.setAction("NULL_NDK");
            return intent10;
        }
        if (ndk.GetAccessDelayTime() != 0) {
            final Intent intent11 = new Intent();
            intent11.setAction("ACCESS_DELAY_TIME_CHECK_FAIL");
            return intent11;
        }
        final String string = context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
        // only the ticket-on mode loads the auxiliary data object
        if (!instance.isSign() && !instance.isSignLoc() && !b) {
            pKeyObject = new long[1];
            // Palm mode loads AuxData.bin and every other mode loads AuxDataForFinger.bin from the
            // SDK data directory.
            pKeyObject[0] = ndk.SecureObjectLoad(string + ((3 == mode) ? "AuxData.bin" : "AuxDataForFinger.bin"));
        }
        // Outside ticket-on, pKeyObject stays null and the native call receives null. A loaded
        // object is freed right after the call whatever the result, but only when the load
        // returned a nonzero handle.
        final int auxResult = ndk.IIIIIIll(context, mode, 0, 1, pKeyObject);
        if (pKeyObject != null && 0L != pKeyObject[0]) {
            ndk.SecureObjectFree(pKeyObject);
        }
        if (auxResult != 0) {
            final Intent intent12 = new Intent();
            intent12.setAction("AUX");
            return intent12;
        }
        // The duplicate-click check runs after the native aux step, so that step runs even on a
        // repeated click.
        if (instance.getFlagValue()) {
            final Intent intent13 = new Intent();
            intent13.setAction("DUPLICATE_CLICK");
            return intent13;
        }
        instance.setFlagValue(true);
        // The ticket count is overwritten with the stored ISO index for this mode. When no
        // password was parsed, it is whatever index the settings already held. setFingerThickness
        // below receives this overwritten count.
        ticketData.setTicketNumber("verify");
        ticketData.setCount(instance.getIsoDataIndex(mode));
        // Mode 3 starts TaltefenPalmCameraActivity and any other mode starts
        // TaltefenFingerCameraActivity.
        final Intent intent14 = new Intent(context, (mode == 3) ? TaltefenPalmCameraActivity.class : TaltefenFingerCameraActivity.class);
        intent14.setAction("result_success");
        intent14.putExtra("taltefen_data", ticketData);
        intent14.addFlags(67108864);
        if (ticketData.isDirty()) {
            instance.setFingerThicknessMode(true);
            instance.setFingerThickness(ticketData.getTotal(), ticketData.getCount(), ticketData.getRatio());
        }
        else {
            instance.setFingerThicknessMode(false);
        }
        return intent14;
    }
}
