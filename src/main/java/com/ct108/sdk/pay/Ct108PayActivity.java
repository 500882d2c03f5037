/*
 * Hosts one payment dialog and turns its outcome into a PayCenter callback. onCreate reads an
 * optional QuickPayWay id (shrinking the window to 1x1 when one is given), and init asks
 * PayHelper.chooseDialog which dialog to build. Each create method stores the dialog in
 * currentPayDialog, and initCurrPayDialog attaches the pay user info and this activity as its
 * callback. The dialog then reports back through onPayed. payStatus and failedMsg are shared
 * between onPayed, onActivityResult and closeWin, and they decide whether leaving reports a
 * cancel, a failure or nothing.
 */
package com.ct108.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.pay.ui.Ct108Toast;
import com.ct108.sdk.pay.ui.DialogCardPay;
import com.ct108.sdk.pay.ui.DialogCommonPay;
import com.ct108.sdk.pay.ui.DialogPreivousPay;

import java.util.ArrayList;
import java.util.HashMap;

public class Ct108PayActivity extends Activity implements PayCenter.PayResponse {

    /**
     * These are resolved by name through PackageUtils while the instance is being constructed,
     * before onCreate runs.
     */
    private final String PAY_FAILED = getStringByName("ct108_java_pay_failed");
    private final String CT_CARD = getStringByName("ct108_java_ct_card");
    private final String UNSUPPORT_PAY_TOAST = getStringByName("ct108_java_unsupport_pay_toast");
    private final String PAY_CANCEL = getStringByName("ct108_java_pay_cancel");
    /**
     * A 1x1 window is used for quick pay, where the dialog is either not shown or closed straight
     * away.
     */
    private final int DEFAULT_PARAMS_WIDTH = 1;
    private final int DEFAULT_PARAMS_HEIGHT = 1;
    private DialogBaseLogic currentPayDialog;
    private PayWayInfo currentPayWayInfo;

