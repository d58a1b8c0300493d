/*
 * Shows a car-upkeep booking screen with two swipeable pages: the latest reservation and a list of
 * past reservations. Each onResume shows a loading dialog and fetches the latest reservation. A
 * successful reply stores it in dataFactory and then fetches the history. The history reply
 * rebuilds the shared history list, calls setView to fill both pages and dismisses the dialog. The
 * current tab index, the latest reservation and the history list all live in static dataFactory
 * fields, so setView reads whatever the last responses stored there.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.Adapter.MyViewPagerAdapter;
import com.lannofen.Adapter.UnkeepHistoryExAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.myFrameText;
import com.lannofen.custom.myUpkeep_content;
import com.lannofen.data.Data_Reservation;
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

/**
 * Handles clicks on the title buttons, the add icon and the call area through one onClick that
 * switches on the view id.
 */
public class act_UpKeep extends BaseActivity implements View.OnClickListener,state{
    //add头部title
    TextView title_text;
    //add左侧按钮设置
    ImageButton title_btn_left;
    //add右侧按钮设置
    ImageButton title_btn_right;
    //添加保养add
    ImageView upkeep_add;
    /**
     * Tabs控件
     */
    private ImageView mBtnRecentUnKeep; //最近一次保养
    private ImageView mBtnHistoryUnKeep; //保养历史
   private ViewPager mUpKeepPager;//页卡内容
    private ExpandableListView expUnkeepHistoryListView;//expandlistview内容
    //获取LayoutInflater实例
    LayoutInflater mUnKeepInflater;

    //添加2个布局实例
    View viewRecentUnkeep,viewHistorUnKeep;
    /**
     * Holds the page views in order, so index 0 is the recent page and index 1 is the history
     * page; curUpKeepIndex and the tab listeners rely on this order.
     */
    ArrayList<View> viewUpKeeps=new ArrayList<>(); //页卡视图集合
    //添加一个adapter，数据源为list
    MyViewPagerAdapter adapterUpKeep;

    //保养或者预约顶部的标题
    TextView upkeep_title;//保养状态

    /**
     * 这是最新的预约
     */
    myUpkeep_content recntunkeep_state;

    /**
     * These views and the store views below live inside viewRecentUnkeep, not the activity layout,
     * so they are looked up on that inflated view.
     */
    myFrameText recntunkeep_submittime,recntunkeep_time,recntunkeep_serverstroe;

    LinearLayout layout_recntunkeep_serverstroe;

    TextView recentupkeep_store,recentupkeep_storename,recentupkeep_storeaddress,recentupkeep_storephonenaumber;

    RelativeLayout recentupkeep_callarea;
    /**
     * 历史保养记录部分
     */
    TextView allunpkeep_history_counnt;


