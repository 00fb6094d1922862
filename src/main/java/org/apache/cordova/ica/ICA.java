package org.apache.cordova.ica;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;
import com.ui.card.TRCardScan;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that scans ID cards with the TRCardScan engine.
 */
public class ICA extends CordovaPlugin {

    /**
     * Request code for the scanner activity; onActivityResult only handles results that come back
     * with this code.
     */
    private static final int RESULT_GET_CARD_OK = 17;

    private CallbackContext mcallBackContext;

    private TRECAPIImpl engine = new TRECAPIImpl();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        //设置引擎类型
        TRCardScan.SetEngineType(TengineID.TIDCARD2);
        // The engine type must be set before startup, so the scanner opens in TIDCARD2 mode.
        engine.TR_StartUP();
    }

    /**
     * Opens the card scanner, asking for the camera permission first if needed.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return Always true.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only the latest callback is kept, so starting a second scan before the first returns
        // sends both results to the newer caller.
        mcallBackContext = callbackContext;
        // TR_StartUP already ran in initialize; it runs again here on every execute call, whatever
        // the action.
        engine.TR_StartUP(); // 初始化
        TRCardScan.isOpenProgress = true;
        TRCardScan.ShowCopyRightTxt = "";//设置底部跑马灯文字提示

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//添加动态获取权限

            int hasCameraPermission = cordova.getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //申请相机权限
                cordova.requestPermission(this,2,Manifest.permission.CAMERA);
            }else {
                startEngine();
            }

        } else {
            startEngine();
        }
        // execute returns true for every action name, so unknown actions are never rejected.
        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, so it is handled like a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission granted, run action
            startEngine();
        } else {
            Toast.makeText(cordova.getActivity(), "无法打开识别,请允许打开相机", Toast.LENGTH_SHORT).show();
            mcallBackContext.error("无法打开识别,请允许打开相机");
        }

    }

    /**
     * 启动引擎
     */
    public void startEngine(){

        Intent target = new Intent(cordova.getActivity(), TRCardScan.class);
        target.putExtra("engine", engine);
        cordova.startActivityForResult(this, target, RESULT_GET_CARD_OK);
    }

    /**
     * Receives the scanned card and passes its fields back to JavaScript.
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // no data comes back when the scan is cancelled
        if (intent == null) {
            mcallBackContext.error("已取消识别");
            return;
        }
        switch (requestCode) {
            case RESULT_GET_CARD_OK:
                // Assumes the scanner always returns a "cardinfo" extra; if it is absent, card is
                // null and the first getFieldString call below throws.
                CardInfo card = (CardInfo) intent.getSerializableExtra("cardinfo");
                Log.i("IcaScan","扫描识别成功");
                String name = card.getFieldString(TFieldID.NAME);
                String sex = card.getFieldString(TFieldID.SEX);
                String birthday = card.getFieldString(TFieldID.BIRTHDAY);
                String folk = card.getFieldString(TFieldID.FOLK);
                String address = card.getFieldString(TFieldID.ADDRESS);
                String num = card.getFieldString(TFieldID.NUM);

                String valid = card.getFieldString(TFieldID.PERIOD);//有效期
                String issue = card.getFieldString(TFieldID.ISSUE);//机关

                Log.i("IcaScan","已读取身份证信息");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name",name);
                    jsonObject.put("sex",sex);
                    jsonObject.put("folk",folk);
                    jsonObject.put("birthday",birthday);
                    jsonObject.put("address",address);
                    jsonObject.put("number",num);
                    jsonObject.put("issue",issue);
                    jsonObject.put("period",valid);
                    mcallBackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A Cordova callback completes on its first success call, so this second success
                // with the raw text is not delivered after the JSON one above.
                mcallBackContext.success(card.getAllinfo());
                break;

        }

    }

}
