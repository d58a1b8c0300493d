/*
 * Lets the user pick how many safety alarm entries are displayed, from a fixed set in a number
 * picker dialog, and saves a changed pick to the server. onCreate seeds the field
 * safeAlarmDisplayCount and the button label from the stored user data. The picker's confirm
 * handler overwrites that field and calls sendSafeWarmSettings only when the pick differs from the
 * stored value. That request reads the same field, and the reply handler writes it back to the
 * stored user data only on state code 109, so the field and the stored value can differ until a
 * successful reply arrives.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Picker_Number;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 安全报警设置
 */
public class act_Setting_safe extends BaseActivity implements View.OnClickListener, state {
    Button btn_safewarmNumber;
    /**
     * Count currently shown on the button; it runs ahead of the stored user value while a save
     * request is pending or after the server rejects it.
     */
    int safeAlarmDisplayCount = 0;
    ImageButton title_btn_left,title_btn_right;
    TextView title_text;
    /**
     * Created in onCreate; in this class only the re-login branch of the reply handler dismisses
     * it.
     */
    Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_safe);
        MyApplication.getInstance().addActivity(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
        loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this,"数据加载中,请稍候");
        title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);
        title_btn_right = (ImageButton)findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);
        title_text = (TextView)findViewById(R.id.title_title);
        title_text.setText("设置");
        btn_safewarmNumber = (Button) findViewById(R.id.btn_safewarmNumber);
        btn_safewarmNumber.setOnClickListener(this);

        // Seeding from stored data makes the confirm handler's comparison start out equal, so no
        // request goes out until a different value is picked.
        safeAlarmDisplayCount = dataFactory.dataUser.getSafeAlarmDisplayCount();
        btn_safewarmNumber.setText(safeAlarmDisplayCount + "");
    }

    @Override
    public void onClick(View v) {
        // A click that Tool.isFastDoubleClick reports as too fast is ignored. title_btn_right also
        // reaches this switch but matches no case, so its click does nothing.
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.btn_safewarmNumber:
                    // Choices offered by the picker; the confirm handler turns the selected value
                    // back into an int through its string form, e.g. a selected 10 becomes "10"
                    // and then 10.
                    Integer[] values = new Integer[] { 5, 10, 20};
                    final Dialog_Picker_Number.Builder buildSafeWarmCount = new Dialog_Picker_Number.Builder(this);
                    buildSafeWarmCount.setMessage("单位：条");
                    buildSafeWarmCount.setTitle("安全警报显示条数设置");
                    buildSafeWarmCount.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            safeAlarmDisplayCount = Integer.parseInt(buildSafeWarmCount.getCurValue().toString());
                            btn_safewarmNumber.setText(safeAlarmDisplayCount + "");
                            // The comparison is with the stored value, not the previous pick. For
                            // example, with 10 stored, picking 10 sends nothing, while picking 20
                            // sends a request carrying 20.
                            if(safeAlarmDisplayCount != dataFactory.dataUser.getSafeAlarmDisplayCount()){
                                sendSafeWarmSettings();
                            }
                            dialog.dismiss();
                        }
                    });

                    buildSafeWarmCount.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    buildSafeWarmCount.create(values, true).show();
                    break;
            }
        }

    }

    /**
     * 发送安全报警显示条数设置
     */
    private void sendSafeWarmSettings() {
        // Packs the session token, the current car id and the picked count into one JSON object.
        // It is sent as the single jdata parameter of a GET to the URL that ProtocalData.getUrl
        // returns for 5, using the shared dataFactory client.
        JsonObject param = new JsonObject();
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
            param.addProperty("carId", dataFactory.dataCar.getCarID());
            param.addProperty("safeAlarmDisplayCount", safeAlarmDisplayCount);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(5);
        dataFactory.asyncHttpClient.get(this, url, requestParams, saveSettingHandler());
    }

    /**
     * An HTTP 200 reply with a parsable body is dispatched on its stateCode. Any other status, and
     * any onFailure call, shows the generic network error message and leaves the stored count
     * unchanged.
     */
    protected AsyncHttpHandler saveSettingHandler()
    {
        return new AsyncHttpHandler(){

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200: {
                        String str = null;
                        try {
                            str = new String(responseBody);
                            JsonParser parser = new JsonParser();
                            JsonElement jeall = parser.parse(str);
                            JsonObject joall = jeall.getAsJsonObject();
                            // A missing stateCode or stateMsg, or a body that is not a JSON
                            // object, throws here and the catch below shows the network error.
                            int stateResultReturn = joall.get("stateCode").getAsInt();
                            String msgResultReturn = joall.get("stateMsg").getAsString();
                            switch (stateResultReturn) {
                                // State code 103 dismisses the loading dialog and opens the
                                // re-login dialog; the picked count is not stored.
                                case 103: {
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Setting_safe.this);
                                    break;
                                }
                                case 109: {//成功
                                    // Only here is the stored user value updated, so later picks
                                    // are compared against the new count.
                                    dataFactory.dataUser.setSafeAlarmDisplayCount(safeAlarmDisplayCount);
                                    dialogManager.getDialogManager().createDialgMsg(act_Setting_safe.this, msgResultReturn);
                                    break;
                                }
                                default: {
                                    // For other codes the server's stateMsg is shown and the
                                    // stored count stays unchanged, though the button keeps
                                    // showing the picked number.
                                    dialogManager.getDialogManager().createDialgMsg(act_Setting_safe.this, msgResultReturn);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            dialogManager.getDialogManager().createDialgMsg(act_Setting_safe.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        }
                        break;
                    }
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_Setting_safe.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                dialogManager.getDialogManager().createDialgMsg(act_Setting_safe.this, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
