/*
 * Takes a user through three steps: request a verification code for a phone number, confirm it,
 * then set a new password; setStep shows each step's layout while keeping the earlier ones
 * visible. The static setPasswordType picks the mode before launch: 1 resets a password with an
 * editable phone field, 0 changes it using the signed-in user's phone, which is locked.
 * sendCodeRequest asks the server for a code; on state 150 the handler stores the returned code,
 * moves to step 2 and starts a 180-second countdown. The typed code is checked locally against the
 * stored one, and sendSetPassword then posts the phone, password and code. A background thread
 * posts a message every second to MyHandler, which runs the countdown on the main thread until
 * isupdate becomes false.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// 修改及找回密码
public class act_ModifiyAndFindPassword extends BaseActivity implements View.OnClickListener, state {

    /**
     * Static so callers can set it through setPasswrodType before starting the activity; the value
     * stays until it is set again.
     */
    public static int setPasswordType = 1; // 1为找回密码 0为修改密码
    ImageButton title_btn_left;
    TextView title_text;
    Button btn_confirm, btn_modeifypassword, btn_sendrequest;
    EditText enter_PhoneNumber, enter_authcode, enter_newpassword;

    /**
     * Must be called before the activity is created, because setStep reads the type only when it
     * shows the phone-number step.
     */
    public static void setPasswrodType(int type) {
        setPasswordType = type;
    }

    Dialog loadingDialog;

    LinearLayout layout_phonenumber, layout_confrimcode, layout_enterpassword;
    /**
     * Step codes for setStep; each later step keeps the earlier steps' layouts visible, so the
     * user can see the phone and code they entered.
     */
    public final int step_phonenumber = 1, step_confrimcode = 2, step_enterpassword = 3;//步骤   1输入手机号码  2输入验证码  3修改密码
    public int step = step_phonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
        setContentView(R.layout.act_input_confrim_newpassword);
        MyApplication.getInstance().addActivity(this);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);

        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_title);
        title_text.setText(getString(R.string.user_modifyandfindpassword));

        // 获取验证码按钮
        btn_sendrequest = (Button) findViewById(R.id.btn_sendrequest);
        btn_sendrequest.setOnClickListener(this);
        // 确认验证码按钮
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // 立即修改按钮
        btn_modeifypassword = (Button) findViewById(R.id.btn_modeifypassword);
        btn_modeifypassword.setOnClickListener(this);

        //输入手机号码控件初始化
        enter_PhoneNumber = (EditText) findViewById(R.id.enter_phonenumber);
        // Input caps: phone 11 characters, code 6, password 16, which sets the upper password
        // limit checked in onClick.
        enter_PhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Fills in the last known phone number; in type 0 setStep then overwrites it with the
        // signed-in user's number.
        enter_PhoneNumber.setText(dataFactory.phoneNumber);

        //输入验证码控件初始化
        enter_authcode = (EditText) findViewById(R.id.enter_authcode);
        enter_authcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        text_authcodealreadyseendto = (TextView) findViewById(R.id.text_authcodealreadyseendto);

        //输入新的密码控件初始化
        enter_newpassword = (EditText) findViewById(R.id.enter_newpassword);
        enter_newpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        //下面三个layout的可见行设置
        layout_phonenumber = (LinearLayout) findViewById(R.id.layout_phonenumber);
        layout_confrimcode = (LinearLayout) findViewById(R.id.layout_confrimcode);
        layout_enterpassword = (LinearLayout) findViewById(R.id.layout_enterpassword);

        // Must come after the three layouts and the phone field are found, because setStep uses
        // all of them.
        setStep(step_phonenumber);

        //创建倒计时任务
        handler = new MyHandler();
        mthread = new MyThread();
        // isupdate keeps the ticker thread looping; isCountBack starts false, so the button shows
        // its idle text until a code arrives.
        isupdate = true;
        isCountBack = false;
        // The ticker starts here and posts a tick every second for the whole life of the screen,
        // even while no countdown is running.
        new Thread(mthread).start();
    }

    public void setStep(int st) {
        step = st;
        switch (step) {
            case step_phonenumber:
                layout_phonenumber.setVisibility(View.VISIBLE);
                layout_confrimcode.setVisibility(View.GONE);
                layout_enterpassword.setVisibility(View.GONE);
                // Type 0 locks the field to the user's own phone; type 1 leaves it editable; any
                // other value changes neither.
                switch (setPasswordType) {
                    case 0:
                        enter_PhoneNumber.setEnabled(false);
                        enter_PhoneNumber.setText(dataFactory.dataUser.getPhoneNum());
                        phoneNumber = dataFactory.dataUser.getPhoneNum();
                        break;
                    case 1:
                        enter_PhoneNumber.setEnabled(true);
                        break;
                }
                break;
            case step_confrimcode:
                layout_phonenumber.setVisibility(View.VISIBLE);
                layout_confrimcode.setVisibility(View.VISIBLE);
                layout_enterpassword.setVisibility(View.GONE);
                // Shows the number that was read when the code was requested.
                text_authcodealreadyseendto.setText("验证码已经发送到：" + phoneNumber);
                break;
            case step_enterpassword:
                layout_phonenumber.setVisibility(View.VISIBLE);
                layout_confrimcode.setVisibility(View.VISIBLE);
                layout_enterpassword.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Cleared just before the password request and set back in every handler path, so more taps
     * while that request is in flight send nothing.
     */
    public boolean isClickFinish = true;

    @Override
    public void onClick(View v) {
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_sendrequest://获取验证码按钮
                    // The phone field is read again on every tap; in type 0 it is disabled but
                    // still holds the user's number.
                    phoneNumber = enter_PhoneNumber.getEditableText().toString();
                    if (phoneNumber.equals("")) {
                        dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "请输入手机号！");
                    } else {
                        if (!Tool.isMobileNO(phoneNumber)) {
                            dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "非法的手机号码");
                        } else {
                            // While a countdown runs, taps do nothing, so a new code can be
                            // requested only after the 180 seconds run out.
                            if (!isCountBack) {
                                //发送网络请求
                                sendCodeRequest();
                            }
                        }
                    }
                    break;
                case R.id.btn_confirm:
                    // 确认按钮处理
                    authcode = enter_authcode.getText().toString();
                    // An empty stored code means either no code was received yet or the countdown
                    // reached 0 and MyHandler cleared it.
                    if (codeFromInterface.equals("")) {
                        dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "验证码已经失效，请重新获取验证码。");
                    } else {
                        // The check is a local string comparison with the code the server
                        // returned; no request is sent here.
                        if (codeFromInterface.equals(authcode)) {
                            // Stops the ticker loop and the countdown, then greys out and disables
                            // the request and confirm buttons and the code field, so the code
                            // cannot be changed once it has been accepted.
                            isupdate = false;
                            isCountBack = false;

                            btn_sendrequest.setBackgroundResource(R.drawable.btn_gray);
                            btn_sendrequest.setClickable(false);
                            btn_sendrequest.setText("获取验证码");
                            btn_confirm.setBackgroundResource(R.drawable.btn_gray);
                            btn_confirm.setClickable(false);
                            enter_authcode.setEnabled(false);
                            setStep(step_enterpassword);
                        } else {
                            dialogManager.getDialogManager().createDialgMsg(this, "您输入的验证码不匹配，请查证后再输入!");
                        }
                    }
                    break;
                case R.id.btn_modeifypassword:
                    // 修改按钮处理
                    newpassword = enter_newpassword.getText().toString();
                    // authcode holds whatever was typed at the last confirm tap and stays empty
                    // until the confirm button is first used.
                    if (authcode.equals("")) {
                        dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "请输入验证码！");
                    } else {
                        if (newpassword.equals("")) {
                            dialogManager.getDialogManager().createDialgMsg(this, "请输入新的密码！");
                        } else {
                            // Passwords must be 6 to 16 characters: this check sets the lower
                            // limit and the input filter sets the upper one.
                            if (newpassword.length() < 6) {
                                dialogManager.getDialogManager().createDialgMsg(this, "密码最小长度为6位");
                            } else {
                                if (isClickFinish) {
                                    isClickFinish = false;
                                    //发送修改密码请求
                                    sendSetPassword();
                                }
                            }
                        }
                    }
                    break;
                case R.id.title_btn_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    // 修改密码提交服务器
    String newpassword;

    private void sendSetPassword() {
        JsonObject param = new JsonObject();
        try {
            // Sends the phone the code was requested for, the new password and the code that was
            // accepted at confirmation.
            param.addProperty("phoneNum", phoneNumber);
            param.addProperty("password", newpassword);
            param.addProperty("securityCode", authcode);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(4);
        // Unlike the code request, this request uses POST and carries the same single "jdata"
        // parameter.
        dataFactory.asyncHttpClient.post(this, url, requestParams,
                sendReSetPasswordResponseHandler());
    }

    protected AsyncHttpHandler sendReSetPasswordResponseHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] response) {
                switch (statusCode) {
                    case 200:
                        try {
                            String res = new String(response);
                            JsonElement jeall = new JsonParser().parse(res);
                            JsonObject joall = jeall.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            switch (stateResultReturn) {
                                // State 108 means success; the activity finishes only when the
                                // user taps the dialog's confirm button.
                                case 108:
                                    // 设置密码成功返回，
                                    Dialog_Custom.Builder builder = new Dialog_Custom.Builder(act_ModifiyAndFindPassword.this);
                                    builder.setMessage(msgResultReturn);
                                    builder.setTitle("温馨提示");
                                    builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    btn_modeifypassword.setEnabled(true);
                                                    btn_modeifypassword.setBackgroundResource(R.drawable.btn_gray);
                                                    finish();
                                                }
                                            });
                                    builder.create(true).show();
                                    break;
                                default:
                                    dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                        }
                        // Also reached when parsing threw, so a malformed reply just closes the
                        // loading dialog and shows no message.
                        loadingDialog.dismiss();
                        break;
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "network_error");
                        loadingDialog.dismiss();
                        break;
                }
                // Set again for every success status so the user can send the password request
                // again.
                isClickFinish = true;
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(int statusCode, byte[] error) {
                dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "network_error");
                isClickFinish = true;
                loadingDialog.dismiss();
            }
        };
    }

    /**
     * Code returned with state 150; compared with the user's input on confirm and set back to ""
     * when the countdown reaches 0.
     */
    public String codeFromInterface = "";//服务器返回的验证码
    /**
     * volatile so the ticker thread sees the main thread set isupdate to false and leaves its
     * loop.
     */
    volatile boolean isupdate = true, isCountBack;
    String phoneNumber = "";
    MyHandler handler;
    MyThread mthread;
    /**
     * Seconds left in the countdown; set to 180 each time a code arrives and lowered by one each
     * tick.
     */
    public long intervalTime = 180;
    String confrimCode = "";
    // 用户输入的验证码
    String authcode = "";
    TextView text_authcodealreadyseendto;

    // 发送获取验证码请求
    private void sendCodeRequest() {
        JsonObject param = new JsonObject();
        try {
            param.addProperty("phoneNum", phoneNumber);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(42);
        dataFactory.asyncHttpClient.get(this, url, requestParams, CodeRequestHandler());
    }

    protected AsyncHttpHandler CodeRequestHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] response) {
                switch (statusCode) {
                    case 200:
                        try {

                            String res = new String(response);
                            JsonElement jeall = new JsonParser().parse(res);
                            JsonObject joall = jeall.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            switch (stateResultReturn) {
                                case 150:
                                    // 验证码获取成功返回，开启倒计时
                                    if (joall.has("data")) {
                                        // The flow moves on only when "data" is present; state 150
                                        // without it closes the dialog and stays on the phone
                                        // step.
                                        codeFromInterface = joall.get("data").getAsString();
                                        enter_PhoneNumber.setEnabled(false);
                                        setStep(step_confrimcode);
                                        // This runs on the main thread, as MyHandler does, so no
                                        // tick can fall between these two writes and the next tick
                                        // shows 180.
                                        isCountBack = true;
                                        intervalTime = 180;
                                    }
                                    loadingDialog.dismiss();
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                        }
                        break;
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "network_error");
                        loadingDialog.dismiss();
                        break;
                }
                // Set here as well, although only the password request clears this flag.
                isClickFinish = true;
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(int statusCode, byte[] error) {
                dialogManager.getDialogManager().createDialgMsg(act_ModifiyAndFindPassword.this, "network_error");
                isClickFinish = true;
                loadingDialog.dismiss();
            }
        };
    }

    // 计时器事件处理
    class MyHandler extends Handler {
        public MyHandler() {
            super();
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The expiry check comes before the display: at 0 the countdown stops and the stored
            // code is cleared, so a later confirm gets the expired-code message.
            if (intervalTime <= 0) {
                isCountBack = false;
                codeFromInterface = "";// 时间清除后清空本地保存的验证码
            }
            if (isCountBack) {
                // The post-decrement shows the value and then lowers it, so the ticks show 180,
                // 179, … 1, and the tick after 1 sees 0 and resets the button.
                btn_sendrequest.setText("获取验证码(" + intervalTime-- + ")");
                btn_sendrequest.setBackgroundResource(R.drawable.btn_gray);
            } else {
                // While idle, every tick sets the plain label and blue background again.
                btn_sendrequest.setText("获取验证码");
                btn_sendrequest.setBackgroundResource(R.drawable.btn_blue);
            }
        }
    }

    // 计时器线程
    class MyThread implements Runnable {

        @Override
        public void run() {
            // isupdate is checked once per loop, so a stop takes effect after the current
            // one-second sleep ends.
            while (isupdate) {
                // A blank Message is enough because MyHandler treats every message as one tick.
                Message msg = new Message();
                handler.sendMessage(msg);
                try {

                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen in the same way as the title back button.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread when the screen goes without a confirmed code.
        isupdate = false;
        // The ticker thread leaves its loop at its next check, up to about one second after this.
        super.onDestroy();
    }
}
