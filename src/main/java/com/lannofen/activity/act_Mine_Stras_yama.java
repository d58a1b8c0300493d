/*
 * Shows the signed-in user's own posts of one kind (answers, followed posts or questions) as a
 * pull-to-refresh list, with the kind picked by the static enterStyle before the activity starts.
 * onCreate sets the title from that style, binds a Post_Yama_Adapter to the static list data_yama
 * and sends the first page request, whose reply FristMineYamaHandler turns into a fresh list.
 * Pulling down or up sets the static updateType and calls updateYama, which builds the request
 * from yamaItemIndex and yamaTime; MyPartakeHandler then replaces or appends rows using the same
 * updateType. All paging state is static, so it outlives this activity and is still there on the
 * next visit.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.Adapter.Post_Yama_Adapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Posts;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我拥有的帖子_页面
 */
public class act_Mine_Stras_yama extends BaseActivity implements state,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Title bar views taken from the custom title layout; only the left button has a click case,
     * so taps on the right button do nothing.
     */
    TextView title_text;
    ImageButton title_btn_left;
    ImageButton title_btn_right;
    /**
     * Shown only for the first load; the pull refreshes never show it.
     */
    Dialog loadingDialog;
    PullToRefreshListView listView_stras_yama;
    Post_Yama_Adapter strasYamaAdapter;

    //标记当前页面被通知
    public boolean isSendingMyActive=true;
    //数据不少于4条时，记录第1条帖子的时间，用于上拉分页
    public static Date yamaTime;

    /**
     * The adapter holds this same list object, so the handlers clear and add to it in place and
     * then call notifyDataSetChanged. Because it is static, rows from an earlier visit show until
     * the first reply replaces them.
     */
    public static List<Data_Posts> data_yama = new ArrayList<Data_Posts>();
    /**
     * Count of posts loaded so far, sent as currPageNum on a pull-up. For example, a first load of
     * 5 sets it to 5, and a pull-up returning 3 raises it to 8.
     */
    public static int yamaItemIndex = 0;

    /**
     * Also sent unchanged as businessType, so style 0 still sends a request but leaves the title
     * text unset.
     */
    static int enterStyle = 0;// 0是没有设置，1是回答、2是我关注的、3是我的提问

    /**
     * Must be called before the activity starts, because onCreate reads the value once. Being
     * static, the last value set stays until another caller changes it.
     */
    public static void setEnterStyle(int ent) {
        enterStyle = ent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_stra_mypartake);
        // 添加页面到栈顶
        MyApplication.getInstance().addActivity(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.style_title_normal);
        // 创建对话框
        loadingDialog = dialogManager.getDialogManager()
                .createLoadingDialog(this, "数据加载中,请稍候");
        // 添加标题
        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);
        title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_title);
        // 设置不同Style的显示效果
        switch (enterStyle) {
            case 1:
                title_text.setText("我的回答");
                break;
            case 2:
                title_text.setText("我关注的");
                break;
            case 3:
                title_text.setText("我的提问");
                break;
        }
        //初始化组件
        listView_stras_yama = (PullToRefreshListView) findViewById(R.id.listView_my_partake);
        listView_stras_yama.setOnRefreshListener(this);
        // Built over the static list, so posts kept from an earlier visit appear before the
        // network reply arrives.
        strasYamaAdapter = new Post_Yama_Adapter(this, data_yama);
        listView_stras_yama.setAdapter(strasYamaAdapter);
        //首次联网数据
        sendFristMineYama(enterStyle);
    }

    @Override
    public void onClick(View v) {
        // When Tool.isFastDoubleClick() returns true the whole click is dropped.
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
            }
        }
    }

    /**
     * 联网数据_偈，我的回答、提问、我关注的
     *
     * @param type 1是回答、2是我关注的、3是我的提问
     */
    private void sendFristMineYama(int type) {
        // 定义发送数据
        JsonObject param = new JsonObject();
        // The first load always asks for offset 0 and 5 posts, whatever was loaded before.
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
            param.addProperty("currPageNum", 0);
            param.addProperty("pageDataCount", 5);
            param.addProperty("businessType", type);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        // Both requests go to endpoint index 52, so both handlers parse the same reply shape:
        // stateCode, stateMsg and an optional data array.
        String url = ProtocalData.getUrl(52);
        dataFactory.asyncHttpClient.get(url, requestParams, FristMineYamaHandler());
    }

    /**
     * 联网对象-我的帖子
     *
     * @return 首次加载的请求回调对象
     */
    protected AsyncHttpHandler FristMineYamaHandler() {
        // onStart shows the loading dialog, and every exit from onSuccess and onFailure dismisses
        // it again, whether the reply was good or failed.
        return new AsyncHttpHandler() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        String str;
                        try {
                            str = new String(responseBody);
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();
                            // If stateCode or stateMsg is missing, get returns null and the call
                            // throws; the catch below then shows the network error message.
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            switch (stateResultReturn) {
                                // State 103 opens the re-login dialog instead of showing any data.
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager()
                                            .CreatReLoginDialgMsg(act_Mine_Stras_yama.this);
                                    break;
                                case 167:/* 获取个人帖子_关注、回答、提问 */
                                    // With no "data" field the list stays as it was.
                                    loadingDialog.dismiss();
                                    if (!joall.has("data"))
                                        break;
                                    JsonElement data = joall.get("data");
                                    // A data value that is not an array throws here and ends in
                                    // the same catch as a parse error.
                                    JsonArray dataWithoudata = data
                                            .getAsJsonArray();
                                    Gson gson = new Gson();
                                    if (data_yama == null)
                                        data_yama = new ArrayList<Data_Posts>();
                                    else
                                        data_yama.clear();
                                    // The count restarts from the reply size, so a first load of 5
                                    // posts gives 5.
                                    yamaItemIndex = 0;
                                    yamaItemIndex += dataWithoudata.size();
                                    for (int i = 0; i < dataWithoudata.size(); i++) {
                                        JsonObject jo = dataWithoudata.get(i).getAsJsonObject();
                                        data_yama.add(gson.fromJson(jo, Data_Posts.class));
                                    }
                                    //数据不少于4条时，记录第1条帖子的时间，不足4条时清空
                                    if (data_yama.size() >= 4) {
                                        // The reply's first post supplies the time used for
                                        // paging. With 5 posts yamaTime comes from post 0; with 3
                                        // it is cleared, so the next pull-up starts again from
                                        // offset 0.
                                        yamaTime = Tool.StringToDate(data_yama.get(0).getPostTime_s(), "yyyyMMddHHmmss");
                                    } else {
                                        yamaTime = null;
                                    }
                                    // Either branch redraws the list from the updated data_yama.
                                    if (strasYamaAdapter == null) {
                                        strasYamaAdapter = new Post_Yama_Adapter(
                                                act_Mine_Stras_yama.this, data_yama);
                                        listView_stras_yama
                                                .setAdapter(strasYamaAdapter);
                                    } else {
                                        strasYamaAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager()
                                            .createDialgMsg(
                                                    act_Mine_Stras_yama.this,
                                                    msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            dialogManager.getDialogManager().createDialgMsg(
                                    act_Mine_Stras_yama.this,
                                    "网络连接超时或网络错误，请检查您的网络后重试");
                        }
                        break;
                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(
                                act_Mine_Stras_yama.this,
                                "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(
                        act_Mine_Stras_yama.this,
                        "网络连接超时或网络错误，请检查您的网络后重试");
            }
        };
    }

    //刷新方式：0是下拉刷新，1是上拉加载
    public static int updateType = 0;

    /**
     * 联网刷新数据
     *
     * @param type 1是回答、2是我关注的、3是我的提问
     */
    private void updateYama(int type) {
        // 定义发送数据
        JsonObject param = new JsonObject();
        try {
            param.addProperty("token", dataFactory.dataUser.getToken());
            param.addProperty("businessType", type);
            // updateType must be set before this call; with any value other than 0 or 1, only
            // token and businessType are sent.
            switch (updateType) {
                case 0:// 下拉刷新用
                    param.addProperty("currPageNum", 0);
                    int size = data_yama.size();
                    // A pull-down reloads everything already shown in one page, with at least 5
                    // posts: 12 loaded asks for 12, while 2 loaded asks for 5.
                    if (size < 5)
                        size = 5;
                    param.addProperty("pageDataCount", size);
                    break;
                case 1:// 上拉刷新用
                    // With no stored time, a pull-up acts like a fresh first load at offset 0.
                    if (yamaTime == null) {
                        param.addProperty("currPageNum", 0);
                        param.addProperty("pageDataCount", 5);
                    } else {
                        // The next 5 posts start at the current offset, with the first post's
                        // time sent as noteTime in the same yyyyMMddHHmmss form it was parsed
                        // from.
                        param.addProperty("currPageNum", yamaItemIndex);
                        param.addProperty("pageDataCount", 5);
                        param.addProperty("noteTime", Tool.dateToStringFromat(yamaTime, "yyyyMMddHHmmss"));
                    }
                    break;
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(52);
        dataFactory.asyncHttpClient.get(url, requestParams, MyPartakeHandler());
    }

    /**
     * 联网刷新_偈，我的提问，回答，关注中请求对象
     *
     * @return 刷新用的请求回调对象
     */
    protected AsyncHttpHandler MyPartakeHandler() {
        return new AsyncHttpHandler() {

            // No dialog is used here; the list's own refreshing state is cleared by
            // onRefreshComplete at the end of onSuccess and in onFailure.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        String str;
                        try {
                            str = new String(responseBody);
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            // Unlike the first-load handler, no branch here touches loadingDialog.
                            switch (stateResultReturn) {
                                case 103:
                                    dialogManager.getDialogManager()
                                            .CreatReLoginDialgMsg(act_Mine_Stras_yama.this);
                                    break;
                                case 167:/* 上拉刷新返回数据 */
                                    if (!joall.has("data"))
                                        break;
                                    JsonElement data = joall.get("data");
                                    JsonArray dataWithoudata = data
                                            .getAsJsonArray();
                                    Gson gson = new Gson();
                                    if (data_yama == null)
                                        data_yama = new ArrayList<Data_Posts>();
                                    // updateType is read again when the reply arrives, so it tells
                                    // which kind of pull this reply answers only while one refresh
                                    // is in flight.
                                    switch (updateType) {
                                        case 0:// 下拉刷新用
                                            // A pull-down replaces the whole list, and the count
                                            // becomes the reply size.
                                            data_yama.clear();
                                            yamaItemIndex = dataWithoudata.size();
                                            break;
                                        case 1:// 上拉刷新用
                                            //时间为空时，处理方式等于重置
                                            if (yamaTime == null) {
                                                yamaItemIndex = dataWithoudata.size();
                                                data_yama.clear();
                                            } else {
                                                // Appends, for example 5 loaded plus 5 returned
                                                // gives 10. data_yama.get(0) stays the same, so
                                                // yamaTime below keeps its value.
                                                yamaItemIndex += dataWithoudata.size();
                                            }
                                            break;
                                    }
                                    for (int i = 0; i < dataWithoudata.size(); i++) {
                                        JsonObject jo = dataWithoudata.get(i).getAsJsonObject();
                                        data_yama.add(gson.fromJson(jo, Data_Posts.class));
                                    }
                                    //数据不少于4条时，记录第1条帖子的时间
                                    if (data_yama.size() >= 4) {
                                        yamaTime = Tool.StringToDate(data_yama.get(0).getPostTime_s(), "yyyyMMddHHmmss");
                                    }

                                    if (strasYamaAdapter == null) {
                                        strasYamaAdapter = new Post_Yama_Adapter(
                                                act_Mine_Stras_yama.this, data_yama);
                                        listView_stras_yama
                                                .setAdapter(strasYamaAdapter);
                                    } else {
                                        strasYamaAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    dialogManager.getDialogManager()
                                            .createDialgMsg(
                                                    act_Mine_Stras_yama.this,
                                                    msgResultReturn);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogManager.getDialogManager().createDialgMsg(
                                    act_Mine_Stras_yama.this,
                                    "网络连接超时或网络错误，请检查您的网络后重试");
                        }
                        break;
                    default:
                        dialogManager.getDialogManager().createDialgMsg(
                                act_Mine_Stras_yama.this,
                                "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
                // Runs for every status and state code, a failed parse too. It must be reached,
                // or the list stays stuck in its refreshing state.
                listView_stras_yama.onRefreshComplete();
                isSendingMyActive=true;
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                dialogManager.getDialogManager().createDialgMsg(
                        act_Mine_Stras_yama.this,
                        "网络连接超时或网络错误，请检查您的网络后重试");
                listView_stras_yama.onRefreshComplete();
            }
        };
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Redraws from the static list each time the activity comes back, so any change to data_yama
     * made while it was paused shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (strasYamaAdapter == null) {
            strasYamaAdapter = new Post_Yama_Adapter(act_Mine_Stras_yama.this, data_yama);
            listView_stras_yama.setAdapter(strasYamaAdapter);
        } else {
            strasYamaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 刷新时显示上次刷新时间，并更新时间
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (isSendingMyActive) {
            // The type is stored before updateYama runs, because both updateYama and
            // MyPartakeHandler read it.
            updateType = 0;
            updateYama(enterStyle);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (isSendingMyActive) {
            // Pull-up uses the offset and time stored by the last load; see updateYama for the
            // case where yamaTime is null.
            updateType = 1;
            updateYama(enterStyle);
        }
    }

}