    //加载中对话框
    Dialog loadingDialog;
    /**
     * Only builds views and wires listeners; the screen content is filled later by setView, after
     * the network replies arrive in onResume's request chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upkeep);

        // Registers this activity with the application object, which keeps track of open
        // activities.
        MyApplication.getInstance().addActivity(this);

        // Puts the shared normal title bar layout into the window's custom title feature.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.style_title_normal);

        // Created once here and shown by the first request's onStart; it stays up across both
        // chained requests until a handler dismisses it.
        loadingDialog = dialogManager.getDialogManager()
                .createLoadingDialog(this, "数据加载中,请稍候");


        //获取title控件
        title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
        //设置向左箭头
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);

        //提交按钮
        title_btn_right = (ImageButton)findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);

        title_text = (TextView)findViewById(R.id.title_title);
        title_text.setText("保养预约");

        //添加保养预约
        upkeep_add=(ImageView)findViewById(R.id.upkeep_add);
        upkeep_add.setOnClickListener(this);

        mUnKeepInflater = getLayoutInflater();

        // Inflated with no parent; the ViewPager adapter attaches them as pages.
        viewRecentUnkeep = mUnKeepInflater.inflate(R.layout.act_upkeep_lasttime, null);
        viewHistorUnKeep = mUnKeepInflater.inflate(R.layout.act_unkeep_history, null);

        viewUpKeeps.add(viewRecentUnkeep); //向list中添加页卡视图
        viewUpKeeps.add(viewHistorUnKeep);

        adapterUpKeep=new MyViewPagerAdapter(viewUpKeeps);

        mUpKeepPager=(ViewPager)findViewById(R.id.tab_unkeep);
        mUpKeepPager.setAdapter(adapterUpKeep);

        // Restores the tab last stored in dataFactory; the change listener is set on the next
        // line, so this call does not run onPageSelected or setView.
        mUpKeepPager.setCurrentItem(dataFactory.curUpKeepIndex); //设置当前页卡
        mUpKeepPager.setOnPageChangeListener(new MyOnPageChangeListener()); //设置页面切换事件

        mBtnRecentUnKeep=(ImageView)findViewById(R.id.m_btnrecentunkeep);
        // Each tab image gets its own listener that carries its page index, 0 for recent and 1 for
        // history.
        mBtnRecentUnKeep.setOnClickListener(new MyOnClickListener(0));

        mBtnHistoryUnKeep=(ImageView)findViewById(R.id.m_btnhistoryunkeep);
        mBtnHistoryUnKeep.setOnClickListener(new MyOnClickListener(1));


        // The history list is inside the history page view, so it is looked up there rather than
        // in the activity layout.
        expUnkeepHistoryListView=(ExpandableListView)viewHistorUnKeep.findViewById(R.id.expUnkeepHistoryListView);
        expUnkeepHistoryListView.setGroupIndicator(null);
        expUnkeepHistoryListView.setDivider(null);

        //保养或者预约顶部的标题
        upkeep_title=(TextView)findViewById(R.id.upkeep_title);

        //这是最新的预约或者保养列表
        recntunkeep_state=(myUpkeep_content)viewRecentUnkeep.findViewById(R.id.recntunkeep_state);
        recntunkeep_submittime=(myFrameText)viewRecentUnkeep.findViewById(R.id.recntunkeep_submittime);
        recntunkeep_time=(myFrameText)viewRecentUnkeep.findViewById(R.id.recntunkeep_time);
        recntunkeep_serverstroe=(myFrameText)viewRecentUnkeep.findViewById(R.id.recntunkeep_serverstroe);
        layout_recntunkeep_serverstroe=(LinearLayout)viewRecentUnkeep.findViewById(R.id.layout_recntunkeep_serverstroe);
        recentupkeep_store=(TextView)viewRecentUnkeep.findViewById(R.id.recentupkeep_store);
        recentupkeep_storename=(TextView)viewRecentUnkeep.findViewById(R.id.recentupkeep_storename);
        recentupkeep_storeaddress=(TextView)viewRecentUnkeep.findViewById(R.id.recentupkeep_storeaddress);
        recentupkeep_storephonenaumber=(TextView)viewRecentUnkeep.findViewById(R.id.recentupkeep_storephonenaumber);
        recentupkeep_callarea=(RelativeLayout)viewRecentUnkeep.findViewById(R.id.recentupkeep_callarea);
        // Tapping the call area dials the phone number of the latest reservation through onClick.
        recentupkeep_callarea.setOnClickListener(this);


    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int scrollState) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the selected page globally before redrawing, so setView and a later onCreate
            // pick up the same tab.
            dataFactory.curUpKeepIndex=position;
            setView();
        }

    }

    /**
     * Redraws both pages from dataFactory: the tab images for the current index, the
     * latest-reservation card, the title text and the history list adapter.
     */
    public void setView(){
        // Index 0 highlights the recent tab and index 1 the history tab; any other value leaves
        // both images unchanged.
        switch (dataFactory.curUpKeepIndex){
            case 0:
                mBtnRecentUnKeep.setImageResource(R.drawable.recentunkeep_up);
                mBtnHistoryUnKeep.setImageResource(R.drawable.historyupkeep_down);
                break;
            case 1:
                mBtnRecentUnKeep.setImageResource(R.drawable.recentunkeep_down);
                mBtnHistoryUnKeep.setImageResource(R.drawable.historyupkeep_up);
                break;
        }




        // Resets the recent card to labels with empty values and hides the store block, so with no
        // reservation the card stays blank.
        recntunkeep_submittime.setText("提交时间","");//提交时间
        recntunkeep_time.setText("预约时间","");//服务时间
        recntunkeep_serverstroe.setText("服务店面","");//服务店面
        layout_recntunkeep_serverstroe.setVisibility(View.INVISIBLE);//服务店面布局
        recntunkeep_state.setText("预约反馈", "状态","","");

        if (dataFactory.data_reservation!=null){
            // With a reservation, the single-line store field is hidden and the fuller store block
            // with name, address and phone is shown instead.
            recntunkeep_serverstroe.setVisibility(View.INVISIBLE);//服务店面
            layout_recntunkeep_serverstroe.setVisibility(View.VISIBLE);//服务店面布局
            recntunkeep_state.setText("预约反馈", "状态:", dataFactory.data_reservation.getReservationState_param(), dataFactory.data_reservation.getReservationStateRemark_param());
            //预约提交时间FrameTime
            recntunkeep_submittime.setText("提交时间",dataFactory.data_reservation.getCommitTime_s("yyyy-MM-dd HH:mm"));//提交时间
            //预约时间
            recntunkeep_time.setText("预约时间",dataFactory.data_reservation.getReservationTime_s("yyyy-MM-dd HH:mm"));//服务时间
            //服务店面
            recentupkeep_store.setText("服务店面");
            recentupkeep_storename.setText(dataFactory.data_reservation.getShopName());
            recentupkeep_storeaddress.setText(dataFactory.data_reservation.getAddress());
            // When the contact phone equals the empty string the phone view is hidden; otherwise
            // it shows the number.
            if(dataFactory.data_reservation.getContactPhone().equals("")){
                recentupkeep_storephonenaumber.setVisibility(View.GONE);
            }else {
                recentupkeep_storephonenaumber.setText(dataFactory.data_reservation.getContactPhone());
            }

            // The title depends only on the reservation state code: YYZT001 gives the waiting text
            // and any other code gives the updated text.
            if (dataFactory.data_reservation.getReservationState().equals("YYZT001")){
                upkeep_title.setText("预约反馈等待中...");
            }else {
                upkeep_title.setText("预约状态有更新");
            }
        }else {
            upkeep_title.setText("您还未添加保养预约");
        }

        //一级节点：每条历史记录的预约时间
        String groups[]=new String[ dataFactory.data_histroy_reseration.size()];//保养历史
        // Builds the two levels for the expandable list: each group is one reservation's time, and
        // each group's child list holds just that reservation.
        List<List<Data_Reservation>> child=new ArrayList<>();

        allunpkeep_history_counnt=(TextView)viewHistorUnKeep.findViewById(R.id.allunpkeep_history_counnt);//保养历史
        // The count text comes from the history size; for 3 entries it reads 共3条历史记录.
        allunpkeep_history_counnt.setText("共"+groups.length+"条历史记录");//个数
        // For 3 history entries, groups gets 3 formatted time strings and child gets 3 one-element
        // lists, in the same order as the history list.
        for(int i=0;i<groups.length;i++){
            //历史时间/
            groups[i]=dataFactory.data_histroy_reseration.get(i).getReservationTime_s("yyyy-MM-dd HH:mm");
            //二级节点：每个一级节点下只放对应的那条历史记录
            List<Data_Reservation> childsecond=new ArrayList<>();
            childsecond.add(dataFactory.data_histroy_reseration.get(i));
            child.add(childsecond);//添加二级节点历史记录
        }

        //生成历史记录的适配器
        UnkeepHistoryExAdapter explistadapter=new UnkeepHistoryExAdapter(this,groups,child);
        // A new adapter is set on each redraw, so the list always matches the current history
        // list.
        expUnkeepHistoryListView.setAdapter(explistadapter);

    };