    public static final String PAYWAY = "PAYWAY";
    public static final int DEFAULT_CHANNEL = 0;
    public static final int PAYWAY_CTCARD = 5;
    /**
     * Pay way ids of 100 or more are channel ways: onPayed never saves them as the last-used way,
     * and a failure closes the activity.
     */
    public static final int PAYWAY_CHANNEL = 100;
    /**
     * 0 means no quick pay way was requested; any other value is a pay way id given to
     * PayHelper.chooseDialog and looked up in createQuickPayDialog.
     */
    private int quickPay = 0;
    /**
     * Starts at -4 so that leaving before any result reports a cancel. -1 reports a failure with
     * failedMsg, and 0 (success) makes closeWin report nothing.
     */
    private int payStatus = -4;
    private String failedMsg = PAY_FAILED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.getIntent().hasExtra("QuickPayWay")) {
            quickPay = getIntent().getIntExtra("QuickPayWay", DEFAULT_CHANNEL);
        }

        Window window = getWindow();
        if (quickPay != 0) {
            WindowManager.LayoutParams attriParams = window.getAttributes();
            attriParams.width = DEFAULT_PARAMS_WIDTH;
            attriParams.height = DEFAULT_PARAMS_HEIGHT;
            window.setAttributes(attriParams);
        }
        init();
    }

    private void init() {

        // Codes 5, 8, 7, 0 and 6 pick the card, channel quick, common list, quick and previous
        // dialogs. Any other value builds no dialog.
        int dialogType = PayHelper.chooseDialog(quickPay, this);

        switch (dialogType) {
        case 5:
            createCardPayDialog();
            break;
        case 8:
            createChannelQuickDialog();
            break;
        case 7:
            createCommonPayDialog(false);
            break;
        case 0:
            createQuickPayDialog();
            break;
        case 6:
            createPreviousPayDialog();
            break;
        default:
            break;
        }
    }

    public void createCardPayDialog() {
        currentPayDialog = new DialogCardPay(this);
        currentPayDialog.setPayWayName(CT_CARD);
        dialogCanShow();
    }

    public void createCommonPayDialog(boolean quickPayflag) {
        currentPayDialog = new DialogCommonPay(this,quickPayflag);
        dialogCanShow();
    }
    
    public void createChannelQuickDialog() {
        // This dialog is not shown; the pay way is started directly once user info and the
        // callback are attached.
        currentPayDialog = new DialogCommonPay(this,false);
        // The id looked up here comes from PayHelper.CURRENT_QUICK_PAY_ID, not from the
        // intent extra.
        PayWayInfo payWayInfo = getQuickPayWayInfo(PayHelper.CURRENT_QUICK_PAY_ID);
        if (payWayInfo == null) {
            Ct108Toast.makeText(this, UNSUPPORT_PAY_TOAST, Toast.LENGTH_SHORT).show();
            // Status -1 makes closeWin report a failure with the default PAY_FAILED text before
            // the activity finishes.
            setPayStatus(-1);
            payDialogClosed();
        } else {
            setCurrentPayWayInfo(payWayInfo);
            currentPayDialog.setPayWayName(currentPayWayInfo.getName());
            initCurrPayDialog();
            currentPayDialog.startPayWay(this);
        }
    }
    
    /**
     * 初始化上次使用 时要创建的工具类
     */
    public void createPreviousPayDialog() {

        // This is the id that onPayed saved after the last successful payment. If it is missing
        // from the current pay way list, the common list dialog is used instead.
        int payWayId = PaySharedPreferences.GetIntgerValue(this, PAYWAY);
        PayWayInfo payWayInfo = getQuickPayWayInfo(payWayId);

        if (payWayInfo == null) {
            createCommonPayDialog(false);
        } else {
            setCurrentPayWayInfo(payWayInfo);
            currentPayDialog = new DialogPreivousPay(this, payWayId);
            dialogCanShow();
        }

    }

    public void createQuickPayDialog() {
        currentPayDialog = new DialogCommonPay(this,false);
        PayWayInfo payWayInfo = getQuickPayWayInfo(quickPay);
        if (payWayInfo == null) {
            Ct108Toast.makeText(this, UNSUPPORT_PAY_TOAST, Toast.LENGTH_SHORT).show();
            setPayStatus(-1);
            payDialogClosed();
        } else {
            setCurrentPayWayInfo(payWayInfo);
            currentPayDialog.setPayWayName(currentPayWayInfo.getName());
            initCurrPayDialog();
            currentPayDialog.startPayWay(this);
        }
    }

    public void dialogCanShow() {
        // The dialog is shown only when PayCenter holds pay info with user info. Otherwise the
        // activity closes, and because payStatus is still -4 this is reported as a cancel.
        if (initCurrPayDialog()) {
            currentPayDialog.show();
        } else {
            payDialogClosed();
        }
    }

    public void setCurrentPayWayInfo(PayWayInfo payWayInfo) {
        this.currentPayWayInfo = payWayInfo;
    }

    private boolean initCurrPayDialog() {
        boolean isReadyForPay = false;
        if (PayCenter.getInstance().getPayInfo() != null) {
            if (PayCenter.getInstance().getPayInfo().getPayUserInfo() != null) {
                currentPayDialog.setPayUserInfo(PayCenter.getInstance().getPayInfo().getPayUserInfo());
                currentPayDialog.setPayCallback(this);
                isReadyForPay = true;
            }
        }
        return isReadyForPay;
    }

    private PayWayInfo getQuickPayWayInfo(int payWayId) {
        PayWayInfo payWayInfo = null;
        try {
            ArrayList<PayWayInfo> payWayList = PayHelper.getPayWayInfo(this);
            // payWayInfo is reset to null on every mismatch, so a search with no hit returns null.
            // For example, with ids [1, 5, 7], looking up 7 returns the third entry, while 9
            // returns null. Any exception while getting the list also gives null.
            for (int i = 0; i < payWayList.size(); i++) {
                payWayInfo = payWayList.get(i);
                if (payWayInfo.getId() == payWayId) {
                    break;
                } else {
                    payWayInfo = null;
                }
            }
        } catch (Exception e) {
            payWayInfo = null;
        }
        return payWayInfo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // closeWin reports the pending result here; super.onKeyDown then does the usual back
            // handling.
            closeWin();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    public void closeWin() {
        closeLoading();
        if (payStatus == -4) {
            PayCenter.getInstance().onPayCancelled(null);
        } else if (payStatus == -1) {
            PayCenter.getInstance().onPayFailed(failedMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data counts as a failure for the next closeWin. Otherwise it goes to
        // the dialog's current pay method.
        if (data == null) {
            payStatus = -1;
        } else {
            PayMethod payMethod = currentPayDialog.getPayMethod();
            if (payMethod != null) {
                payMethod.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void closeLoading() {
        if (currentPayDialog != null) {
            Log.d("SHOWDIALOG","CLOSE:"+currentPayDialog.toString());
            try {
                currentPayDialog.hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    public void onResume() {
        super.onResume();
        PayMethod payMethod = currentPayDialog.getPayMethod();
        if (payMethod != null) {
            payMethod.onResume();
        }
    }

    @Override
    public void onPayed(int code, String message, HashMap<String, Object> params) {
        closeLoading();
        if (code == 0) {
            payStatus = 0;
            failedMsg = "";
            // Success reaches PayCenter 100 ms later through MyRunable, after the dialog has been
            // closed and finish requested.
            Handler mHandler = new Handler();
            MyRunable mPayRunnable = new MyRunable(params);
            mHandler.postDelayed(mPayRunnable, 100);

            // Only non-card ids below 100 are remembered, so the "previous" dialog never offers
            // the card or a channel way.
            if (currentPayWayInfo != null &&
                    currentPayWayInfo.getId() != PAYWAY_CTCARD &&
                    currentPayWayInfo.getId() < PAYWAY_CHANNEL) {
                PaySharedPreferences.SetIntgerValue(this, PAYWAY, currentPayWayInfo.getId());
            }

            if (currentPayDialog != null) {
                currentPayDialog.close();
            }
            this.finish();

        } else {

            if (code == -4) {
                failedMsg = PAY_CANCEL;
                payStatus = -4;
            } else {
                failedMsg = message;
                payStatus = -1;
            }

            if (code != 0) {
                // When a last-used way exists and the previous-way dialog is showing, a failure or
                // cancel switches it to the full common dialog after 300 ms.
                final int payWayId = PaySharedPreferences.GetIntgerValue(this, PAYWAY);
                if (payWayId != 0) {
                    if (currentPayDialog != null && currentPayDialog instanceof DialogPreivousPay) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                               public void run() {
                                   ((DialogPreivousPay) currentPayDialog).switchToDialogCommonPay(true);
                               }
                          }, 300);
                    }
                }
            }

            // Without a quick pay id, or with the card id, the activity stays open for a retry:
            // the card dialog shows the error inline and other dialogs show a toast. The
            // exceptions are a channel quick way (id 100 or above) and a missing dialog, which
            // close the activity. Any other quick pay id also closes it.
            if (quickPay <= 0 || quickPay == PAYWAY_CTCARD) {
                if (PayHelper.CURRENT_QUICK_PAY_ID >= PAYWAY_CHANNEL) {
                    closeActivityAndToastErrorMessage(message);
                } else {
                    if (currentPayDialog == null) {
                        closeActivityAndToastErrorMessage(message);
                    } else if (currentPayDialog instanceof DialogCardPay) {
                        DialogCardPay cardDialog = (DialogCardPay) currentPayDialog;
                        cardDialog.showErrorMsg(message);
                    } else {
                        Ct108Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                closeActivityAndToastErrorMessage(message);
            }
        }
    }

    private void closeActivityAndToastErrorMessage(String message) {
        // closeWin reports the cancel or failure that onPayed just recorded, before the activity
        // finishes.
        closeWin();
        this.finish();
        Ct108Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void payDialogClosed() {
        closeWin();
        this.finish();
        // PayCenter is marked completed only after closeWin has sent its report.
        PayCenter.getInstance().setPayCompletedStatus();
    }

    /**
     * 延迟通知支付成功的回调
     *
     */
    private static class MyRunable implements Runnable {
        /**
         * Being static, it holds only the result map and no reference to the activity.
         */
        HashMap<String, Object> data = null;

        public MyRunable(HashMap<String, Object> data) {
            this.data = data;
        }

        public void run() {
            PayCenter.getInstance().onPaySuccessed(data);
        }
    }

    private String getStringByName(String name) {
        return PackageUtils.findStringByName(name);
    }
}
