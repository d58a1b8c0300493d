/*
 * Backs a list of devices: each row shows a device's nickname and number, highlights the row whose
 * number matches the global current car, and sends taps on its edit button, icon or change area to
 * one listener class. Renaming opens an input dialog and sends the new name to the server, then
 * updates the row on success. Switching asks for confirmation and starts a chain of three requests
 * in a fixed order: change device, then a re-login that reloads the global user, car and related
 * data held in dataFactory, then a routes request that refills the daily and monthly driving
 * lists. A single loading dialog is shared by all requests; the rename and change handlers show it
 * in onStart, and the later steps of the chain dismiss it on error or when the chain ends.
 */
package com.lannofen.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.data.DataCar;
import com.lannofen.data.DataUser;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_Device;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Reservation;
import com.lannofen.data.Data_ShareInfo;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Device_Adapter extends BaseAdapter implements state {

    /**
     * Rows shown by the adapter; getCount, getItem and getView read it, and a confirmed rename
     * updates an entry in place. It is the caller's list object itself, not a copy, so the caller
     * sees that change too.
     */
    private List<Data_Device> deviceLists;
    private Context mContext;

    /**
     * Name accepted by the rename dialog, kept here so the rename handler can write it into the
     * row once the server confirms; it is reset to empty each time the edit button is tapped.
     */
    String deviceNickName = "";
    /**
     * Row index of the pending rename, set when the edit button is tapped and read by the rename
     * handler on success to pick the entry to update.
     */
    private int position_all = 0;
    /**
     * Built once and shared by every request below; the rename and change handlers show it in
     * onStart, while the re-login and routes handlers never show it and rely on it still being
     * open from the change request.
     */
    Dialog loadingDialog;
    /**
     * Keeps the caller's context and list by reference and creates the loading dialog here rather
     * than per request, so every handler dismisses the same instance.
     */
    public Device_Adapter(Context mContext,List<Data_Device> postList) {
        this.mContext = mContext;
        this.deviceLists = postList;
        loadingDialog=dialogManager.getDialogManager().createLoadingDialog(mContext, "设备切换中，请稍候...");

    }

    @Override
    public int getCount() {
        return deviceLists.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift if the list is
        // reordered.
        return position;
    }

    /**
     * View holder stored in each row view's tag, so recycled rows reuse the looked-up child views
     * instead of calling findViewById again.
     */
    public class PostHolder {
        public TextView device_name;
        public TextView device_num;
        public Button edit_device_name;
        public ImageView cur_device_icon;
        public LinearLayout device_backgroud;
        public LinearLayout device_changearea;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Data_Device dp=deviceLists.get(position);
        PostHolder ph = null;
        // Only a fresh view is inflated and given a holder; a recycled view must carry the holder
        // set by an earlier call, which the else branch reads back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
            ph = new PostHolder();
            ph.device_name = (TextView) convertView.findViewById(R.id.device_name);
            ph.device_num = (TextView) convertView.findViewById(R.id.device_num);
            ph.edit_device_name = (Button) convertView.findViewById(R.id.edit_device_name);
            ph.cur_device_icon = (ImageView) convertView.findViewById(R.id.cur_device_icon);
            ph.device_backgroud = (LinearLayout) convertView.findViewById(R.id.device_backgroud);
            ph.device_changearea = (LinearLayout) convertView.findViewById(R.id.device_changearea);
            convertView.setTag(ph);
        } else {
            ph = (PostHolder) convertView.getTag();
        }
        ph.device_name.setText("设备别名：" + dp.getDeviceNickName());
        ph.device_num.setText("设备编号：" + dp.getBusinessDeviceNum());
        // A new listener per bind captures this row's position, so a recycled view reports the
        // position it was last bound to; the one listener serves all three clickable views and
        // tells them apart by view id.
        EditListener els=new EditListener(mContext,position);
        ph.edit_device_name.setOnClickListener(els);
        ph.device_changearea.setOnClickListener(els);
        ph.cur_device_icon.setOnClickListener(els);
        // Highlights the row whose device number equals the number on dataFactory.dataCar; after a
        // switch the re-login replaces that record and the routes handler calls
        // notifyDataSetChanged, which re-runs this check and moves the highlight.
        if(dp.getBusinessDeviceNum().equals(dataFactory.dataCar.getBusinessDeviceNum())){
            ph.cur_device_icon.setImageResource(R.drawable.testnormal);
            ph.device_backgroud.setBackgroundColor(mContext.getResources().getColor(R.color.WHITE));
        }else{
            ph.cur_device_icon.setImageResource(R.drawable.testnochoice);
            ph.device_backgroud.setBackgroundColor(mContext.getResources().getColor(R.color.BackgroundColor));
        }
        return convertView;
    }
    /**
     * Per-row click handler; its own mContext field shadows the adapter's but receives the same
     * context from getView.
     */
    private class EditListener implements View.OnClickListener {

        Context mContext;
        private int position;

        EditListener( Context mCon, int pos) {
            this.position = pos;
            this.mContext = mCon;
        }

        @Override
        public void onClick(View v) {
            // Taps for which Tool.isFastDoubleClick returns true are ignored, for all three views
            // alike.
            if(!Tool.isFastDoubleClick()){
                switch (v.getId()) {
                    case R.id.edit_device_name:
                        // Records the row and clears the pending name before the dialog opens, so
                        // the rename handler later applies the confirmed name to this row.
                        position_all = position;
                        deviceNickName = "";
                        // Captured as final so the confirm callback sends this device's id when
                        // the dialog is confirmed later.
                        final Data_Device ddvn = deviceLists.get(position);

                        Dialog_Input.Builder deveice_nickName = new Dialog_Input.Builder(mContext);
                        deveice_nickName.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The empty check must come first, because substring(0, 1)
                                        // throws on an empty string; for example " car" is
                                        // rejected by the second check while "car " passes, and
                                        // only the valid branch dismisses the dialog and sends the
                                        // request.
                                        String str = deveice_nickName.getInputText();
                                        if (str.equals("")) {
                                            dialogManager.getDialogManager().createDialgMsg(mContext, "请输入设备别名！");
                                        } else if (str.substring(0, 1).equals(" ")) {
                                            dialogManager.getDialogManager().createDialgMsg(mContext, "设备别名首字不能为空格！");
                                        } else {
                                            // Stored in the field before the request so the rename
                                            // handler can apply it on code 170.
                                            deviceNickName = str;
                                            dialog.dismiss();
                                            sendChangeDeviceNickName(ddvn.getDeviceID(), deviceNickName);
                                        }
                                    }
                                });
                        deveice_nickName.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        deveice_nickName.create(9).show();
                        break;
                    // The change area and the icon share one case, so tapping either starts the
                    // same switch flow.
                    case R.id.device_changearea:
                    case R.id.cur_device_icon:
                        // Compares device ids, not the device numbers that getView uses for
                        // highlighting; tapping the device already current only shows a toast.
                        String curDeviceID = dataFactory.dataCar.getDeviceID();
                        // The tapped device is taken from dataFactory.data_device at this row's
                        // position, so that list has to be in the same order as deviceLists for
                        // the dialog to name the tapped row.
                        final Data_Device ddvc = dataFactory.data_device.get(position);
                        String touchDeviceID = ddvc.getDeviceID();

                        if (!curDeviceID.equals(touchDeviceID)) {
                            final Dialog_Custom.Builder builder = new Dialog_Custom.Builder(mContext);
                            builder.setMessage("确定切换到\""+ddvc.getDeviceNickName()+"\"");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the three-step chain; the request is issued before
                                    // this confirmation dialog is dismissed.
                                    sendChangeDevice(ddvc.getDeviceID());
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create(true).show();
                        } else {
                            Toast.makeText(mContext, "已经是当前设备，无需切换！", Toast.LENGTH_SHORT).show();
                        }                        break;

                }
            }
        }
    }

    /**
     * Builds a JSON body with the session token, device id and new name and sends it as the single
     * query parameter jdata; if adding a property throws JsonIOException the trace is printed and
     * the request still goes out with whatever was added.
     */
    private void sendChangeDeviceNickName(String deviceID, String newnickname) {
        JsonObject param=new JsonObject();
        try {
            param.addProperty("token",dataFactory.dataUser.getToken());
            param.addProperty("deviceID",deviceID);
            param.addProperty("deviceNickName",newnickname);
        } catch (JsonIOException e1) {
            e1.printStackTrace();
        }
        RequestParams  requestParams= new RequestParams();
        requestParams.put("jdata",param.toString());

        // ProtocalData.getUrl picks the endpoint from its number argument; the rename uses 54.
        String url = ProtocalData.getUrl(54);
        dataFactory.asyncHttpClient.get(mContext, url, requestParams,changeDeviceNickNameHandler());
    }
    /**
     * Rename response handler; the body must be a JSON object with an integer stateCode and a
     * string stateMsg, and any parse failure or missing field lands in the catch, which only hides
     * the loading dialog.
     */
    protected AsyncHttpHandler changeDeviceNickNameHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onStart() {
                // called before request is started
                loadingDialog.show();
            }
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // Only HTTP 200 is parsed; any other status delivered to onSuccess shows the same
                // network error text as onFailure.
                switch (statusCode){
                    case 200:
                        try {
                            // new String decodes the body with the platform default charset.
                            String str = new String(responseBody);
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();

                            int stateResultReturn =  joall.get("stateCode").getAsInt();
                            String msgResultReturn =  joall.get("stateMsg").getAsString();

                            // Code 103 shows the re-login dialog, 170 confirms the rename, and any
                            // other code shows the server's stateMsg.
                            switch (stateResultReturn){
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(mContext);
                                    break;
                                case 170:
                                    Toast.makeText(mContext, "修改设备名称成功", Toast.LENGTH_SHORT).show();
                                    // Updates the row locally instead of refetching the list,
                                    // using the index and name saved when the dialog was
                                    // confirmed; notifyDataSetChanged then redraws the list with
                                    // the new name.
                                    deviceLists.get(position_all).setDeviceNickName(deviceNickName);
                                    notifyDataSetChanged();
                                    loadingDialog.dismiss();
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(mContext, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                        }
                        break;
                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }

            }
            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }
    /**
     * Same request shape as the rename, with only the token and device id, sent to the URL for
     * number 56.
     */
    private void sendChangeDevice(String deviceID) {
        JsonObject param=new JsonObject();
        try {
            param.addProperty("token",dataFactory.dataUser.getToken());
            param.addProperty("deviceID",deviceID);
        } catch (JsonIOException e1) {
            e1.printStackTrace();
        }
        RequestParams  requestParams= new RequestParams();
        requestParams.put("jdata",param.toString());
        String url = ProtocalData.getUrl(56);
        dataFactory.asyncHttpClient.get(mContext, url, requestParams,changeDeviceHandler());
    }
    /**
     * Switch response handler; on code 172 it leaves the loading dialog open and moves on to
     * sendRelogin, which reloads session data for the newly selected device.
     */
    protected AsyncHttpHandler changeDeviceHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onStart() {
                // called before request is started
                loadingDialog.show();
            }
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode){
                    case 200:
                        try {
                            String str = new String(responseBody);
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();

                            int stateResultReturn =  joall.get("stateCode").getAsInt();
                            String msgResultReturn =  joall.get("stateMsg").getAsString();

                            switch (stateResultReturn){
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(mContext);
                                    break;
                                case 172:
                                    Toast.makeText(mContext, "设备切换成功，正在为您刷新当前设备信息", Toast.LENGTH_SHORT).show();
                                    // The dialog stays shown through the next two requests; the
                                    // later handlers dismiss it on their error paths or when the
                                    // routes data arrive.
                                    sendRelogin();
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(mContext, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                        }
                        break;
                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }

            }
            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }
    /**
     * Re-login with only the stored token, using the get overload without a context; its handler's
     * onStart does nothing, so the dialog stays as the switch step left it.
     */
    private void sendRelogin() {
        JsonObject param = new JsonObject();
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(1);
        dataFactory.asyncHttpClient.get(url, requestParams,ReloginResponseHandler());
    }
    /**
     * Re-login response handler; on code 129 it rebuilds the global session state in dataFactory
     * from the data object, saves the token, sets the push alias, marks the session logged in and
     * then issues the routes request.
     */
    protected AsyncHttpHandler ReloginResponseHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onStart() {
                //  called before request is started
            }
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        try {
                            String str = new String(responseBody);
                            JsonParser parser = new JsonParser();
                            //创建JsonParser
                            JsonObject joall = parser.parse(str).getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode").getAsInt();
                            String msgResultReturn = joall.get("stateMsg").getAsString();

                            switch (stateResultReturn) {
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(mContext);
                                    break;
                                // Each key in data is optional: a missing hotline, phone, score,
                                // rank, car or user key leaves the old value, while
                                // monthDrivingTest, reservation and carBrand are set to null
                                // before their keys are checked, so a missing key clears them.
                                case 129:

                                    if(joall.has("data")) {
                                        JsonObject dataWithoudata = joall.get("data").getAsJsonObject();

                                        //获取全局user和car的信息
                                        Gson gson = new Gson();


                                        if (dataWithoudata.has("dayAvgScore")) {
                                            dataFactory.dayAvgScore = dataWithoudata.get("dayAvgScore").getAsInt();
                                        }
                                        if (dataWithoudata.has("hotline")) {
                                            dataFactory.hotline = dataWithoudata.get("hotline").getAsString();
                                        }
                                        if (dataWithoudata.has("insurancePhone")) {
                                            dataFactory.insurancePhone = dataWithoudata.get("insurancePhone").getAsString();
                                        }
                                        if (dataWithoudata.has("4sPhone")) {
                                            dataFactory.s4Phone = dataWithoudata.get("4sPhone").getAsString();
                                        }
                                        if (dataWithoudata.has("gradeRank")) {
                                            dataFactory.gradeRank = dataWithoudata.get("gradeRank").getAsString();
                                        }
                                        //重新登录返回car信息
                                        if (dataFactory.dataCar != null && dataWithoudata.has("car")) {
                                            dataFactory.dataCar = null;
                                        }
                                        if (dataWithoudata.has("car")) {
                                            dataFactory.dataCar = gson.fromJson(dataWithoudata.get("car").getAsJsonObject().toString(), DataCar.class);
                                        }


                                        //重新登录返回userInfo数据
                                        if (dataFactory.dataUser != null && dataWithoudata.has("user")) {
                                            dataFactory.dataUser = null;
                                        }
                                        if (dataWithoudata.has("user")) {
                                            dataFactory.dataUser = gson.fromJson(dataWithoudata.get("user").getAsJsonObject().toString(), DataUser.class);
                                        }

                                        //重新登录返回月度驾驶数据
                                        if (dataFactory.dataHistory != null) {
                                            dataFactory.dataHistory = null;
                                        }
                                        if (dataWithoudata.has("monthDrivingTest")) {
                                            JsonObject monthdriverO = dataWithoudata.get("monthDrivingTest").getAsJsonObject();
                                            // Unlike car and user, this and the next two objects
                                            // are parsed straight from the JsonObject rather than
                                            // from its string form.
                                            dataFactory.dataHistory = gson.fromJson(monthdriverO, Data_MonthInfo.class);
                                        }
                                        //设置预约相关的数据
                                        if (dataFactory.data_reservation != null) {
                                            dataFactory.data_reservation = null;
                                        }
                                        if (dataWithoudata.has("reservation")) {
                                            JsonObject monthdriverO = dataWithoudata.get("reservation").getAsJsonObject();
                                            dataFactory.data_reservation = gson.fromJson(monthdriverO, Data_Reservation.class);
                                        }

                                        //设置车的特性数据数据
                                        if (dataFactory.dataCarCharacter != null) {
                                            dataFactory.dataCarCharacter = null;
                                        }
                                        if (dataWithoudata.has("carBrand")) {
                                            JsonObject charactero = dataWithoudata.get("carBrand").getAsJsonObject();
                                            // carBrand is kept as a generic map of string keys to
                                            // values, and the two dataFactory calls after it run
                                            // only when that map has just been set.
                                            dataFactory.dataCarCharacter = gson.fromJson(charactero, new TypeToken<Map<String, Object>>() {
                                            }.getType());
                                            dataFactory.getCarCharacter();
                                            dataFactory.getCarCharacterPreSecond();
                                        }
                                        //设置分享的内容
                                        if (dataWithoudata.has("fxbm")) {
                                            JsonArray shareJA = dataWithoudata.get("fxbm").getAsJsonArray();
                                            // The share list is reused: an existing one is cleared
                                            // and refilled and a missing one is created, so an
                                            // empty fxbm array leaves an empty list, while a
                                            // missing fxbm key leaves the old entries untouched.
                                            if (dataFactory.dataShare == null) {
                                                dataFactory.dataShare = new ArrayList<>();
                                            } else {
                                                dataFactory.dataShare.clear();
                                            }
                                            for (int i = 0; i < shareJA.size(); i++) {
                                                JsonObject jo = shareJA.get(i).getAsJsonObject();
                                                dataFactory.dataShare.add(gson.fromJson(jo, Data_ShareInfo.class));
                                            }
                                        }

                                    }



                                    //SharedPreferences.Editor写数据
                                    // Saves the new token under the key "token" in the private
                                    // preferences file "token".
                                    SharedPreferences sp = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // Reads dataUser after the block above; a response without a
                                    // "user" object keeps the previous one.
                                    editor.putString("token", dataFactory.dataUser.getToken());
                                    editor.commit();
                                    //设置极光推送的别名
                                    JPushInterface.setAliasAndTags(mContext, dataFactory.dataUser.getPhoneNum(), null);
                                    // Marks the session logged in before the routes data arrive.
                                    dataFactory.isLogin = true;
                                        //重新获取车辆的路线数据
                                    sendRoutesReview();
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(mContext, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                        break;

                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }
    /**
     * Sends the token and current car id; dataCar here is the record just loaded by the re-login
     * response, so the routes belong to the newly selected device.
     */
    private void sendRoutesReview() {
        JsonObject param = new JsonObject();
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
            param.addProperty("carId",dataFactory.dataCar.getCarID());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(59);
        dataFactory.asyncHttpClient.get(url, requestParams,RoutesRevierResponseHandler());
    }
    /**
     * Routes response handler; on code 175 with a data object it refills the daily and monthly
     * driving lists, redraws the device list so the highlight follows the new car, and hides the
     * loading dialog left open since the switch.
     */
    protected AsyncHttpHandler RoutesRevierResponseHandler() {
        return new AsyncHttpHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        try {
                            String str = new String(responseBody);
                            //创建JsonParser
                            JsonObject joall = new JsonParser().parse(str).getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode").getAsInt();
                            String msgResultReturn = joall.get("stateMsg").getAsString();
                            switch (stateResultReturn) {
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(mContext);
                                    break;
                                case 175:
                                    if (joall.has("data")) {
                                        JsonObject dataWithoudata = joall.get("data").getAsJsonObject();
                                        Gson gson = new Gson();
                                        //设置每日驾驶数据
                                        if (dataFactory.dataMilePostInMonth != null) {
                                            dataFactory.dataMilePostInMonth.clear();
                                        } else {
                                            dataFactory.dataMilePostInMonth = new ArrayList<>();
                                        }
                                        if (dataWithoudata.has("dayDrivingTests")) {
                                            JsonArray daydriverO = dataWithoudata.get("dayDrivingTests").getAsJsonArray();
                                            for (int i = 0; i < daydriverO.size(); i++) {
                                                JsonObject jo = daydriverO.get(i).getAsJsonObject();
                                                dataFactory.dataMilePostInMonth.add(gson.fromJson(jo, Data_DayInfo.class));
                                            }
                                        }
                                        //设置每月驾驶数据
                                        if (dataFactory.dataYearDriverTests != null) {
                                            dataFactory.dataYearDriverTests.clear();
                                        } else {
                                            dataFactory.dataYearDriverTests = new ArrayList<>();
                                        }
                                        if (dataWithoudata.has("monthDrivingTests")) {
                                            JsonArray monthdriverO = dataWithoudata.get("monthDrivingTests").getAsJsonArray();
                                            for (int i = 0; i < monthdriverO.size(); i++) {
                                                dataFactory.dataYearDriverTests.add(gson.fromJson(monthdriverO.get(i).getAsJsonObject(), Data_MonthInfo.class));
                                            }
                                        }
                                        Toast.makeText(mContext, "数据刷新成功，请继续使用", Toast.LENGTH_SHORT).show();
                                        // Redraw comes after the data are in place, so getView
                                        // compares rows against the car loaded by the re-login
                                        // step.
                                        notifyDataSetChanged();
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                default:
                                    // Codes other than 103 and 175 end the chain here with the
                                    // server's message.
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(mContext, msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                        break;

                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                // A transport failure at this or any earlier step hides the shared dialog and
                // shows the same network error text used for non-200 statuses.
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(mContext, "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }
}