    /**
     * 头标点击监听,2个标题页卡共用一个Listener
     */
    public class MyOnClickListener implements View.OnClickListener{

        /**
         * The page index this tab image selects, given when the listener is created.
         */
        private int index=0;

        public MyOnClickListener(int i){
            index=i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; onPageSelected then stores the index and redraws, so both tabs
            // and swipes take the same path.
            mUpKeepPager.setCurrentItem(index);
        }

    }


    /**
     * Shared click handler for the title buttons, the add icon and the call area; tab images use
     * MyOnClickListener instead.
     */
    public void onClick(View v)
    {
        // Clicks that come too soon after the previous one, as judged by Tool.isFastDoubleClick,
        // are ignored.
        if (!Tool.isFastDoubleClick()){
            switch(v.getId())
            {
                case R.id.title_btn_left:
                   this.finish();
                    break;

                // Clears the three selection flags in dataFactory before opening the add screen,
                // so it starts with no date, time or store chosen.
                case R.id.upkeep_add:
                    dataFactory.isSelectUpDate=false;//未选择日期
                    dataFactory.isSelectUpTime=false;//未选择时间
                    dataFactory.isSelectUpStore=false;//未选择店面
                    Tool.startActWithoutFinish(this,act_UpKeep_Add.class);
                    break;

                case R.id.recentupkeep_callarea:

                    // Dials the contact phone of the latest reservation held in dataFactory.
                    Tool.callPhoneNumber(this,dataFactory.data_reservation.getContactPhone());//拨打电话



                    break;
            }
            // Both cases are empty, so this switch has no effect on the click.
            switch(dataFactory.curUpKeepIndex)
            {
                case 0:

                    break;

                case 1:

                    break;
            }
        }


    }

