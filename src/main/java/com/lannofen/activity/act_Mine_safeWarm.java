/*
 * Shows the signed-in user's recent security alerts for the current car in an expandable list.
 * onCreate sets up the title bar, the hint text and the hotline row, then calls sendSafeWarm.
 * sendSafeWarm sends the token, the car ID and a display count as one JSON "jdata" query. The
 * handler from SafeWarmHandler shows the loading dialog when the request starts and parses the
 * reply. On state code 155 it refills the static dataSafeMsg list and calls initView, which makes
 * each alert its own group with one child. Clicks pass a fast-double-click guard before closing
 * the screen or dialing the hotline.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannofen.Adapter.SafeWarmExAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Msg;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/*  *
 * 我的->安全警报
 * */
public class act_Mine_safeWarm extends BaseActivity implements state, View.OnClickListener {

    //标题栏
    ImageButton title_btn_left, title_btn_right;
    TextView title_text;
    /**
     * Static and shared at class level: it is cleared and refilled on each successful reply, so it
     * keeps the last response after this activity is gone.
     */
    public static List<Data_Msg> dataSafeMsg = new ArrayList<>();
    /**
     * Shown by the handler's onStart and dismissed at the end of onSuccess and in onFailure.
     */
    Dialog loadingDialog;
    ExpandableListView expSafeWarmListview;//展示安全警报列表
    TextView numSafeWarm;//展示显示最近条数提示

    //初始化界面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_safewarm);
        MyApplication.getInstance().addActivity(this);

        // Puts the shared title layout into the window's custom title area before the title views
        // are looked up below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
        loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this,
                "数据加载中,请稍候");
        //设置界面顶部功能
        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);

        title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_title);
        title_text.setText("安全警报");

        //设置显示最近条数的提示
        numSafeWarm = (TextView) findViewById(R.id.numSafeWarm);
        // The hint shows the stored count as it is; sendSafeWarm replaces 0 with 10 only in the
        // request.
        numSafeWarm.setText("默认显示最近" + dataFactory.dataUser.getSafeAlarmDisplayCount() + "条安全警报信息");

        //客户热线设置
        ((LinearLayout) findViewById(R.id.safewarm_call_center)).setOnClickListener(this);
        ((TextView) findViewById(R.id.safewarm_phone_number)).setText(dataFactory.hotline);

        //发送安全警报信息请求
        sendSafeWarm();
    }

    //发送安全警报信息请求
    void sendSafeWarm() {
        JsonObject param = new JsonObject();
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
            param.addProperty("carID", dataFactory.dataCar.getCarID());
            // A stored count of 0 is treated as unset, so the server is asked for 10 alerts; any
            // other value, for example 20, is sent unchanged.
            if(dataFactory.dataUser.getSafeAlarmDisplayCount()==0){
                param.addProperty("safeAlarmDisplayCount", 10);
            }else{
                param.addProperty("safeAlarmDisplayCount", dataFactory.dataUser.getSafeAlarmDisplayCount());
            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        //封装数据
        RequestParams requestParams = new RequestParams();
        // The whole JSON object goes out as a single string parameter named "jdata".
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(40);
        //去请求数据
        dataFactory.asyncHttpClient.get(url, requestParams, SafeWarmHandler());
    }

    //请求安全警报信息数据解析
    protected AsyncHttpHandler SafeWarmHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] response) {
                // Only HTTP 200 is parsed; any other success status shows the generic network
                // error text.
                switch (statusCode) {
                    case 200:
                        try {
                            String res = new String(response);
                            JsonElement jeall = new JsonParser().parse(res);
                            JsonObject joall = jeall.getAsJsonObject();
                            // The body must be a JSON object with "stateCode" and "stateMsg"; a
                            // non-JSON body or a missing field throws and goes to the catch below,
                            // which shows the network error text.
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();

                            switch (stateResultReturn) {
                                // State 103 asks the user to sign in again through the relogin
                                // dialog.
                                case 103:
                                    loadingDialog.dismiss();
                                    //提示重新登录
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Mine_safeWarm.this);
                                    break;

                                // State 155 carries the alert array in "data"; without "data" the
                                // list and the view stay as they were and no message is shown.
                                case 155:
                                    if (joall.has("data")) {
                                        //解析data
                                        JsonElement data = joall.get("data");
                                        JsonArray dataWithoudata = data.getAsJsonArray();
                                        Gson gson = new Gson();
                                        // The shared list is emptied before it is refilled, so
                                        // alerts from an earlier request never pile up with the
                                        // new ones.
                                        if (dataSafeMsg == null) {
                                            dataSafeMsg = new ArrayList<Data_Msg>();
                                        } else {
                                            dataSafeMsg.clear();
                                        }

                                        for (int i = 0; i < dataWithoudata.size(); i++) {
                                            JsonObject jo = dataWithoudata.get(i)
                                                    .getAsJsonObject();
                                            // Gson maps each array element onto Data_Msg by field
                                            // name; an element that is not an object throws and
                                            // ends in the catch.
                                            dataSafeMsg.add(gson.fromJson(jo,
                                                    Data_Msg.class));
                                        }
                                        // The list view is rebuilt only after the whole array has
                                        // been parsed.
                                        initView();
                                    }
                                    break;
                                // Any other state code shows the server's own stateMsg text.
                                default:
                                    dialogManager.getDialogManager().createDialgMsg(act_Mine_safeWarm.this, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogManager.getDialogManager().createDialgMsg(act_Mine_safeWarm.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        }
                        break;
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_Mine_safeWarm.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
                // Runs on every onSuccess path, so the loading dialog closes whether parsing
                // succeeded, failed or hit an unknown code.
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(int statusCode, byte[] content) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(act_Mine_safeWarm.this, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }

    //初始化控件
    public void initView() {
        //初始化列表控件
        expSafeWarmListview = (ExpandableListView) findViewById(R.id.expSafeWarmListview);
        expSafeWarmListview.setGroupIndicator(null);//去掉自带的箭头
        expSafeWarmListview.setDivider(null);//去掉行分割线


        List<List<Data_Msg>> child;//二级列表 存放警报信息

        // Each alert becomes one group titled with its send time as "yyyy-MM-dd HH:mm", and its
        // child list holds only that alert, so three alerts give three groups with one child each.
        String[] groups = new String[dataSafeMsg.size()];
        child = new ArrayList<>();
        for (int i = 0; i < groups.length; i++) {
            groups[i] = dataSafeMsg.get(i).getSendTime_s("yyyy-MM-dd HH:mm");
            List<Data_Msg> ch = new ArrayList<>();
            ch.add(dataSafeMsg.get(i));
            child.add(ch);
        }
        //创建适配器
        SafeWarmExAdapter safewarmadapter = new SafeWarmExAdapter(this, groups, child);
        //设置适配器
        expSafeWarmListview.setAdapter(safewarmadapter);
        // The first group is opened only when at least one alert exists.
        if (groups.length > 0) {
            //默认展开第一个
            expSafeWarmListview.expandGroup(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Tool.isFastDoubleClick filters quick repeated taps, so a double tap does not place two
        // calls or finish twice.
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.safewarm_call_center:
                    // Dials the same hotline string that is shown in safewarm_phone_number.
                    Tool.callPhoneNumber(this, dataFactory.hotline);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen in the same way as the title back button.
        finish();
    }
}