    /**
     * First request of the refresh chain: sends the user token as the jdata parameter and, on
     * success, goes on to request the history.
     */
    private void sendUpkeep() {


        JsonObject param=new JsonObject();
        try {
            // The token goes into a JSON object, which is sent as a string under the single jdata
            // key.
            param.addProperty("token",dataFactory.dataUser.getToken());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        // The endpoint is chosen by number from ProtocalData; the history request uses a different
        // number.
        String url = ProtocalData.getUrl(14);
        //服务器的调用
        dataFactory.asyncHttpClient.get(this,url,	requestParams, UPkeepResonseHandler());

    }

    /**
     * Builds the handler for the latest-reservation reply; only the 120 state code goes on to the
     * history request.
     */
    protected AsyncHttpHandler UPkeepResonseHandler(){
        return new AsyncHttpHandler() {
            public void onStart() {
                // Shows the loading dialog; it stays up until this handler hits an error branch or
                // the history handler dismisses it.
                loadingDialog.show();

            }

            ;

            // Reads the body as a JSON object with stateCode and stateMsg fields and branches on
            // the code.
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        try {
                            // 请求结果解析为String
                            String str = new String(responseBody);
                            // The body is decoded with the platform default charset before JSON
                            // parsing.
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            // 103 opens the re-login dialog, 120 is success, and any other code
                            // shows stateMsg in a message dialog.
                            switch (stateResultReturn) {
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_UpKeep.this);
                                    break;
                                // On 120 the data object, when present, is turned into a
                                // Data_Reservation by Gson and stored globally.
                                case 120:

                                    if (joall.has("data")) {
                                        JsonObject data = joall.get("data").getAsJsonObject();
                                        Gson gson = new Gson();
                                        dataFactory.data_reservation = gson.fromJson(data, Data_Reservation.class);
                                    }
                                    // The dialog is not dismissed here; the history request keeps
                                    // it on screen until its own reply.
                                    sendHistoryUpkeep();
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, msgResultReturn);
                                    break;



                            }
                            // Leaves the status switch so a 200 reply does not fall into the
                            // network-error branch below.
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            break;
                        }

                    // Reached only for HTTP status codes other than 200, which are shown as a
                    // network error.
                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;


                }

            }

            // Transport failures close the dialog and show the same network-error message.
            @Override
            public void onFailure(int statusCode, byte[] responseBody) {


                // 显示请求错误

                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, "网络连接超时或网络错误，请检查您的网络后重试");

            }
        };
    }


    /**
     * Second request of the chain, started only after the latest reservation request succeeds.
     */
    private void sendHistoryUpkeep() {


        JsonObject param=new JsonObject();
        try {
            param.addProperty("token",dataFactory.dataUser.getToken());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(18);
        //服务器的调用
        dataFactory.asyncHttpClient.get(this,url,	requestParams, HistoryUPkeepResonseHandler());

    }

    /**
     * Builds the handler for the history reply; on success it replaces the global history list and
     * redraws the screen.
     */
    protected AsyncHttpHandler HistoryUPkeepResonseHandler(){
        return new AsyncHttpHandler() {
            // Does nothing, since the first request already showed the loading dialog.
            public void onStart() {


            }

            ;

            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200:
                        try {
                            // 请求结果解析为String
                            String str = new String(responseBody);
                            JsonElement jeall = new JsonParser().parse(str);
                            JsonObject joall = jeall.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode")
                                    .getAsInt();
                            String msgResultReturn = joall.get("stateMsg")
                                    .getAsString();
                            switch (stateResultReturn) {
                                case 103:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_UpKeep.this);
                                    break;
                                // 125 is the success code for the history; the data field is read
                                // as a JSON array of reservations.
                                case 125:

                                    if (joall.has("data")) {
                                        JsonArray data = joall.get("data").getAsJsonArray();
                                        Gson gson = new Gson();
                                        // The old list is cleared and then replaced with a new
                                        // list, so the history never keeps entries from an earlier
                                        // reply.
                                        if (dataFactory.data_histroy_reseration!=null){
                                            dataFactory.data_histroy_reseration.clear();
                                        }
                                        // Each array element is turned into a Data_Reservation in
                                        // array order, which setView keeps for the groups.
                                        dataFactory.data_histroy_reseration = new ArrayList<>();
                                        for (int i = 0; i < data.size();i++){
                                            JsonObject item = data.get(i).getAsJsonObject();
                                            dataFactory.data_histroy_reseration.add(gson.fromJson(item, Data_Reservation.class));
                                        }
                                        // Redraws both pages only after the history is rebuilt,
                                        // then closes the dialog to end the refresh chain.
                                        setView();
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                default:
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, msgResultReturn);
                                    break;



                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            break;
                        }

                    // Non-200 statuses close the dialog and show the network-error message, as in
                    // the first handler.
                    default:
                        loadingDialog.dismiss();
                        dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;


                }

            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {


                // 显示请求错误

                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(act_UpKeep.this, "网络连接超时或网络错误，请检查您的网络后重试");

            }
        };
    }



    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed(){

        this.finish();
    }

    /**
     * Reloads on every resume, so returning from the add screen fetches fresh reservation data and
     * redraws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 首先发送最新的保养或者预约选择
         */
        sendUpkeep();

    }
}
