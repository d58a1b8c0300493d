/*
 * Main screen of the app. It is a four-page pager (car detection, strategy posts, shop, personal
 * page) whose current page is kept in dataFactory.currMainIndex. Every page switch goes through
 * setInfoForView, which either sends an HTTP request whose handler stores the reply in fields and
 * then redraws the page, or redraws at once from what is already held. The strategy page nests a
 * three-tab pager whose post lists are paged from the server; the lists, paging cursors and
 * in-flight flags sit in static fields that outlive one activity instance. A background Runnable
 * posts empty messages to MyHandler on the main thread, which counts the two score rings up and
 * rotates the shop banner, while every view registered with this as listener ends in onClick,
 * which picks a per-page handler from the current page index.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannofen.Adapter.MyViewPagerAdapter;
import com.lannofen.Adapter.Post_4sact_Adapter;
import com.lannofen.Adapter.Post_Cream_Adapter;
import com.lannofen.Adapter.Post_Yama_Adapter;
import com.lannofen.Adapter.ShopOther_Adapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.AchartTool;
import com.lannofen.Tools.CarValuationAlgorithm;
import com.lannofen.Tools.DensityUtil;
import com.lannofen.Tools.ImageCallBack;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.CircularImage;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Custom.Builder;
import com.lannofen.custom.MyViewPager;
import com.lannofen.custom.RoundProgressBar;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.data.DataCar;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Posts;
import com.lannofen.data.Data_Reservation;
import com.lannofen.data.Data_ShareInfo;
import com.lannofen.data.Data_Shop_Style;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpClient;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Acts as click listener for every view registered with setOnClickListener(this), and as
 * pull-to-refresh listener for all three strategy lists. onPullDownToRefresh and onPullUpToRefresh
 * tell those lists apart only through dataFactory.curStraTabIndex.
 */
public class act_Main extends Activity implements OnClickListener,state,OnRefreshListener2{
	
/***************对战保有更新标记 0是清除刷新，1是更新刷新*********************/
	public static int updateTypeGream=0;
	/**
	 * Each type flag is set to 0 by onPullDownToRefresh or to 1 by onPullUpToRefresh right before
	 * a request. It is read twice: when sendPost* builds the parameters, and again when its
	 * response handler decides whether to clear or append. The isSendPost* flags keep a second
	 * pull from changing it while a request of the same tab is still open.
	 */
	public static int updateTypeAct4s=0;
	public static int updateTypeYama=0;
	
/********************************************************/
/**********************攻略*****************************/
	public static List<Data_Posts>dataPostCream=new ArrayList<Data_Posts>();	
	/**
	 * Time cursor for load-more on the first tab. After each successful page it is parsed from the
	 * postTime of the list's first entry. When non-null, a pull-up sends it as noteTime in
	 * yyyyMMddHHmmss together with CurCreamItemIndex; while null, a pull-up is handled like a
	 * reload of the first five posts.
	 */
	public static Date CurCreamTime=null;
	/**
	 * Count of posts received since the last reload, sent as currPageNum on load-more. A reload
	 * sets it to the batch size and an append adds to it, e.g. 5 posts, then 5, then 2 more give
	 * 5, 10 and 12.
	 */
	public static int CurCreamItemIndex=0;
	
	/**
	 * Same paging state for the second tab, kept by sendPostAct4S and its handlers. Here the time
	 * cursor comes from the first entry's activityEndTime instead of its post time.
	 */
	public static List<Data_Posts>dataPostAct4s=new ArrayList<Data_Posts>();	
	public static Date CurAct4STime=null;
	public static int CurAct4SItemIndex=0;
	
	/**
	 * Paging state for the third tab. Its time cursor is the post time of the fourth entry, or the
	 * current date while three or fewer posts are held.
	 */
	public static List<Data_Posts>dataPostYAMA=new ArrayList<Data_Posts>();
	public static Date CurYamaTime=null;
	public static int CurYamaItemIndex=0;
	/**
	 * Ids of the first three posts of the third tab, built in both third-tab response handlers.
	 * Ids 7, 9 and 11 give "7|9|11"; with only two posts the loop adds "|" after each, giving
	 * "7|9|"; with none it stays empty and a load-more request leaves hotNoteids out.
	 */
	public static String yama_hotNoteids="";
	
/********************************************************/

	public DataCar dataCar;
	/**
	 * Detection data from the last stateCode 173 reply, together with monthDrivingTest and
	 * dayDrivingTests below. setDetectionsViewInfo sets it to null while logged out, so the view
	 * falls back to zeros and placeholder text.
	 */
	public Data_Reservation data_reservation;
	
	/**
	 * Outer pager holding the four pages in the order built by initMainViewPager; its page index
	 * is mirrored in dataFactory.currMainIndex.
	 */
	private MyViewPager mMainViewPager;
	/**
	 * Inner pager found inside viewStrategy, so it exists only after initMainViewPager has
	 * inflated that page.
	 */
	private  ViewPager mStraViewPager;
	
	
	private LinearLayout mBtnDetection;
	private LinearLayout mBtnStrategy;
	private LinearLayout mBtnShop;
	private LinearLayout mBtnMine;
	
	private RelativeLayout m_btnStra_cream;
	private RelativeLayout m_btnStra_act4s;
	private RelativeLayout m_btnStra_yama;
	
	private TextView text_Stra_cream;
	private TextView text_Stra_act4s;
	private TextView text_Stra_yama;
	/**
	 * Tab underline of the strategy pager. setStrategysViewInfo sizes it to one quarter of the
	 * screen width, and both it and MyStraViewPagerOnPageChangeListener move it with
	 * TranslateAnimation by multiples of one.
	 */
	ImageView stra_cursor;
	
	private TextView mTextDetection;
	private TextView mTextShop;
	private TextView mTextStrategy;
	private TextView mTextMine;
	
	private ImageView mIconDetection;
	private ImageView mIconShop;
	private ImageView mIconStrategy;
	private ImageView mIconMine;
	 
	RelativeLayout main_title;
	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;
	
	MyViewPagerAdapter mainViewAdapter;
	MyViewPagerAdapter mStra_adapter;
	
	LayoutInflater mMainInflater;
	LayoutInflater mStra_Inflater;
	
	View viewStrategy;
	View viewShop;
	View viewMine;
	View viewDetection;
	
	View viewStra_cream;
	View viewStra_act4s;
	View viewStra_yama;
	
	Dialog loadingDialog;
	PopupWindow pop;
	
	/**
	 * Parallel to menu_name_array: getAdapter pairs entry i of both arrays, and the grid click
	 * switch in creatPopWindow relies on this order for positions 0 to 3.
	 */
	int[] menu_image_array = { R.drawable.topbar_insurance, R.drawable.topbar_4s,R.drawable.topbar_calcenter ,R.drawable.topbar_location};
	String[] menu_name_array = { "保险公司", "4S店","呼叫中心" ,"车辆定位"};
	
	/**
	 * 116dp converted to pixels in creatPopWindow and used as the popup's height.
	 */
	int topBarHeight=0;
	/**
	 * One-shot guard against opening the map twice from quick taps. It is cleared when the map is
	 * launched and set back to true in onResume.
	 */
	boolean isClickLocation=true;
	/**
	 * Written on the main thread (onCreate, onDestroy) and polled by MyThread on its own thread.
	 * Being volatile, the write in onDestroy becomes visible to the loop.
	 */
	volatile boolean isupdate;
	
	MyHandler handler;
	MyThread mthread;

    /**
     * Start offset of the strategy cursor for tab 0.
     */
    private int zero=0; //动画图片偏移量   
	
    final ArrayList<View> viewMains=new ArrayList<View>();
    final ArrayList<View> viewStras=new ArrayList<View>();
    /**
     * Width of one quarter of the screen in pixels, set in initActionPostion. Tab i of the
     * strategy cursor sits at one × i, and two is the offset of tab 2.
     */
    private int one ;//单个水平动画位移   
    private int two ;
    /**
     * Ticks counted by MyThread while the shop page is shown. The banner page listener and
     * onResume reset it to 0, so a manual swipe or a return to the screen restarts the wait before
     * the next automatic turn.
     */
    public int shopCountChangeView = 0;
    boolean isAnimation = true;
    boolean isflashOrLoad = false;
    
    /**
     * Current banner page. MyHandler advances it and the banner page listener sets it on swipes.
     * Each banner's click handler reads it rather than its own loop index, so a tap acts on the
     * page the pager reports as current.
     */
    public int curShopViewAdvIndex=0;
	final ArrayList<View> viewshop_adv=new ArrayList<View>();
	final ArrayList<View> view_adv_assist=new ArrayList<View>();
    /**
     * Builds the screen in an order the later steps depend on. initActionPostion sets one and two;
     * initMainViewPager inflates the four page views that initStraViewPager and the initView*
     * methods then search with findViewById; the handler exists before MyThread starts, because
     * run() posts to it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		MyApplication.getInstance().addActivity(this);
		
		// Screen size in pixels is stored in dataFactory for other code; setShopsViewInfo reads
		// screenWidth as the banner image width.
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		dataFactory.screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
		dataFactory.screenHeight = metric.heightPixels;
		
		// Must be true before the thread starts, since the loop in MyThread exits as soon as it
		// reads false.
		isupdate=true;
		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
	
		initActionPostion();
		initMaintitle();
		initMainViewPager();
		initStraViewPager();
		initViewMine();
		initViewStrategys();
		initViewDetections();
		initViewShop();
		
		/***********读取相关错误代码*************/
		if(dataFactory.errorArray==null)
			dataFactory.readErrorCode(this);
		/***********读取相关错误代码************/
		
		handler=new MyHandler();
		mthread=new MyThread();
		new Thread(mthread).start();
		
		loadingDialog.dismiss();
		
		// Built once here and reused: DetectionOnClick shows it from the title's left button and
		// dismisses it from topbar_close_sos.
		popWindow=creatPopWindow(); 
		
		// While logged in, the token and phone number are stored in the private preference file
		// "token". dataFactory.phoneNumber is refreshed from the user record on the way, and
		// commit() writes synchronously.
		if(dataFactory.isLogin){
			 SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		     SharedPreferences.Editor editor = sp.edit();
		     editor.putString("token", dataFactory.dataUser.getToken());
		     dataFactory.phoneNumber=dataFactory.dataUser.getPhoneNum();
		     editor.putString("phoneNumber", dataFactory.phoneNumber);
		     editor.commit();
		}
		
	}
	
	/**
	 * Called from MyMainViewPagerOnPageChangeListener. The common title bar is hidden on the
	 * strategy page (position 1) and shown on the other three.
	 */
	void showAndHidetitle(boolean isShow){
		if(isShow){
			main_title.setVisibility(View.VISIBLE);
			
		}else{
			main_title.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Builds one map per menu entry, with the image resource under itemImage and the name under
	 * itemName, bound to ivIcon and tvTitle of topbar_item. The loop runs over menu_name_array, so
	 * menu_image_array needs at least as many entries.
	 */
	private SimpleAdapter getAdapter() {

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menu_name_array.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menu_image_array[i]);
			map.put("itemName", menu_name_array[i]);
			list.add(map);
		}

		return new SimpleAdapter(this, list, R.layout.topbar_item,
				new String[] { "itemImage", "itemName" }, new int[] { R.id.ivIcon, R.id.tvTitle });
	}

    /**
     * Builds the top popup from topbar_windows: as wide as the display, topBarHeight tall,
     * focusable, not closed by outside touches, with its close icon wired to onClick. The touch
     * interceptor returns false, so it consumes no touch before the popup content sees it. Taps on
     * grid items dial a number or open the map.
     */
    public PopupWindow  creatPopWindow() {  
    	View popView =LayoutInflater.from(this).inflate(R.layout.topbar_windows,null);  	
    	popView.setBackgroundColor(getResources().getColor(R.color.transparent));
    	popView.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    	popView.setBackgroundResource(R.color.transparent);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int scWidth = wm.getDefaultDisplay().getWidth(); 
		ImageView topbar_close_sos=(ImageView) popView.findViewById(R.id.topbar_close_sos);
		topbar_close_sos.setOnClickListener(this);
       
        pop = new PopupWindow(this); 
		pop.setContentView(popView);
		
		pop.setWidth(scWidth);
		topBarHeight = DensityUtil.dip2px(this, 116);
		pop.setHeight(topBarHeight); 
		pop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		pop.setOutsideTouchable(false); 
		pop.setFocusable(true); 
		pop.setTouchable(true); 
		pop.setAnimationStyle(R.style.pop_anim);  
		pop.setTouchInterceptor(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
			
		});
		
		GridView gridMenu = (GridView) popView.findViewById(R.id.gridMenu);
		gridMenu.setAdapter(getAdapter());
		gridMenu.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every grid tap first passes Tool.isFastDoubleClick, so taps it reports as too
				// close together are dropped.
				if(!Tool.isFastDoubleClick()){
				switch (position) {
				case 0://保险公司
					// An empty insurance number falls back to the hotline, and dashes are removed
					// before dialing, e.g. "12-34-56" is dialed as "123456". Case 1 applies the
					// same fallback to the 4S number.
					if(dataFactory.insurancePhone.equals("")){
						Tool.callPhoneNumber(act_Main.this, dataFactory.hotline.replaceAll("-", ""));
					}else{
						Tool.callPhoneNumber(act_Main.this, dataFactory.insurancePhone.replaceAll("-", ""));
					}
					break;
				case 1://4S店
					if(dataFactory.s4Phone.equals("")){
						Tool.callPhoneNumber(act_Main.this, dataFactory.hotline.replaceAll("-", ""));
					}else{
						Tool.callPhoneNumber(act_Main.this, dataFactory.s4Phone.replaceAll("-", ""));	
					}
					
					break;
				case 2://呼叫中心
					Tool.callPhoneNumber(act_Main.this, dataFactory.hotline.replaceAll("-", ""));
					break;
				case 3://车辆定位
					
					// With no user record, or a gpsLocation value of 2, no map is opened; a dialog
					// instead offers to start act_Setting or to cancel.
					if(dataFactory.dataUser==null||dataFactory.dataUser.getGpsLocation()==2){
						Builder builder = new Builder(act_Main.this);  
						builder.setMessage("定位已关闭，无法获取车辆具体位置！");  
						builder.setTitle("温馨提示");  
						builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int which) {
		                    	Tool.startActWithoutFinish(act_Main.this, act_Setting.class);
		                        dialog.dismiss();  
		                    }  
		                });  
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int which) {  
		                    	dialog.dismiss();  
		                    }  
		                });  
						builder.create(false).show();  
					}else{
						if(isClickLocation){
							isClickLocation=false;
							// The static map type is set on act_map_baidu before the activity
							// starts. isClickLocation stays false until onResume, so further taps
							// do nothing until this activity resumes.
							act_map_baidu.setMapType(0);
							Tool.startActWithoutFinish(act_Main.this, act_map_baidu.class);
						}
					}
					break;
				default: break;
				}
				}
			}
		});
		// Pressing the menu key while the popup is shown dismisses it. Both paths return false, so
		// the key event is not consumed.
		gridMenu.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && pop.isShowing()) {
					pop.dismiss();
					return false;
				}
				return false;
			}
		});
		return pop;
    }
    
	/**
	 * Picks the share entry whose ORDERNO parses to 2. The loop runs to the end, so the last match
	 * wins, and with none an empty Data_ShareInfo is used; Integer.parseInt throws
	 * NumberFormatException on a non-numeric ORDERNO. The share text is PARAMNAME followed by
	 * PARENTID, PARENTID is also the link, and the image URL is ProtocalData's image base plus the
	 * entry's imageUrl.
	 */
	private void showShare() {
		Data_ShareInfo dateShareDetect=new Data_ShareInfo();
		
		for(int i=0;i<dataFactory.dataShare.size();i++){
			if(Integer.parseInt(dataFactory.dataShare.get(i).getORDERNO())==2)
				dateShareDetect=dataFactory.dataShare.get(i);
		}
		
		 OnekeyShare oks = new OnekeyShare();
		   
		 //分享时Notification的图标和文字  
		 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name)); 
		  // title标题  
		 oks.setTitle(getString(R.string.app_name)); 
		  // text是分享文本  
		 oks.setText(dateShareDetect.getPARAMNAME()+dateShareDetect.getPARENTID());
			
		  //分享网络图片  
		 String imageURL=dateShareDetect.getImageUrl();
		 oks.setImageUrl(ProtocalData.getImageHeadUrl()+imageURL);  
			
		 oks.setUrl(dateShareDetect.getPARENTID());   
					 
		 // 启动分享GUI  
		 oks.setSilent(false);
		 //分享回调
		 oks.setCallback(new callback());
		 oks.show(this);
		  	  
	}	
 
	/**
	 * Derives the strategy cursor steps from the display width: on a 1080-pixel screen one is 270
	 * and two is 540. Integer division drops a remainder, e.g. 1081 still gives 270.
	 */
	void initActionPostion(){
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        int displayWidth = dm.widthPixels;  			
	    one = displayWidth / 4;//设置水平动画平移大小
		two = one * 2;//设置水平动画平移大小
	}
	/**
	 * Inflates the four pages in the order detection 0, strategy 1, shop 2, mine 3 and hands them
	 * to the outer pager, which opens at dataFactory.currMainIndex. Each bottom-bar layout and its
	 * icon get a MyMainViewPagerListener with the same page index, and those indices must follow
	 * the page order above.
	 */
	void initMainViewPager(){
		mTextDetection=(TextView) findViewById(R.id.text_detection);
		mTextShop=(TextView) findViewById(R.id.text_shop);
		mTextStrategy=(TextView) findViewById(R.id.text_strategy);
		mTextMine=(TextView) findViewById(R.id.text_mine);
		
		mMainInflater=getLayoutInflater();
		viewDetection=mMainInflater.inflate(R.layout.act_main_detection, null);		
		viewStrategy=mMainInflater.inflate(R.layout.act_main_strategy, null);
		viewShop=mMainInflater.inflate(R.layout.act_main_shop, null);
		viewMine=mMainInflater.inflate(R.layout.act_main_mine, null);
			
		viewMains.add(viewDetection);
		viewMains.add(viewStrategy);
		viewMains.add(viewShop);
		viewMains.add(viewMine);

		mainViewAdapter=new MyViewPagerAdapter(viewMains);
		mMainViewPager=(MyViewPager) findViewById(R.id.tab_main);
		mMainViewPager.setAdapter(mainViewAdapter);
		mMainViewPager.setCurrentItem(dataFactory.currMainIndex);
		mMainViewPager.setOnPageChangeListener(new MyMainViewPagerOnPageChangeListener());
		
		mBtnShop=(LinearLayout) findViewById(R.id.m_btnshop);
		mBtnDetection=(LinearLayout) findViewById(R.id.m_btndetection);
		mBtnStrategy=(LinearLayout) findViewById(R.id.m_btnstrategy);
		mBtnMine=(LinearLayout) findViewById(R.id.m_btnMine);
		mBtnDetection.setOnClickListener(new MyMainViewPagerListener(0));
		mBtnShop.setOnClickListener(new MyMainViewPagerListener(2));
		mBtnStrategy.setOnClickListener(new MyMainViewPagerListener(1));
		mBtnMine.setOnClickListener(new MyMainViewPagerListener(3));

		mIconDetection=(ImageView) findViewById(R.id.img_detection);
		mIconShop=(ImageView) findViewById(R.id.img_shop);
		mIconStrategy=(ImageView) findViewById(R.id.img_strategy);
		mIconMine=(ImageView) findViewById(R.id.img_mine);
		mIconDetection.setOnClickListener(new MyMainViewPagerListener(0));
		mIconStrategy.setOnClickListener(new MyMainViewPagerListener(1));
		mIconShop.setOnClickListener(new MyMainViewPagerListener(2));
		mIconMine.setOnClickListener(new MyMainViewPagerListener(3));

	}
	
	/**
	 * The title buttons are shared by all pages and all report to onClick, which decides by the
	 * current page what they do: SOS popup and share on the detection page, settings on the mine
	 * page.
	 */
	void initMaintitle(){
		main_title=(RelativeLayout) findViewById(R.id.main_title);
		
		title_btn_left=(ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right=(ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text=(TextView) findViewById(R.id.title_title);
	}
	
	/**
	 * viewStras is cleared before the three tab views are added, so calling this again leaves no
	 * stale pages in the list. The pager is searched inside viewStrategy, which initMainViewPager
	 * must already have inflated, and it opens at dataFactory.curStraTabIndex.
	 */
	void initStraViewPager(){
		mStra_Inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		viewStra_cream=mStra_Inflater.inflate(R.layout.act_stra_cream, null);
		viewStra_act4s=mStra_Inflater.inflate(R.layout.act_stra_act4s, null);
		viewStra_yama=mStra_Inflater.inflate(R.layout.act_stra_yama, null);
		viewStras.clear();
		viewStras.add(viewStra_cream);
		viewStras.add(viewStra_act4s);
		viewStras.add(viewStra_yama);
		
		mStra_adapter=new MyViewPagerAdapter(viewStras);
		mStraViewPager=(ViewPager) viewStrategy.findViewById(R.id.tab_strategy);
		mStraViewPager.setAdapter(mStra_adapter);
		mStraViewPager.setCurrentItem(dataFactory.curStraTabIndex);
		mStraViewPager.setOnPageChangeListener(new MyStraViewPagerOnPageChangeListener());
		
	}
	/**
	 * Fetches the first page of the current strategy tab only when its static list is empty.
	 * Switching back to a tab, or recreating the activity, therefore reuses posts already loaded;
	 * refreshes go through the pull listeners instead.
	 */
	public void getStraInfoFristTime(){
		switch (dataFactory.curStraTabIndex) {
		case 0:
			if(dataPostCream.size()<=0)
			sendFristCream();
			break;
		case 1:
			if(dataPostAct4s.size()<=0)
			sendFristAct4s();
			break;
		case 2:
			if(dataPostYAMA.size()<=0)
			sendFristYAMA();
			break;
		default:
			break;
		}
	}
	/**
	 * Redraws page id. On the detection page a logged-in user gets a request first, and
	 * setDetectionsViewInfo runs when its reply arrives; logged out, the page redraws at once with
	 * placeholder values. The shop page only draws what shopAdvHandler last stored; its data is
	 * fetched in MyMainViewPagerListener.
	 */
	public void setInfoForView(int id){
		switch (id) {
		case 0://车检
			if(dataFactory.isLogin){
				sendUpdateDetection();
			}else{
				setDetectionsViewInfo();
			}
			break;
		case 1:
		
			setStrategysViewInfo();
			break;
		case 2:
			setShopsViewInfo();
			break;
		case 3:
			setMinesViewInfo();
			break;
		default:
			break;
		}
	}
/*********************************攻略******************************************/
	PullToRefreshListView listView_stra_cream,listView_stra_act4s,listView_stra_yama;
	Post_Cream_Adapter stra_creamAdapter;
	Post_4sact_Adapter stra_act4sAdapter;
	Post_Yama_Adapter stra_yamaAdapter;
	/**
	 * Per-tab in-flight flags for sendPost*. The pull listeners send only when the flag is true
	 * and clear it first, and both callbacks of the response handler set it back, so pulls made
	 * during an open request are ignored. The first-page requests from getStraInfoFristTime do not
	 * touch them.
	 */
	public static boolean isSendPostGream=true;
	public static boolean isSendPostAct4S=true;
	public static boolean isSendPostYaMa=true;
	
	/**
	 * Hooks up the strategy page. The three header tabs call MyStraListener with their index, the
	 * add button goes to onClick, and this activity becomes the refresh listener of all three
	 * lists. The bottom-bar text views are looked up again here, giving the same views
	 * initMainViewPager found.
	 */
	void initViewStrategys(){
		mTextDetection=(TextView) findViewById(R.id.text_detection);
		mTextShop=(TextView) findViewById(R.id.text_shop);
		mTextStrategy=(TextView) findViewById(R.id.text_strategy);
		mTextMine=(TextView) findViewById(R.id.text_mine);
		
		m_btnStra_cream=(RelativeLayout) viewStrategy.findViewById(R.id.m_btnStra_cream);
		m_btnStra_act4s=(RelativeLayout) viewStrategy.findViewById(R.id.m_btnStra_act4s);
		m_btnStra_yama=(RelativeLayout)  viewStrategy.findViewById(R.id.m_btnStra_yama);
		
		btn_add_yama=(Button) viewStrategy.findViewById(R.id.btn_add_yama);
		btn_add_yama.setOnClickListener(this);
		
		m_btnStra_cream.setOnClickListener(new MyStraListener(0));
		m_btnStra_act4s.setOnClickListener(new MyStraListener(1));
		m_btnStra_yama.setOnClickListener(new MyStraListener(2));
		
		text_Stra_cream=(TextView) viewStrategy.findViewById(R.id.text_Stra_cream);
		text_Stra_act4s=(TextView) viewStrategy.findViewById(R.id.text_Stra_act4s);
		text_Stra_yama=(TextView) viewStrategy.findViewById(R.id.text_Stra_yama);
		stra_cursor=(ImageView) viewStrategy.findViewById(R.id.tabcursor);
		
		listView_stra_cream=(PullToRefreshListView) viewStra_cream.findViewById(R.id.listView_stra_cream);
		listView_stra_cream.setOnRefreshListener(this);
		listView_stra_act4s=(PullToRefreshListView) viewStra_act4s.findViewById(R.id.listView_stra_act4s);
		listView_stra_act4s.setOnRefreshListener(this);
		listView_stra_yama=(PullToRefreshListView) viewStra_yama.findViewById(R.id.listView_stra_yama);
		listView_stra_yama.setOnRefreshListener(this);
	}
	/**
	 * Binds or refreshes the adapter of the tab in dataFactory.curStraTabIndex at call time. The
	 * first call per tab creates the adapter over the static list; later calls only notify it.
	 * This works because the response handlers clear and refill that same list object rather than
	 * replacing it.
	 */
	public void updateStrategys(){
		switch (dataFactory.curStraTabIndex) {
		case 0:
			if(stra_creamAdapter==null){
				stra_creamAdapter=new Post_Cream_Adapter(this, dataPostCream);
				listView_stra_cream.setAdapter(stra_creamAdapter);
			}else{
				stra_creamAdapter.notifyDataSetChanged();
			}
			break;
		case 1://4s店
			if(stra_act4sAdapter==null){
				stra_act4sAdapter=new Post_4sact_Adapter(this, dataPostAct4s);
				listView_stra_act4s.setAdapter(stra_act4sAdapter);
			}else {
				stra_act4sAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if(stra_yamaAdapter==null){
				stra_yamaAdapter=new Post_Yama_Adapter(this, dataPostYAMA);
				listView_stra_yama.setAdapter(stra_yamaAdapter);
			}else{
				stra_yamaAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Marks strategy as selected in the bottom bar and places the tab cursor. The cursor gets
	 * width one and moves from two to one × curStraTabIndex with zero duration and fillAfter, so
	 * it jumps straight there; e.g. tab 1 on a 1080-pixel screen ends 270 pixels from its origin.
	 * Lists are bound only when logged in.
	 */
	public void setStrategysViewInfo(){ 
		title_text.setText("攻略");
		
		mTextShop.setTextColor(Color.BLACK);
		mTextDetection.setTextColor(Color.BLACK);
		mTextStrategy.setTextColor(0xff981a12);
		mTextMine.setTextColor(Color.BLACK);
		
		mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
		mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
		mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
		mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_select));
		
		//游标宽度设为单个标签的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(one, LinearLayout.LayoutParams.WRAP_CONTENT);
		  stra_cursor.setLayoutParams(params);
		  
		Animation animation = new TranslateAnimation(two, one * dataFactory.curStraTabIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0); 
		stra_cursor.startAnimation(animation);

		if (dataFactory.isLogin) {
			updateStrategys();
		}
	}
	Button btn_add_yama;
	/**
	 * Logged out, any click on this page opens a dialog whose positive button starts act_Register
	 * and whose negative button starts act_Login. Logged in, only btn_add_yama is acted on; it
	 * opens act_Stras_addYama.
	 */
	public void StrategyOnClick(int id){
		if(dataFactory.isLogin==false){
			Builder builder = new Builder(act_Main.this);  
			builder.setMessage("您尚未登录，去登录");  
			builder.setTitle("温馨提示");  
			builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {
                	Tool.startActWithoutFinish(act_Main.this, act_Register.class);
                    dialog.dismiss();  
                }  
            });  
			builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
                	Tool.startActWithoutFinish(act_Main.this, act_Login.class);
                    dialog.dismiss();  
                }  
            });  
			builder.create(true).show(); 
		}else{
			switch (id) {
			case R.id.btn_add_yama:
				Tool.startActWithoutFinish(act_Main.this, act_Stras_addYama.class);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds the first tab's request from updateTypeGream. A reload asks for page 0 with as many
	 * rows as are already shown but at least 5, e.g. 12 loaded posts ask for 12 and 3 ask for 5,
	 * so a refresh keeps the list length. A load-more with a time cursor sends CurCreamItemIndex,
	 * 5 rows and noteTime; without a cursor it asks for the first 5.
	 */
	private void sendPostGream(){
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			switch (updateTypeGream) {
			case 0://初始化更新
				param.addProperty("currPageNum", 0);//当前页数
				int size=dataPostCream.size();
				if(size<5)
					size=5;
				param.addProperty("pageDataCount", size);//每页最大显示行数
				break;
			case 1://加载更多
				if(CurCreamTime!=null){
					param.addProperty("currPageNum", CurCreamItemIndex);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
					param.addProperty("noteTime", Tool.dateToStringFromat(CurCreamTime,"yyyyMMddHHmmss"));
				}else{
					param.addProperty("currPageNum", 0);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
				}
				break;
			default:
				break;
			}
			
			
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		
		// The JSON object travels as one string under jdata in a GET through the shared
		// dataFactory.asyncHttpClient. This tab uses URL index 45; 46 and 47 serve the other two
		// tabs.
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(45);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, StraCreamResponseHandler());
		
	}
	
	/**
	 * Parses the reply envelope: stateCode 103 opens the re-login dialog, 160 merges the posts,
	 * and any other code shows stateMsg. Exceptions while parsing are printed and dropped.
	 * Whatever happens in onSuccess, the list's refresh indicator is closed at the end and
	 * isSendPostGream is set back to true.
	 */
	protected AsyncHttpHandler StraCreamResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
								
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 160:
							if(joall.has("data")){
							JsonElement data= joall.get("data"); 
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostCream==null)
								dataPostCream=new ArrayList<Data_Posts>();
							
							// A reload (0) clears the list and restarts the count at the batch
							// size. A load-more (1) does the same when no time cursor exists yet;
							// otherwise it keeps the list and adds the batch size to the count,
							// e.g. 10 + 5 = 15.
							switch (updateTypeGream) {
							case 0:
								dataPostCream.clear();
								CurCreamItemIndex=dataWithoudata.size();
								break;
							case 1:
								if(CurCreamTime==null){
									CurCreamItemIndex=dataWithoudata.size();
									dataPostCream.clear();
								}else{
									CurCreamItemIndex+=dataWithoudata.size();
								}
								break;
							default:
								break;
							}
							
							// Each element is mapped separately with Gson onto Data_Posts and
							// appended in server order.
							for(int i=0;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostCream.add(gson.fromJson(jo, Data_Posts.class));
							}
							// The cursor is taken from the first item of the whole list, not of
							// the new batch, so after an append it keeps the same value as before.
							if(dataPostCream.size()>=1){
								CurCreamTime=Tool.StringToDate(dataPostCream.get(0).getPostTime_s(),"yyyyMMddHHmmss");
							}
							
							
							} 
							// Runs even when the reply has no data field, redrawing the current
							// tab from the list as it stands.
							updateStrategys();
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}

			
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Reached after every status code of onSuccess, including non-200 ones, so the
				// pull indicator is closed after any reply.
				listView_stra_cream.onRefreshComplete();
				isSendPostGream=true;
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				listView_stra_cream.onRefreshComplete();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
				isSendPostGream=true;
			}

		};
	}
	/**
	 * Same request shape as sendPostGream for the second tab, driven by updateTypeAct4s and its
	 * own cursor fields.
	 */
	private void sendPostAct4S(){
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			switch (updateTypeAct4s) {
			case 0://初始化更新
				param.addProperty("currPageNum", 0);//当前页数
				int size=dataPostAct4s.size();
				if(size<5)
					size=5;
				param.addProperty("pageDataCount", size);//每页最大显示行数
				break;
			case 1:
				if(CurAct4STime!=null){
					param.addProperty("currPageNum", CurAct4SItemIndex);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
					param.addProperty("noteTime", Tool.dateToStringFromat(CurAct4STime,"yyyyMMddHHmmss"));
				}else{
					param.addProperty("currPageNum", 0);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
				}
				break;
			default:
				break;
			}
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(46);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, StraAct4SResponseHandler());
		
	}
	
	/**
	 * Same flow as StraCreamResponseHandler, with stateCode 161 and the second tab's fields. It
	 * also closes loadingDialog at the start of onSuccess, and the time cursor is the first
	 * entry's activityEndTime.
	 */
	protected AsyncHttpHandler StraAct4SResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 161:
							if(joall.has("data")){
							JsonElement data= joall.get("data");
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostAct4s==null)
								dataPostAct4s=new ArrayList<Data_Posts>();
							
							switch (updateTypeAct4s) {
							case 0:
								dataPostAct4s.clear();
								CurAct4SItemIndex=dataWithoudata.size();
								break;
							case 1:
								if(CurAct4STime==null){
									CurAct4SItemIndex=dataWithoudata.size();
									dataPostAct4s.clear();
								}else
									CurAct4SItemIndex+=dataWithoudata.size();
								break;
							default:
								break;
							}
							
							for(int i=0;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostAct4s.add(gson.fromJson(jo, Data_Posts.class));
							}
							if(dataPostAct4s.size()>=1){
								CurAct4STime=Tool.StringToDate(dataPostAct4s.get(0).getActivityEndTime_s(),"yyyyMMddHHmmss");
							}
							} 
							updateStrategys();
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}

			
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				listView_stra_act4s.onRefreshComplete();
				isSendPostAct4S=true;
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				listView_stra_act4s.onRefreshComplete();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
				loadingDialog.dismiss();
				isSendPostAct4S=true;
			}

		};
	}
	
	/**
	 * Same request shape for the third tab, with one addition: a load-more with a time cursor also
	 * carries yama_hotNoteids as hotNoteids when it is not empty.
	 */
	private void sendPostYAMA(){
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			switch (updateTypeYama) {
			case 0://初始化更新
				param.addProperty("currPageNum", 0);//当前页数
				int size=dataPostYAMA.size();
				if(size<5)
					size=5;
				param.addProperty("pageDataCount", size);//每页最大显示行数
				break;
			case 1:
				if(CurYamaTime!=null){
					param.addProperty("currPageNum", CurYamaItemIndex);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
					param.addProperty("noteTime", Tool.dateToStringFromat(CurYamaTime,"yyyyMMddHHmmss"));
				
					if(!yama_hotNoteids.equals(""))
						param.addProperty("hotNoteids", yama_hotNoteids);
					
				}else{
					param.addProperty("currPageNum", 0);//当前页数
					param.addProperty("pageDataCount", 5);//每页最大显示行数
				}
				break;
			default:
				break;
			}
			
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(47);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, StraYAMAResponseHandler());
		
	}
	
	/**
	 * Same flow as the other tab handlers, with stateCode 162. After merging, it rebuilds the
	 * hot-id string and the time cursor from the whole list.
	 */
	protected AsyncHttpHandler StraYAMAResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 162:
							if(joall.has("data")){
							JsonElement data= joall.get("data"); 
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostYAMA==null)
								dataPostYAMA=new ArrayList<Data_Posts>();
							
							switch (updateTypeYama) {
							case 0:
								dataPostYAMA.clear();
								CurYamaItemIndex=dataWithoudata.size();
								break;
							case 1:
								if(CurYamaTime==null){
									CurYamaItemIndex=dataWithoudata.size();
									dataPostYAMA.clear();
								}	
								else	
									CurYamaItemIndex+=dataWithoudata.size();
								break;
							default:
								break;
							}
							int i=0;
							for(;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostYAMA.add(gson.fromJson(jo, Data_Posts.class));
							}
							
							// Rebuilt from scratch after each merge, from the first three entries
							// of the whole list rather than of the new batch alone.
							yama_hotNoteids="";
							for(i=0;i<dataPostYAMA.size()&&i<3;i++){
								if(i<2){
									yama_hotNoteids+=dataPostYAMA.get(i).getNoteID()+"|";
								}else if(i==2){
									yama_hotNoteids+=dataPostYAMA.get(i).getNoteID();
								}
							}
							
							// With three or fewer posts the cursor becomes the current date. From
							// four posts on it is the post time of index 3, e.g. seven posts give
							// the fourth post's time. The cursor therefore never comes from the
							// first three entries, which are identified by id instead.
							if(dataPostYAMA.size()<=3){
								CurYamaTime=Tool.getCurDate();
							}else if(dataPostYAMA.size()>=4){
								CurYamaTime=Tool.StringToDate(dataPostYAMA.get(3).getPostTime_s(),"yyyyMMddHHmmss");
							}
							} 
							updateStrategys();
							
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}

			
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				listView_stra_yama.onRefreshComplete();
				isSendPostYaMa=true;
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				listView_stra_yama.onRefreshComplete();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
				isSendPostYaMa=true;
			}

		};
	}
	
	
/**************************购物**************************************************/
	
	ShopOther_Adapter shopOtherAdapter;
	MyViewPagerAdapter shopAdvAdapter;
	
	ViewPager shop_viewpager_adv;
	ImageView img_shop_recommand_1;
	ImageView img_shop_recommand_2;
	ListView shop_stype_other;
	LinearLayout layout_adv_assist;
	ScrollView scrollViewShop;

	/**
	 * Filled only by shopAdvHandler from a stateCode 177 reply: banner goods, classifications of
	 * type 1 and classifications of type 2. They stay null until the first such reply, and
	 * setShopsViewInfo treats null as "hide the section".
	 */
	List<Data_Shop_Style>dataShopADV;
	List<Data_Shop_Style>dataShopRecommend;
	List<Data_Shop_Style>dataShopOther;
	
	/**
	 * Shop views live in viewShop. The banner pager's page listener keeps curShopViewAdvIndex and
	 * the indicator dots in step, the two recommendation images go to onClick, and the list of
	 * other classifications opens act_Shop_List.
	 */
	void initViewShop(){
		scrollViewShop=(ScrollView) viewShop.findViewById(R.id.scrollView_shop);
		
		layout_adv_assist=(LinearLayout) viewShop. findViewById(R.id.layout_adv_assist);
		shop_viewpager_adv=(ViewPager) viewShop.findViewById(R.id.shop_adv);
		shop_viewpager_adv.setOnPageChangeListener(new MyShopViewPagerChangeListener());
		shop_viewpager_adv.setOnClickListener(this);
		
		img_shop_recommand_1=(ImageView) viewShop.findViewById(R.id.img_shop_recommand_1);
		img_shop_recommand_1.setOnClickListener(this);
		img_shop_recommand_2=(ImageView) viewShop.findViewById(R.id.img_shop_recommand_2);
		img_shop_recommand_2.setOnClickListener(this);
		shop_stype_other=(ListView) viewShop.findViewById(R.id.shop_stype_other);
		shop_stype_other.setDivider(null);
		shop_stype_other.setOnItemClickListener(onShopStyleItemListener());
	
	}
	/**
	 * Redraws the shop page from the three lists. Banner pages and dots are rebuilt on every call:
	 * the old views are dropped first, then each entry gets a FIT_XY image, loaded asynchronously
	 * with white as fallback, plus a 30 × 30 pixel dot, with the first dot selected. A null banner
	 * list hides the pager but still installs a new, empty adapter.
	 */
	public void setShopsViewInfo(){
		title_text.setText("货架");

		title_btn_right.setImageResource(R.color.transparent);
		title_btn_left.setImageResource(R.color.transparent);
		
		
		mTextShop.setTextColor(0xff981a12);
		mTextDetection.setTextColor(Color.BLACK);
		mTextStrategy.setTextColor(Color.BLACK);
		mTextMine.setTextColor(Color.BLACK);
		
		mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
		mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_select));
		mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
		mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));
		
		viewshop_adv.clear();
		view_adv_assist.clear();
		layout_adv_assist.removeAllViews();
		
		if(dataShopADV!=null){
			for(int i = 0; i < dataShopADV.size(); i++) {
				ImageView ll = new ImageView(this);
				ViewGroup.LayoutParams para1;
				// Every banner image receives the pager's own LayoutParams object. Setting its
				// width to the screen width and its height to 130dp changes the pager's size as
				// well.
				para1 = shop_viewpager_adv.getLayoutParams();
				para1.width = dataFactory.screenWidth;
				para1.height = DensityUtil.dip2px(this, 130);
				ll.setLayoutParams(para1);
				ll.setScaleType(ImageView.ScaleType.FIT_XY);
				
				dataFactory.asyncBitmapLoader.loadBitmap(ll, dataShopADV.get(i).getImageUrl(), new ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.color.WHITE);
						}
					}
				});
				// Reads curShopViewAdvIndex at tap time rather than capturing i. It counts a view
				// with sendAddBroseCount and then opens the good's link.
				ll.setOnClickListener(new  OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!Tool.isFastDoubleClick()){
							sendAddBroseCount(dataShopADV.get(curShopViewAdvIndex).getGoodDetailId());
							Tool.openUrl(act_Main.this, dataShopADV.get(curShopViewAdvIndex).getGoodLink());
						}
					}
				});
				ImageView lcon = new ImageView(this);
				if(i==0)
					lcon.setImageResource(R.drawable.bai);
				else
					lcon.setImageResource(R.drawable.hui);
				
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams( 30,30 );
				lcon.setLayoutParams(mParams);
				lcon.setPadding(3, 3, 3, 10);
				view_adv_assist.add(lcon);
				layout_adv_assist.addView(view_adv_assist.get(i));
				viewshop_adv.add(ll);
			}
			shop_viewpager_adv.setVisibility(View.VISIBLE);
		}else{
			shop_viewpager_adv.setVisibility(View.INVISIBLE);
		}
		
		if(shopAdvAdapter!=null)
			shopAdvAdapter=null;
		shopAdvAdapter=new MyViewPagerAdapter(viewshop_adv);
		shop_viewpager_adv.setAdapter(shopAdvAdapter);
		
		// A non-null recommendation list is read at indices 0 and 1, so it needs at least two
		// entries once the first reply has arrived.
		if(dataShopRecommend!=null){
			img_shop_recommand_1.setVisibility(View.VISIBLE);
			img_shop_recommand_2.setVisibility(View.VISIBLE);
			
			dataFactory.asyncBitmapLoader.loadBitmap(img_shop_recommand_1, dataShopRecommend.get(0).getImageUrl(), new ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.color.WHITE);
					}
				}
			});
			
			dataFactory.asyncBitmapLoader.loadBitmap(img_shop_recommand_2, dataShopRecommend.get(1).getImageUrl(), new ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.color.WHITE);
					}
				}
			});
			
		}else{
			img_shop_recommand_1.setVisibility(View.INVISIBLE);
			img_shop_recommand_2.setVisibility(View.INVISIBLE);
		}
		
		
		if(shopOtherAdapter!=null)
			shopOtherAdapter=null;
		// The list sits inside scrollViewShop; once the adapter is attached,
		// Tool.setListViewHeightBasedOnChildren sets its height from its rows.
		if(dataShopOther!=null){
			shopOtherAdapter=new ShopOther_Adapter(this, dataShopOther);
			shop_stype_other.setAdapter(shopOtherAdapter);
			Tool.setListViewHeightBasedOnChildren(shop_stype_other);
			shop_stype_other.setVisibility(View.VISIBLE);
		}else{
			shop_stype_other.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	/**
	 * Passes the goodClassifyId of the tapped row to act_Shop_List through its static setter
	 * before starting it. position indexes dataShopOther directly, which matches the adapter built
	 * over that list.
	 */
	public OnItemClickListener onShopStyleItemListener(){
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!Tool.isFastDoubleClick()){
					act_Shop_List.setStyleID(dataShopOther.get(position).getGoodClassifyId());
					Tool.startActWithoutFinish(act_Main.this, act_Shop_List.class);
				}
			}
		};
	}
	
	
	/**
	 * Sends the shop request with empty parameters. MyMainViewPagerListener starts it when the
	 * bottom bar switches to the shop page from another page.
	 */
	private void sendShop(){
		RequestParams requestParams = new RequestParams();
		String url=ProtocalData.getUrl(61);//获取货架
		dataFactory.asyncHttpClient.get(url, requestParams, shopAdvHandler());
		
	}
	
	/**
	 * Shows loadingDialog on start and closes it on every path. For stateCode 177 it clears or
	 * creates the three shop lists and fills the banner list from data.goodDetails. It splits
	 * data.goodClassifies by goodClassifyType, 1 to recommended and 2 to other, skipping any other
	 * type. A parsed 200 reply scrolls the page to the top, and every onSuccess ends with
	 * setShopsViewInfo.
	 */
	protected AsyncHttpHandler shopAdvHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();

			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						
						JsonParser jp = new JsonParser(); 
						JsonElement jeall=jp.parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 177://货架请求成功
							if(joall.has("data")){
								if(dataShopADV==null)
									dataShopADV=new ArrayList<Data_Shop_Style>();
								else
									dataShopADV.clear();
								
								if(dataShopRecommend==null)
									dataShopRecommend=new ArrayList<Data_Shop_Style>();
								else
									dataShopRecommend.clear();
								
								if(dataShopOther==null)
									dataShopOther=new ArrayList<Data_Shop_Style>();
								else
									dataShopOther.clear();
						
								JsonObject jdata= joall.get("data").getAsJsonObject();
								
								JsonArray goodDetails= jdata.get("goodDetails").getAsJsonArray();
								
								Gson gson=new Gson();
								for(int i=0;i<goodDetails.size();i++){
									JsonObject dli= goodDetails.get(i).getAsJsonObject();
									dataShopADV.add(gson.fromJson(dli, Data_Shop_Style.class));
								}
								
								JsonArray goodClassifies=jdata.get("goodClassifies").getAsJsonArray();
								for(int i=0;i<goodClassifies.size();i++){
									JsonObject dli= goodClassifies.get(i).getAsJsonObject();
									switch (dli.get("goodClassifyType").getAsInt()) {
									case 1://推荐
										dataShopRecommend.add(gson.fromJson(dli, Data_Shop_Style.class));
										break;
									case 2://其他
										dataShopOther.add(gson.fromJson(dli, Data_Shop_Style.class));
										break;
									default:
										break;
									}
								}
							}
							
							break;

						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}
						scrollViewShop.smoothScrollTo(0, 0);
						loadingDialog.dismiss();
					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
				setShopsViewInfo();
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	/**
	 * Uses its own new AsyncHttpClient, with this activity passed as context, instead of the
	 * shared client. The only parameter is the goodDetailId inside jdata.
	 */
	private void sendAddBroseCount(String id){
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		JsonObject param=new JsonObject();
		param.addProperty("goodDetailId", id);

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(63);//增加商品浏览次数
		asyncHttpClient.get(this, url, requestParams, AddBroseCountHandler());

	}
	/**
	 * stateCode 179 is accepted silently, 103 asks for a new login, and any other code shows
	 * stateMsg. A parse failure shows a short Toast rather than a dialog.
	 */
	protected AsyncHttpHandler AddBroseCountHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				switch (statusCode) {
				case 200://成功了
					try {
						String str=new String(responseBody);
						JsonParser jp = new JsonParser(); 
						JsonElement joe=jp.parse(str);

						JsonObject joall=joe.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 179:
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}


					} catch (Exception e) {
						Toast.makeText(act_Main.this, "main error", Toast.LENGTH_SHORT).show();
					}

				break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
				break;
				}

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	//**********************货架*********************
/**************************我的**************************************************/
	myFrameBtn m_MLBtn_carInfo;//车辆信息
	myFrameBtn m_MLBtn_safeWaraming;//安全警报
	myFrameBtn m_MLBtn_prekeep;//预约保养
	myFrameBtn m_MLBtn_strategyinfo;//攻略信息
	myFrameBtn m_MLBtn_about;//关于安星
	myFrameBtn m_MNLBtn_assescar;//车辆估值
	
	TextView mine_nickName;
	TextView mine_car_assesprise;
	TextView loginItem;
	ScrollView noLoginScrollView;
	ScrollView loginScrollView;
	CircularImage img_userHead;
	RelativeLayout mine_head_offline;
	RelativeLayout mine_head_logined;
	
	/**
	 * Wires the personal page. The offline and logged-in headers, the login item and all six menu
	 * rows go to onClick, which passes them to MineOnClick while this page is current, and every
	 * row gets setSybomlVisable(View.VISIBLE).
	 */
	void initViewMine(){
		loginItem=(TextView) viewMine.findViewById(R.id.loginItem);
		loginItem.setOnClickListener(this);
		
		noLoginScrollView=(ScrollView) viewMine.findViewById(R.id.scrollViewNoLogin);
		loginScrollView=(ScrollView) viewMine.findViewById(R.id.scrollViewLogin);
		img_userHead=(CircularImage) viewMine.findViewById(R.id.userHead);
		
		mine_head_offline=(RelativeLayout) viewMine.findViewById(R.id.mine_head_offline);
		mine_head_offline.setOnClickListener(this);
		mine_head_logined=(RelativeLayout) viewMine.findViewById(R.id.mine_head_logined);
		mine_head_logined.setOnClickListener(this);
		
		mine_nickName=(TextView) viewMine.findViewById(R.id.mine_userNickName);
		mine_car_assesprise=(TextView) viewMine.findViewById(R.id.car_assesprise);
		
		m_MLBtn_carInfo=(myFrameBtn) viewMine.findViewById(R.id.my_carInfo);
		m_MLBtn_carInfo.setOnClickListener(this);
		m_MLBtn_carInfo.setSybomlVisable(View.VISIBLE);
		
		m_MLBtn_safeWaraming=(myFrameBtn) viewMine.findViewById(R.id.my_safeWaraming);
		m_MLBtn_safeWaraming.setOnClickListener(this);
		m_MLBtn_safeWaraming.setSybomlVisable(View.VISIBLE);
		
		m_MLBtn_prekeep=(myFrameBtn) viewMine.findViewById(R.id.my_prekeep);
		m_MLBtn_prekeep.setOnClickListener(this);
		m_MLBtn_prekeep.setSybomlVisable(View.VISIBLE);
		
		m_MLBtn_strategyinfo=(myFrameBtn) viewMine.findViewById(R.id.my_strategyinfo);
		m_MLBtn_strategyinfo.setOnClickListener(this);
		m_MLBtn_strategyinfo.setSybomlVisable(View.VISIBLE);
		
		m_MLBtn_about=(myFrameBtn) viewMine.findViewById(R.id.my_about);
		m_MLBtn_about.setOnClickListener(this);
		m_MLBtn_about.setSybomlVisable(View.VISIBLE);
		
		m_MNLBtn_assescar=(myFrameBtn) viewMine.findViewById(R.id.ass_carbrand);
		m_MNLBtn_assescar.setOnClickListener(this);
		m_MNLBtn_assescar.setSybomlVisable(View.VISIBLE);
		
	}
	
	/**
	 * Switches the page between its two layouts by login state. Logged in, it shows the valuation
	 * from CarValuationAlgorithm, the nickname and the header picture, and labels the five
	 * logged-in rows. Logged out, it shows the offline header, the default picture and only the
	 * valuation row.
	 */
	public void setMinesViewInfo(){
		title_text.setText("我的");

		title_btn_right.setImageResource(R.drawable.t_setting);
		title_btn_left.setImageResource(R.color.transparent);
		
		mTextShop.setTextColor(Color.BLACK);
		mTextDetection.setTextColor(Color.BLACK);
		mTextStrategy.setTextColor(Color.BLACK);
		mTextMine.setTextColor(0xff981a12);
		
		mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_select));
		mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
		mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
		mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));

		if(dataFactory.isLogin){
			
			// An empty history mileage is passed as "0", and the buy date is handed over in
			// yyyyMMdd form; the result string is shown as it is.
			String prise=dataFactory.dataCar.getCarcost();
			String allRoutels="0";
			if(!dataFactory.dataCar.getHistoryMileage().equals("")){
				allRoutels=dataFactory.dataCar.getHistoryMileage();
			}
			 String money = CarValuationAlgorithm.getInstance()
					   .valuationFinalRange(prise, allRoutels,
					     dataFactory.dataCar.getBuyCarDate_s("yyyyMMdd"));
			
			mine_car_assesprise.setText(money);
			// The first successful head picture load is cached in dataFactory.img_user_head, so
			// later redraws set the bitmap directly. A failed load shows dafault_head and leaves
			// the cache empty, so the next redraw tries again.
			if(dataFactory.img_user_head==null){
				dataFactory.asyncBitmapLoader.loadBitmap(img_userHead, ProtocalData.getImageHeadUrl()+dataFactory.dataUser.getImageUrl(), new ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							dataFactory.img_user_head=bitmap;
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.dafault_head);
						}
					}
				});
			}else{
				img_userHead.setImageBitmap(dataFactory.img_user_head);	
			}
			
			mine_nickName.setVisibility(View.VISIBLE);
			mine_nickName.setText(dataFactory.dataUser.getNickName());;
			
			mine_head_logined.setVisibility(View.VISIBLE);
			mine_head_offline.setVisibility(View.GONE);
			
			
			title_btn_right.setImageResource(R.drawable.t_setting);
			noLoginScrollView.setVisibility(View.GONE);
			loginScrollView.setVisibility(View.VISIBLE);
			
			loginItem.setVisibility(View.INVISIBLE);
			
			m_MLBtn_carInfo.setText("车辆信息","");
			m_MLBtn_carInfo.setImageIcon(R.drawable.icon_carinfo);
			m_MLBtn_safeWaraming.setText("安全警报", "");
			m_MLBtn_safeWaraming.setImageIcon(R.drawable.icon_shield);
			m_MLBtn_prekeep.setText("保养预约", "");
			m_MLBtn_prekeep.setImageIcon(R.drawable.icon_colock);
			m_MLBtn_strategyinfo.setText("攻略信息", "");
			m_MLBtn_strategyinfo.setImageIcon(R.drawable.iocn_pen);
			m_MLBtn_about.setText("关于e安星", "");
			m_MLBtn_about.setImageIcon(R.drawable.icon_e);
			
			
			
		}else{
			mine_head_logined.setVisibility(View.GONE);
			mine_head_offline.setVisibility(View.VISIBLE);
			img_userHead.setImageResource(R.drawable.dafault_head);
			mine_nickName.setVisibility(View.INVISIBLE);
			
			noLoginScrollView.setVisibility(View.VISIBLE);
			loginScrollView.setVisibility(View.GONE);
			loginItem.setVisibility(View.VISIBLE);

			title_btn_right.setImageResource(R.color.transparent);
			img_userHead.setImageResource(R.drawable.dafault_head);
			
			m_MNLBtn_assescar.setText("车辆估值", "");
			m_MNLBtn_assescar.setImageIcon(R.drawable.icon_access);
			
		}
	}
	
	/**
	 * Logged in, the title's right button and the menu rows open their screens; logged out, only
	 * the offline header, the login item and the valuation row react. The static setters on
	 * act_Mine_CarInfo and act_Carbrand run after startActivity. That is still before the new
	 * activity is created, which happens later on this same main thread.
	 */
	public void MineOnClick(int id){
		if(dataFactory.isLogin){
			switch (id) {
			case R.id.title_btn_right:
				Tool.startActWithoutFinish(this, act_Setting.class); 
				break;
			case R.id.mine_head_logined:
				Tool.startActWithoutFinish(this, act_MineUserInfo.class);
				break;
			case R.id.my_carInfo:
				Tool.startActWithoutFinish(this, act_Mine_CarInfo.class);
				act_Mine_CarInfo.setIsInitTemp(true);
				break;
			case R.id.my_safeWaraming:
				Tool.startActWithoutFinish(this, act_Mine_safeWarm.class); 
				break;
			case R.id.my_prekeep:
				Tool.startActWithoutFinish(this, act_UpKeep.class); 
				
				break;
			case R.id.my_strategyinfo:
				Tool.startActWithoutFinish(this, act_Mine_Strategy.class);
				break;
			case R.id.my_about:
				Tool.startActWithoutFinish(this, act_About.class);
				break;
			default:
				break;
			}
		}else{
			switch (id) {
			case R.id.mine_head_offline:
			case R.id.loginItem:
				Tool.startActWithoutFinish(this, act_Login.class); 
				break;
			case R.id.ass_carbrand:
				Tool.startActWithoutFinish(this, act_AssessCar.class); 
				act_Carbrand.setOperateBrandState(1);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Replaces the default back behaviour with a confirmation dialog. On confirm, logged-in data
	 * is cleared through dataFactory.clearall, MyApplication.getInstance().exit() is called, and
	 * the process is killed.
	 */
	@Override  
    public void onBackPressed() {  
        Builder builder = new Builder(this);  
		builder.setMessage("确定退出行车助手吗？");  
		builder.setTitle("温馨提示");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
            	if(dataFactory.isLogin){
            		dataFactory.clearall();
            	}
                dialog.dismiss();  
                MyApplication.getInstance().exit();
                android.os.Process.killProcess(android.os.Process.myPid()); 
                System.exit(0); 
            }  
        });  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss();  
            }  
        });  
		builder.create(true).show();  
    } 
	/**
	 * Dispatches by the current page, not by which page owns the view, so an id reaches only the
	 * handler of the page that is showing. For example, the title's right button shares on page 0
	 * and opens settings on page 3. Taps that Tool.isFastDoubleClick rejects are dropped.
	 */
	@Override
	public void onClick(View v) {
		
		if(!Tool.isFastDoubleClick()){
			switch (dataFactory.currMainIndex) {
			case 0:
				DetectionOnClick(v.getId());
				break;
			case 1:
				StrategyOnClick(v.getId());
				break;
			case 2:
				ShopOnClick(v.getId());
				break;
			case 3:
				MineOnClick(v.getId());
				break;
			default:
				break;
			}
			
		}
	}
	

	/**
	 * Opens act_Shop_List for recommendation 0 or 1 after passing its classification id; any other
	 * id does nothing here.
	 */
	public void ShopOnClick(int id){
		switch (id) {
		
		case R.id.img_shop_recommand_1:
			act_Shop_List.setStyleID(dataShopRecommend.get(0).getGoodClassifyId());
			Tool.startActWithoutFinish(this, act_Shop_List.class);
			break;
		case R.id.img_shop_recommand_2:
			act_Shop_List.setStyleID(dataShopRecommend.get(1).getGoodClassifyId());
			Tool.startActWithoutFinish(this, act_Shop_List.class);
			break;
		default:
			break;
		}
	}
	
	/****************************车检**********************************/
	
	
	LinearLayout detect_title;
	TextView detect_brandMain;
	TextView detect_brandsmall;
	TextView detect_lasttime;
	ImageView detect_detect_warnning;
	ImageView img_detect_state;
	TextView detect_state;
	
	private TextView detect_score_lasttime;
	TextView detect_score_history;
	TextView detect_overother_lasttime;
	TextView detect_overothe_history;
	RoundProgressBar detect_lastProgress;
	RoundProgressBar detect_historyProgress;
	RelativeLayout detect_lastProgress_toucharea;
	RelativeLayout detect_historyProgress_toucharea;
	
	LinearLayout breakrulescount_toucharea;
	/**
	 * Target and current values of the "last time" score ring. While isProcess_lasttime is true,
	 * MyHandler raises precent_lasttime by one per message until it reaches score_lastTime.
	 */
	public int score_lastTime=0;
	private int precent_lasttime=0;
	private boolean isProcess_lasttime=false;
	
	/**
	 * The history target is a double compared with an int counter, so the counter ends at the next
	 * whole number at or above it; e.g. 85.5 stops at 86 and 85.0 at 85.
	 */
	public double score_history=0;
	private int precent_history=0;
	private boolean isProcess_history=false;
	
	ImageView btn_clickmetoassess;
	TextView text_breakrulescount;
	TextView text_breakrulescount_remind;
	Button btn_acsses_oil;
	Button btn_avr_oil_month;
	
	ImageView btn_gomilepost;

	//已经预约保养信息
	LinearLayout layout_already_upkeep;
	TextView detect_already_upkeep_day,detect_already_upkeep_data,detect_already_upkeep_time;

	RelativeLayout clike_extramore;
	ImageView extraMore;
	TextView extraMoresyboml;
	LinearLayout layout_tomyoilbill;
	
	LinearLayout layoutCarCharacterPreSecond;
	LinearLayout layoutCarCharacterMore;
	/**
	 * Toggled by clike_extramore and read by setDetectionsViewInfo, so the expanded state of the
	 * extra car parameters survives a redraw. initViewDetections resets it to false.
	 */
	boolean isShowMoreCarCharacter=false;
	
	TextView pleasedetectfrist;
	LinearLayout detect_car_characteristic;
	
	/**
	 * Filled by updateDetectioHandler. dayDrivingTests feeds the mileage chart, and
	 * monthDrivingTest feeds the fuel figures and the history score.
	 */
	public Data_MonthInfo monthDrivingTest;
	public List<Data_DayInfo> dayDrivingTests;
	
	
	/**
	 * Finds the detection views in viewDetection and sends their taps to onClick, which passes
	 * them to DetectionOnClick while page 0 is current. The extra-parameters toggle starts
	 * collapsed, showing the more icon and "...".
	 */
	void initViewDetections(){
		((RelativeLayout) viewDetection.findViewById(R.id.detect_title)).setOnClickListener(this);
		detect_brandMain=(TextView) viewDetection.findViewById(R.id.detect_brandMain);
		detect_brandsmall=(TextView) viewDetection.findViewById(R.id.detect_brandsmall);
		
		detect_detect_warnning=(ImageView) viewDetection.findViewById(R.id.detect_detect_warnning);
		detect_state=(TextView) viewDetection.findViewById(R.id.detect_state);

		img_detect_state=(ImageView) viewDetection.findViewById(R.id.main_test_normal);
		
		detect_lasttime=(TextView) viewDetection.findViewById(R.id.detect_lasttime);
		LinearLayout detect_detectCar=(LinearLayout) viewDetection.findViewById(R.id.detect_car_toucharea);
		detect_detectCar.setOnClickListener(this);
	
		detect_lastProgress=(RoundProgressBar) viewDetection.findViewById(R.id.detect_roundProgressBar_lasttime);
		detect_lastProgress.setOnClickListener(this);
		detect_lastProgress_toucharea=(RelativeLayout) viewDetection.findViewById(R.id.relative_lasttime);
		detect_lastProgress_toucharea.setOnClickListener(this);
		
		detect_historyProgress=(RoundProgressBar) viewDetection.findViewById(R.id.detect_roundProgressBar_history);
		detect_historyProgress.setOnClickListener(this);
		detect_historyProgress_toucharea=(RelativeLayout) viewDetection.findViewById(R.id.relative_history);
		detect_historyProgress_toucharea.setOnClickListener(this);
		
		detect_score_lasttime=(TextView) viewDetection.findViewById(R.id.detect_score_lasttime);
		detect_score_history=(TextView) viewDetection.findViewById(R.id.detect_score_history);
		
		detect_overother_lasttime=(TextView) viewDetection.findViewById(R.id.detect_overother_lasttime);
		detect_overothe_history=(TextView) viewDetection.findViewById(R.id.detect_overothe_history);
		
		text_breakrulescount=(TextView) viewDetection.findViewById(R.id.text_breakrulescount);
		text_breakrulescount_remind=(TextView) viewDetection.findViewById(R.id.text_breakrulescount_remind);
		breakrulescount_toucharea=(LinearLayout) viewDetection.findViewById(R.id.breakrulescount_toucharea);
		breakrulescount_toucharea.setOnClickListener(this);
		
		btn_clickmetoassess=(ImageView) viewDetection.findViewById(R.id.btn_clickmetoassess);
		btn_clickmetoassess.setOnClickListener(this);
		
		btn_acsses_oil=(Button) viewDetection.findViewById(R.id.btn_acsses_oil);
		btn_acsses_oil.setOnClickListener(this);
		btn_avr_oil_month=(Button) viewDetection.findViewById(R.id.btn_avr_oil_month);
		btn_avr_oil_month.setOnClickListener(this);
		RelativeLayout oilbill_toucharea=(RelativeLayout) viewDetection.findViewById(R.id.oilbill_toucharea);
		oilbill_toucharea.setOnClickListener(this);
		
		btn_gomilepost=(ImageView) viewDetection.findViewById(R.id.btn_gomilepost);
		btn_gomilepost.setOnClickListener(this);
		
		layout_already_upkeep=(LinearLayout) viewDetection.findViewById(R.id.layout_already_upkeep);
		layout_already_upkeep.setOnClickListener(this);
		detect_already_upkeep_data=(TextView) viewDetection.findViewById(R.id.detect_already_upkeep_data);

		layoutCarCharacterPreSecond=(LinearLayout) viewDetection.findViewById(R.id.CarCharacter_presecond);
		layoutCarCharacterMore=(LinearLayout) viewDetection.findViewById(R.id.CarCharacter_more);
		isShowMoreCarCharacter=false;
		pleasedetectfrist=(TextView)viewDetection.findViewById(R.id.pleasedetectfrist);
		detect_car_characteristic=(LinearLayout)viewDetection.findViewById(R.id.detect_car_characteristic);
		
		clike_extramore=(RelativeLayout)viewDetection.findViewById(R.id.clike_extramore);
		clike_extramore.setOnClickListener(this);
		
		extraMore=(ImageView) viewDetection.findViewById(R.id.extraMore);
		extraMore.setImageResource(R.drawable.more);
		extraMoresyboml=(TextView)viewDetection.findViewById(R.id.extraMoresyboml);
		extraMoresyboml.setText("...");
	}
	
	/**
	 * Redraws the detection page from the fields above and dataFactory. Logged out, it first drops
	 * the car, month, day, reservation and car-parameter data, including the shared dataFactory
	 * lists, and every section falls back to zeros or placeholder text. Logged in, it fills each
	 * section and restarts both score rings from 0 for MyHandler to count up. In both cases it
	 * then rebuilds the mileage chart.
	 */
	public void setDetectionsViewInfo(){
		title_text.setText("车检");

		title_btn_right.setImageResource(R.drawable.t_share);
		title_btn_left.setImageResource(R.drawable.t_open_sos);
		
		mTextShop.setTextColor(Color.BLACK);
		mTextDetection.setTextColor(0xff981a12);
		mTextStrategy.setTextColor(Color.BLACK);
		mTextMine.setTextColor(Color.BLACK);
		
		mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
		mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
		mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_select));
		mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));
		
		detect_lastProgress.setProgress(precent_lasttime);
		detect_historyProgress.setProgress(precent_history);
		
		if(!dataFactory.isLogin){
			if(dataCar!=null)
				dataCar=null;
			if(monthDrivingTest!=null)
				monthDrivingTest=null;
			if(dayDrivingTests!=null)
				dayDrivingTests.clear();
			if(data_reservation!=null)
				data_reservation=null;
			if(dataFactory.dataCarCharacter!=null)
				dataFactory.dataCarCharacter.clear();
			if(dataFactory.dataCarCharacterPreSecond!=null)
				dataFactory.dataCarCharacterPreSecond.clear();
			if(dataFactory.dataLastCarCharacter!=null)
				dataFactory.dataLastCarCharacter.clear();
		}
		
		if(dataCar!=null&&dataFactory.isLogin){
			String times=dataCar.getIllegalCount();
			// Both "0" and an empty string count as no violations; any other string is shown
			// unchanged with the warning text.
			if(times.equals("0")||times.equals("")){
				text_breakrulescount.setText("0");
				text_breakrulescount_remind.setText("次，请继续保持！");
			}else{
				text_breakrulescount.setText(times);
				text_breakrulescount_remind.setText("次，请注意驾驶行为！");
			}
			
		}else{
			text_breakrulescount.setText("0");
			text_breakrulescount_remind.setText("次，请继续保持！");
		}
		
		btn_acsses_oil.setOnClickListener(this);
		// At most two decimals, in the default locale's format; e.g. 1234.567 is shown as
		// "1,234.57" where that locale groups thousands with commas.
		NumberFormat nbf=NumberFormat.getInstance();
		nbf.setMaximumFractionDigits(2);
		if(monthDrivingTest!=null&&dataFactory.isLogin){
			double oil=monthDrivingTest.getOilBill();
			monthDrivingTest.getYearMonth();
			btn_acsses_oil.setText("￥"+nbf.format(oil)+"(本月)");
		}else{
			btn_acsses_oil.setText("￥0");
		}
		
		
		if(monthDrivingTest!=null&&dataFactory.isLogin){
			double howL=monthDrivingTest.getAvgoily();
			btn_avr_oil_month.setText(nbf.format(howL)+"L/百公里");
		}else{
			btn_avr_oil_month.setText("0L/百公里");
		}
		
		
		if(data_reservation!=null&&dataFactory.isLogin){
			// An empty formatted reservation time is treated as no reservation.
			if(!data_reservation.getReservationTime_s("yyyy年MM月dd日 HH:mm").equals("")){
				String month=data_reservation.getReservationTime_s("MM");
				String day=data_reservation.getReservationTime_s("dd");
				String time=data_reservation.getReservationTime_s("HH:mm");
				detect_already_upkeep_data.setText(Html.fromHtml("您已经预约<font color=\"#F16122\">"+month+"</font>月<font color=\"#F16122\">"+day+"</font>日<font color=\"#F16122\">"+time+"</font>"+"保养爱车！"));
			}else{
				detect_already_upkeep_data.setText("您暂未预约爱车保养！");
			}
		}else{
			detect_already_upkeep_data.setText("您暂未预约爱车保养！");
		}
		
		if(dataFactory.isLogin){
			pleasedetectfrist.setVisibility(View.GONE);
			clike_extramore.setVisibility(View.VISIBLE);
			
			// Stays -1 when dataCar is null. -1 shows the same warning as a check not yet done; 0
			// shows the last check time and the normal state; 1 shows the abnormal warning. Any
			// other value leaves these views as they were.
			int inspectstate=-1;
			if(dataCar!=null){
				detect_brandMain.setText(dataCar.getBrandName());
				detect_brandsmall.setText(dataCar.getTypeName1()+" "+dataCar.getTypedetailName1());
				inspectstate=dataCar.getLastCarInspectResult();
			}else{
				detect_brandMain.setText("");
				detect_brandsmall.setText("");
			}
			
			switch(inspectstate){
			case -1:
				detect_detect_warnning.setVisibility(View.VISIBLE);
				detect_detect_warnning.setImageResource(R.drawable.warnning);
				detect_state.setVisibility(View.GONE);
				img_detect_state.setVisibility(View.GONE);
				detect_lasttime.setText("您还未进行安全车检，点击进入");
				break;
			case 0://正常
				detect_detect_warnning.setVisibility(View.GONE);
				detect_lasttime.setVisibility(View.VISIBLE);
			
				if(dataCar.getCarInspectTime_s("MM月dd日-HH:mm:ss").equals("")){
					detect_lasttime.setText("");
				}else{
					detect_lasttime.setText("上次车检时间："+dataCar.getCarInspectTime_s("MM月dd日-HH:mm:ss"));
				}
				
				detect_state.setVisibility(View.VISIBLE);
				img_detect_state.setVisibility(View.VISIBLE);
				detect_state.setText("检测显示一切正常");
				break;
			case 1:
				detect_detect_warnning.setVisibility(View.VISIBLE);
				detect_detect_warnning.setImageResource(R.drawable.unusual);
				detect_state.setVisibility(View.GONE);
				img_detect_state.setVisibility(View.GONE);
				detect_lasttime.setText("车辆异常，马上查看");
				break;
				default:
					break;
			}
			
			// Both rings restart from 0 on every logged-in redraw. For example, a day score of 85
			// is reached after 86 messages, about 1.7 seconds at the 20 ms pace of MyThread, the
			// last message only clearing isProcess_lasttime. The history target changes only when
			// monthly data exists; otherwise the old score_history stays.
			score_lastTime=dataFactory.dayAvgScore;
		
			if(monthDrivingTest!=null){
				precent_history=0;
				score_history=monthDrivingTest.getApprScore();
			} 
		
			// gradeRank and the month's rank are inserted as text into a small HTML fragment that
			// colours the percentage.
			detect_overother_lasttime.setText(Html.fromHtml("超越<font color=\"#64C2FF\">"+dataFactory.gradeRank+"%</font>用户"));
			String overMonth;
			if(monthDrivingTest==null){
				overMonth="0";
			}else
				overMonth=monthDrivingTest.getGradeRank();
			detect_overothe_history.setText(Html.fromHtml("超越<font color=\"#64C2FF\">"+overMonth+"%</font>用户"));
		
			isProcess_lasttime=true;
			precent_lasttime=0;
			detect_score_lasttime.setText("0分");
			detect_lastProgress.setProgress(0);
			
			isProcess_history=true;
			precent_history=0;
			detect_score_history.setText(0+"分");
			detect_historyProgress.setProgress(0);
			
			//车辆参数
			if(dataFactory.dataCarCharacter!=null){
				// Both parameter blocks are rebuilt on every redraw from item_parameter rows. The
				// preview block comes from dataCarCharacterPreSecond and the extra block from
				// dataLastCarCharacter, which is shown only when isShowMoreCarCharacter is true.
				// Without parameter data, the "detect first" hint replaces both blocks.
				layoutCarCharacterPreSecond.removeAllViews();
				layoutCarCharacterMore.removeAllViews();
				
				for(int i=0;i<dataFactory.dataCarCharacterPreSecond.size();i++){
					View convertView =LayoutInflater.from(this).inflate(R.layout.item_parameter, null);
					TextView key =(TextView)convertView.findViewById(R.id.contactitem_key);
					key.setText(dataFactory.dataCarCharacterPreSecond.get(i).getKey());
					
					TextView value =(TextView)convertView.findViewById(R.id.contactitem_value);
					value.setText(dataFactory.dataCarCharacterPreSecond.get(i).getValue().toString());					
					layoutCarCharacterPreSecond.addView(convertView);
				}
				
				for(int i=0;i<dataFactory.dataLastCarCharacter.size();i++){
					View convertView =LayoutInflater.from(this).inflate(R.layout.item_parameter, null);
					TextView key =(TextView)convertView.findViewById(R.id.contactitem_key);
					key.setText(dataFactory.dataLastCarCharacter.get(i).getKey());
					
					TextView value =(TextView)convertView.findViewById(R.id.contactitem_value);
					value.setText(dataFactory.dataLastCarCharacter.get(i).getValue().toString());
					
					layoutCarCharacterMore.addView(convertView);
				}
				if(isShowMoreCarCharacter){
					layoutCarCharacterMore.setVisibility(View.VISIBLE);
				}else{
					layoutCarCharacterMore.setVisibility(View.GONE);
				}
				layoutCarCharacterPreSecond.setVisibility(View.VISIBLE);
				pleasedetectfrist.setVisibility(View.GONE);
				clike_extramore.setVisibility(View.VISIBLE);
			}else{
				layoutCarCharacterPreSecond.setVisibility(View.GONE);
				layoutCarCharacterMore.setVisibility(View.GONE);
				pleasedetectfrist.setVisibility(View.VISIBLE);
				clike_extramore.setVisibility(View.GONE);
			}
			
		}else{
			detect_brandMain.setText("");
			detect_brandsmall.setText("");
			
			layoutCarCharacterPreSecond.setVisibility(View.GONE);
			layoutCarCharacterMore.setVisibility(View.GONE);
			detect_overother_lasttime.setText(Html.fromHtml("超越<font color=\"#64C2FF\">0%</font>用户"));
			detect_overothe_history.setText(Html.fromHtml("超越<font color=\"#64C2FF\">0%</font>用户"));
			
			pleasedetectfrist.setVisibility(View.VISIBLE);
			clike_extramore.setVisibility(View.GONE);
			
			isProcess_lasttime=false;
			isProcess_history=false;
			
			detect_detect_warnning.setVisibility(View.VISIBLE);
			detect_detect_warnning.setImageResource(R.drawable.warnning);
			detect_state.setVisibility(View.INVISIBLE);
			img_detect_state.setVisibility(View.INVISIBLE);
			
			detect_lasttime.setText("您还未进行安全车检，点击进入");
		
			detect_score_lasttime.setText("0分");
			detect_score_history.setText(0+"分");
			detect_lastProgress.setProgress(0);
			detect_historyProgress.setProgress(0);
		}
		
		// The chart is rebuilt on every call, logged in or not.
		addDetectMilepostInMonth();
	}
	
	/**
	 * Logged out, every tap on this page opens the login dialog. Logged in, taps open the SOS
	 * popup, sharing or one of the detail screens. The brand and detect entries use one-shot flags
	 * in dataFactory that onResume sets back to true, so quick repeated taps open only one screen.
	 */
	public void DetectionOnClick(int id){
		if(!dataFactory.isLogin){
			dialogManager.getDialogManager().CreatLoginDialgMsg(this);
		}else{
			switch (id) {
			case R.id.title_btn_left://sos
				popWindow.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.title_btn_right://分享
				showShare();
				break;
			case R.id.detect_title:
				if(dataFactory.isClickGotoBrand){
					dataFactory.isClickGotoBrand=false;
					// The brand screen receives operate state 0 here, while the valuation row on
					// the personal page passes 1; isSelectBrand is cleared in both brand paths.
					act_Carbrand.setOperateBrandState(0);
					Tool.startActWithoutFinish(this, act_Carbrand.class);
					dataFactory.isSelectBrand=false;//重选车型
				}
				break;
			case R.id.detect_car_toucharea:
				if(dataFactory.isClickGotoDetect){
					dataFactory.isClickGotoDetect=false;
					Tool.startActWithoutFinish(this, act_DetectCarAction.class);
				}
				break;
				
			case R.id.relative_lasttime:
			case R.id.detect_roundProgressBar_lasttime:
				Tool.startActWithoutFinish(this, act_DetectEvaluateToday.class);
				break;
			
			case R.id.relative_history:
			case R.id.detect_roundProgressBar_history:	
				Tool.startActWithoutFinish(this, act_DetectEvaluateHistory.class);
				break;
				
			case R.id.breakrulescount_toucharea:
				// The violation lookup needs both the car number and the engine number. A missing
				// one opens a dialog whose button moves the outer pager to the personal page
				// (index 3).
				if(dataFactory.dataCar.getCarNum().equals("")){
					Builder builder = new Builder(this);  
					builder.setMessage("您还未设置您的车牌号");  
					builder.setTitle("温馨提示");  
					builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {
		                	mMainViewPager.setCurrentItem(3);
		                    dialog.dismiss();  
		                }  
		            });  
					builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {  
		                	dialog.dismiss();  
		                }  
		            });  
					builder.create(true).show();  
				}else{
					if(dataFactory.dataCar.getEngineSerialNumber().equals("")){
						Builder builder = new Builder(this);  
						builder.setMessage("您还未设置您的发动机号码");  
						builder.setTitle("温馨提示");  
						builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) {
			                	mMainViewPager.setCurrentItem(3);
			                    dialog.dismiss();  
			                }  
			            });  
						builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) {  
			                	dialog.dismiss();  
			                }  
			            });  
						builder.create(true).show();  
						
					}else{
						Tool.startActWithoutFinish(this, act_BreakRules.class);
					}
				}
				break;
			case R.id.btn_clickmetoassess:
				Tool.startActWithoutFinish(this, act_AssessCar.class);
				dataFactory.isSelectBrand=false;//重选车型
				break;
				
			case R.id.oilbill_toucharea:
			case R.id.btn_acsses_oil:
			case R.id.btn_avr_oil_month:
	
				Tool.startActWithoutFinish(this, act_Detect_MyOilBill.class);
				
				break;
				
			case R.id.btn_gomilepost:
				Tool.startActWithoutFinish(this, act_Detect_Milepost.class);
				break;
			case R.id.layout_already_upkeep:
				Tool.startActWithoutFinish(this, act_UpKeep.class);
				break;
			case R.id.clike_extramore:
				// Flips the extra-parameters block and swaps the icon and the "..." marker; the
				// state is kept for setDetectionsViewInfo.
				isShowMoreCarCharacter=isShowMoreCarCharacter?false:true;
				if(isShowMoreCarCharacter){
					layoutCarCharacterMore.setVisibility(View.VISIBLE);
					extraMore.setImageResource(R.drawable.hidden);
					extraMoresyboml.setText("");
				}else{
					layoutCarCharacterMore.setVisibility(View.GONE);
					extraMore.setImageResource(R.drawable.more);
					extraMoresyboml.setText("...");
				}
				break;
			// The popup's close icon also reports to onClick, and it is handled here because only
			// this handler opens the popup.
			case R.id.topbar_close_sos:
				popWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created in onCreate by creatPopWindow; it refers to the same object as the pop field.
	 */
	private PopupWindow popWindow;

	/**
	 * Draws the current month's daily mileage line, one point per day. Point x = i stands for day
	 * i + 1, labelled "(i+1)日"; y is the mileage of the entry whose day of month equals i + 1, or
	 * 0 for days without one. The y ceiling comes from dataFactory.getMaxMileagenumber, and
	 * panning is horizontal only, limited to x from -1 to the number of days + 1.
	 */
	public void addDetectMilepostInMonth(){
		int dayOfYearMonth=Tool.getCurrentMonthDay();//当前月的天数
		double[] xValue = new double[dayOfYearMonth];
		double[] yValues = new double[dayOfYearMonth];
		
		int size=0;
		if(dayDrivingTests!=null)
			size=dayDrivingTests.size();
		
		XYMultipleSeriesRenderer renderer =AchartTool.buildRenderer(0xff64c2ff, PointStyle.CIRCLE);
		for (int i = 0; i < dayOfYearMonth; i++) {
			// Scans all entries for each day, so with two entries on the same day the later one in
			// the list wins; e.g. a 30-day month with 10 entries makes 300 comparisons.
			for(int j=0;j<size;j++){
				Data_DayInfo dayInfo=dayDrivingTests.get(j);
				if(dayInfo.getYearMonthDay("dd")==(i+1)){
					yValues[i]=dayInfo.getMileagenumber();
				}
			}
			xValue[i] = i;
			renderer.addXTextLabel(i, (i+1)+"日");
		}

		renderer.setYTitle("里程");
		
		double maxYvalue=dataFactory.getMaxMileagenumber();
		renderer.setYAxisMax(maxYvalue);
		renderer.setYLabels(8);
		renderer.setPanLimits(new double[] {-1, dayOfYearMonth+1, -10, 40 });
		renderer.setShowLabels(true);
		renderer.setPanEnabled(true, false);

		AchartTool.setChartSettings(renderer, "", 0.0, 8.0, 0.0, maxYvalue);
		XYMultipleSeriesDataset dataset = AchartTool.buildDataset("", xValue, yValues);
		
		View monthMileageView=ChartFactory.getLineChartView(this, dataset, renderer);
		RelativeLayout.LayoutParams monthHistoryParams = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		monthMileageView.setLayoutParams(monthHistoryParams);
		
		// The old chart is removed before the new one is added. The container is looked up again
		// and is the same layout view, so each call leaves exactly one chart inside it.
		if(achartMilepostLayout!=null){
			achartMilepostLayout.removeAllViews();
			achartMilepostLayout=null;
		}
		
		achartMilepostLayout =(LinearLayout) viewDetection.findViewById(R.id.layout_detect_milepost);
		achartMilepostLayout.addView(monthMileageView);
	}
	//每日里程最大值，上浮20%作为图表上限
	public double getMaxMileagenumber(){
		// 50 is returned only for a missing or empty list, without the 20% added. Otherwise the
		// first entry seeds the maximum; e.g. 40, 75 and 60 give 75 and then 90.
		double maxm=50;
		if(dayDrivingTests!=null&&dayDrivingTests.size()>0){
			maxm=dayDrivingTests.get(0).getMileagenumber();
		}else{
			return maxm;
		}
		for(int i=0;i<dayDrivingTests.size();i++){
			if(maxm<dayDrivingTests.get(i).getMileagenumber())
				maxm=dayDrivingTests.get(i).getMileagenumber();
		}
		
		maxm+=maxm*20/100;
		return maxm;
	}
	/**
	 * Holds the chart container between calls of addDetectMilepostInMonth.
	 */
	LinearLayout achartMilepostLayout;
	
	
	/**
	 * Requires a logged-in user, since the token is read from dataFactory.dataUser without a
	 * check; setInfoForView calls it only when dataFactory.isLogin is true.
	 */
	private void sendUpdateDetection(){
		JsonObject param=new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(57);//获取车检信息
		dataFactory.asyncHttpClient.get(url, requestParams, updateDetectioHandler());
		
	}
	/**
	 * For stateCode 173 it copies scalar values (day score, phone numbers, grade rank) into
	 * dataFactory, each only when its key is present, so missing keys keep the previous values.
	 * Car, month, day list, reservation and car parameters are replaced, becoming null or empty
	 * when absent. Only the 173 branch redraws through setDetectionsViewInfo.
	 */
	protected AsyncHttpHandler updateDetectioHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						
						JsonParser jp = new JsonParser(); 
						JsonElement je=jp.parse(str);
						JsonObject joall=je.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						
						switch (stateResultReturn) {
						case 103://重新登录
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 173:
							if(joall.has("data")){
							JsonObject dataWithoudata= joall.get("data").getAsJsonObject(); 
							Gson gson=new Gson();
							if(dataWithoudata.has("dayAvgScore")){
								dataFactory.dayAvgScore=dataWithoudata.get("dayAvgScore").getAsInt();
							}
							if(dataWithoudata.has("hotline")){
								dataFactory.hotline=dataWithoudata.get("hotline").getAsString();
							}
							if(dataWithoudata.has("insurancePhone")){
								dataFactory.insurancePhone=dataWithoudata.get("insurancePhone").getAsString();
							}
							
							if(dataWithoudata.has("4sPhone")){
								dataFactory.s4Phone=dataWithoudata.get("4sPhone").getAsString();
							}
							
							if(dataWithoudata.has("gradeRank")){
								dataFactory.gradeRank=dataWithoudata.get("gradeRank").getAsString();	
							}
							
							
							if(dataCar!=null)
								dataCar=null;
							
							if(dataWithoudata.has("car")){
								JsonObject carob= dataWithoudata.get("car").getAsJsonObject(); 
								dataCar=gson.fromJson(carob.toString(), DataCar.class);
							}
							if(monthDrivingTest!=null)
								monthDrivingTest=null;
							
							if(dataWithoudata.has("monthDrivingTest")){
								JsonObject monthdriverO=dataWithoudata.get("monthDrivingTest").getAsJsonObject();
								monthDrivingTest=gson.fromJson(monthdriverO, Data_MonthInfo.class);
							}
							if(monthDrivingTest!=null)
								monthDrivingTest=null;
							
							if(dataWithoudata.has("monthDrivingTest")){
								JsonObject monthdriverO=dataWithoudata.get("monthDrivingTest").getAsJsonObject();
								monthDrivingTest=gson.fromJson(monthdriverO, Data_MonthInfo.class);
							}
							
							if(dayDrivingTests==null)
								dayDrivingTests=new ArrayList<Data_DayInfo>();
							else
								dayDrivingTests.clear();
							
							if(dataWithoudata.has("dayDrivingTests")){
								JsonArray jaday= dataWithoudata.get("dayDrivingTests").getAsJsonArray();
								for(int i=0;i<jaday.size();i++){
									Data_DayInfo ddi=gson.fromJson(jaday.get(i), Data_DayInfo.class);
									dayDrivingTests.add(ddi);
								}
							}
							if(data_reservation!=null)
								data_reservation=null;
							if(dataWithoudata.has("reservation")){
								JsonObject reservationO=dataWithoudata.get("reservation").getAsJsonObject();
								data_reservation=gson.fromJson(reservationO, Data_Reservation.class);
							}
							
							if(dataFactory.dataCarCharacter!=null)
								dataFactory.dataCarCharacter=null;
							if(dataWithoudata.has("carBrand")){
								JsonObject charactero=dataWithoudata.get("carBrand").getAsJsonObject();
								// Gson maps the carBrand object onto Map<String, Object>, where
								// JSON numbers become Double. dataFactory then derives from it the
								// two parameter lists that setDetectionsViewInfo shows.
								dataFactory.dataCarCharacter = gson.fromJson(charactero, new TypeToken<Map<String, Object>>(){}.getType());
								dataFactory.getCarCharacter();
								dataFactory.getCarCharacterPreSecond();
							}
							} 
							setDetectionsViewInfo();
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}

			
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	
	/**
	 * Redraws the current page on every return to the screen, so the detection page refetches
	 * while logged in. It also rearms the one-shot launch guards and restarts the banner countdown
	 * from the first page.
	 */
	@Override  
	protected void onResume() {      
	    super.onResume();   
	    setInfoForView(dataFactory.currMainIndex); 
	    curShopViewAdvIndex=0;
		shopCountChangeView=0;
		isClickLocation=true;
		dataFactory.isClickGotoBrand=true;
		dataFactory.isClickGotoDetect=true;
	}  
	
	@Override
	protected void onDestroy() {
		// Ends the animation thread with the screen (a rotation makes a new one in onCreate).
		isupdate=false;
		super.onDestroy();
	}
	
/*****************************圈子*******************************/
	
	private void sendFristCream(){
		// First-page request for the first tab: page 0, five rows, same URL index as
		// sendPostGream. It does not depend on updateTypeGream or isSendPostGream.
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			param.addProperty("currPageNum", 0);//当前第几页
			param.addProperty("pageDataCount", 5);//每页多少条数据
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(45);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, frsitCreamResponseHandler());
		
	}
	/**
	 * Unlike the pull handlers, it shows loadingDialog while the request runs and has no refresh
	 * indicator to close. For stateCode 160 it replaces the list, adds the batch size to
	 * CurCreamItemIndex (e.g. 0 + 5 = 5 on the first load), and sets the time cursor from the
	 * first post.
	 */
	protected AsyncHttpHandler frsitCreamResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 160:
							if(joall.has("data")){
							JsonElement data= joall.get("data"); 
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostCream==null)
								dataPostCream=new ArrayList<Data_Posts>();
							else
								dataPostCream.clear();
							CurCreamItemIndex+=dataWithoudata.size();
							for(int i=0;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostCream.add(gson.fromJson(jo, Data_Posts.class));
							}
							//指定是上次发表的时间拉
							if(dataPostCream.size()>=1){
								CurCreamTime=Tool.StringToDate(dataPostCream.get(0).getPostTime_s(),"yyyyMMddHHmmss");
							}
							
							
							} 
							updateStrategys();
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}
						loadingDialog.dismiss();
						
					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	/**
	 * First-page request for the second tab, same shape as sendFristCream with URL index 46.
	 */
	private void sendFristAct4s(){
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			
			param.addProperty("currPageNum", 0);//当前第几页
			param.addProperty("pageDataCount", 5);//每页多少条数据
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(46);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, fristAct4sResponseHandler());
		
	}
	/**
	 * Same flow as frsitCreamResponseHandler with stateCode 161; the time cursor comes from the
	 * first entry's activityEndTime.
	 */
	protected AsyncHttpHandler fristAct4sResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 161:
							if(joall.has("data")){
							JsonElement data= joall.get("data"); 
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostAct4s==null)
								dataPostAct4s=new ArrayList<Data_Posts>();
							else
								dataPostAct4s.clear();
							
							CurAct4SItemIndex+=dataWithoudata.size();
							for(int i=0;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostAct4s.add(gson.fromJson(jo, Data_Posts.class));
							}
							//指定是上次发表的时间拉
							if(dataPostAct4s.size()>=1){
								CurAct4STime=Tool.StringToDate(dataPostAct4s.get(0).getActivityEndTime_s(),"yyyyMMddHHmmss");
							}
							} 
							updateStrategys();
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}
						loadingDialog.dismiss();
						
					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	
	/**
	 * First-page request for the third tab, same shape with URL index 47.
	 */
	private void sendFristYAMA(){
		JsonObject param=new JsonObject();
		try {
			if(dataFactory.isLogin){
				param.addProperty("token", dataFactory.dataUser.getToken());
			}
			
			param.addProperty("currPageNum", 0);//当前第几页
			param.addProperty("pageDataCount", 5);//每页多少条数据
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(47);//获取攻略
		dataFactory.asyncHttpClient.get(url, requestParams, fristYAMAResponseHandler());
		
	}
	
	/**
	 * Same flow with stateCode 162, followed by the same hot-id and fourth-post time rules as
	 * StraYAMAResponseHandler.
	 */
	protected AsyncHttpHandler fristYAMAResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			@Override
			public void onSuccess( int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str=new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn= joall.get("stateCode").getAsInt(); 
						String msgResultReturn=joall.get("stateMsg").getAsString(); 
						switch (stateResultReturn) {
						case 103://重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Main.this);
							break;
						case 162:
							if(joall.has("data")){
							JsonElement data= joall.get("data"); 
							JsonArray dataWithoudata=data.getAsJsonArray();
							
							Gson gson=new Gson();
							if(dataPostYAMA==null)
								dataPostYAMA=new ArrayList<Data_Posts>();
							else
								dataPostYAMA.clear();
							
							CurYamaItemIndex+=dataWithoudata.size();
							int i=0;
							for(;i<dataWithoudata.size();i++){
								JsonObject jo= dataWithoudata.get(i).getAsJsonObject();
								dataPostYAMA.add(gson.fromJson(jo, Data_Posts.class));
							}
							yama_hotNoteids="";
							for(i=0;i<dataPostYAMA.size()&&i<3;i++){
									if(i<2){
										yama_hotNoteids+=dataPostYAMA.get(i).getNoteID()+"|";
									}else if(i==2){
										yama_hotNoteids+=dataPostYAMA.get(i).getNoteID();
									}
								}
							
							//指定是上次发表的时间拉
							if(dataPostYAMA.size()<=3){
								CurYamaTime=Tool.getCurDate();
							}else if(dataPostYAMA.size()>=4){
								CurYamaTime=Tool.StringToDate(dataPostYAMA.get(3).getPostTime_s(),"yyyyMMddHHmmss");
							}
								
							} 
							updateStrategys();
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_Main.this, msgResultReturn);
							break;
						}
						loadingDialog.dismiss();
						
					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
			}

			@Override
			public void onFailure( int statusCode, byte[] responseBody) {
				//生成网络操作弹出框
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Main.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}
	/********************************分享回调*******************************/	
	class callback implements PlatformActionListener{

		/**
		 * Share results: cancel and complete are ignored, and errors only print their stack trace.
		 */
		@Override
		public void onCancel(Platform arg0, int arg1) {
			
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable t) {
			t.printStackTrace();
		}
		
	}
	
	/**
	 * Pull-down sets the list header's last-updated label to the current date and time. It then
	 * reloads the tab in curStraTabIndex if no request of that tab is open; type 0 makes sendPost*
	 * ask for at least as many rows as are shown.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 重新加载
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE  | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		switch (dataFactory.curStraTabIndex) {
		case 0: 
			
			if(isSendPostGream){
				isSendPostGream=false;
				updateTypeGream=0;
				sendPostGream();
			}
			
			break;
		case 1:
			
			if(isSendPostAct4S){
				isSendPostAct4S=false;
				updateTypeAct4s=0;
				sendPostAct4S();
			}
			break;

		case 2:
			
			if(isSendPostYaMa){
				isSendPostYaMa=false;
				updateTypeYama=0;
				sendPostYAMA();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Pull-up asks for the next five posts of the current tab. On the third tab, while three or
	 * fewer posts are held, the request is sent as a reload (type 0) instead.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		System.out.println("up................");
		switch (dataFactory.curStraTabIndex) {
		case 0:
			if(isSendPostGream){
				isSendPostGream=false;
				updateTypeGream=1;
				sendPostGream();
			}
			break;
		case 1:
			if(isSendPostAct4S){
				isSendPostAct4S=false;
				updateTypeAct4s=1;
				sendPostAct4S();
			}
			break;
		case 2:
			if(isSendPostYaMa){
				if(dataPostYAMA.size()<=3){
					updateTypeYama=0;
				}else{
					updateTypeYama=1;
				}
				isSendPostYaMa=false;
				sendPostYAMA();
			}
			break;
		default:
			break;
		}
	}
/*********************监听器***************************/
	
	public class MyMainViewPagerListener implements OnClickListener{

		/**
		 * Page index this listener moves to, 0 to 3 in the order of initMainViewPager.
		 */
		private int index=0;
		
		public MyMainViewPagerListener(int i) {
			index=i; 
		}

		/**
		 * The shop request is sent only when tapping the bottom bar moves to page 2 from another
		 * page; swiping to the shop page redraws from the stored lists without a request. Tapping
		 * strategy also fetches the current tab's first page when its list is empty. currMainIndex
		 * is set before setCurrentItem.
		 */
		@Override
		public void onClick(View v) {
			if(index==2&&dataFactory.currMainIndex!=index){
				sendShop();
			}
			dataFactory.currMainIndex=index;
			
			if(index==1)
				getStraInfoFristTime();
		
			mMainViewPager.setCurrentItem(index);

		}
			
	}
	/**
	 * Header tab listener: stores the tab index and moves the inner pager. The cursor animation
	 * and first-page fetch follow from the pager's page change listener.
	 */
	public class MyStraListener implements OnClickListener{

		private int index=0;
		public MyStraListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			dataFactory.curStraTabIndex=index;
			mStraViewPager.setCurrentItem(index);
		}
		
	}
	/**
	 * On each selected page, the title bar is shown except on strategy and the icon of the new
	 * page is selected. One other icon is reset, chosen by the value currMainIndex still holds at
	 * that point. Then currMainIndex takes the new position and setInfoForView redraws that page.
	 */
	public class MyMainViewPagerOnPageChangeListener implements OnPageChangeListener{
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				showAndHidetitle(true);
				mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_select));
				if(dataFactory.currMainIndex==0){
					mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
				}else if(dataFactory.currMainIndex==2){
					mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));
				}else if(dataFactory.currMainIndex==3){
					mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
				}
				break;
				
			case 1:
				showAndHidetitle(false);
				mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_select));
				if(dataFactory.currMainIndex==0){
					mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
				}else if(dataFactory.currMainIndex==1){
					mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
				}else if(dataFactory.currMainIndex==3){
					mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
				}
				break;
				
			case 2:
				showAndHidetitle(true);
				mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_select));
				if(dataFactory.currMainIndex==0){
				}else if(dataFactory.currMainIndex==1){
					mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
				}else if(dataFactory.currMainIndex==2){
					mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));
				}else if(dataFactory.currMainIndex==3){
					mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_up));
				}
				break;
				
			case 3:
				showAndHidetitle(true);
				mIconMine.setImageDrawable(getResources().getDrawable(R.drawable.m_mine_select));
				if(dataFactory.currMainIndex==0){
					mIconShop.setImageDrawable(getResources().getDrawable(R.drawable.m_shop_up));
				}else if(dataFactory.currMainIndex==1){
					mIconDetection.setImageDrawable(getResources().getDrawable(R.drawable.m_detection_up));
				}else if(dataFactory.currMainIndex==2){
					mIconStrategy.setImageDrawable(getResources().getDrawable(R.drawable.m_strategy_up));
				}
				break;
				
			default:
				break;
			}
			dataFactory.currMainIndex=position;
			setInfoForView(dataFactory.currMainIndex);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	/**
	 * Colours the chosen header tab and animates the cursor over 150 ms from one × old index to
	 * the new tab's offset; e.g. moving from tab 2 to tab 0 on a 1080-pixel screen goes from 540
	 * to 0. It then stores the new index and fetches that tab's first page if its list is empty.
	 */
	public class MyStraViewPagerOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation;
			switch (position) {
			case 0:
				text_Stra_cream.setTextColor(0xff27a6fa);
				text_Stra_act4s.setTextColor(Color.BLACK);
				text_Stra_yama.setTextColor(Color.BLACK);
				
				animation = new TranslateAnimation(   
						one * dataFactory.curStraTabIndex, zero, 0, 0); 
				break;
			case 1:
				text_Stra_cream.setTextColor(Color.BLACK);
				text_Stra_act4s.setTextColor(0xff27a6fa);
				text_Stra_yama.setTextColor(Color.BLACK);
				
				animation = new TranslateAnimation(   
						one * dataFactory.curStraTabIndex, one, 0, 0); 
				break;
			case 2:
				text_Stra_cream.setTextColor(Color.BLACK);
				text_Stra_act4s.setTextColor(Color.BLACK);
				text_Stra_yama.setTextColor(0xff27a6fa);
				animation = new TranslateAnimation(  
						one * dataFactory.curStraTabIndex, two, 0, 0); 
				
				break;
			default:
				
				animation = new TranslateAnimation(   
						one * dataFactory.curStraTabIndex, one * position, 0, 0); 
				
				break;
			}
			
			animation.setFillAfter(true);
			animation.setDuration(150); 
			stra_cursor.startAnimation(animation);
			
			dataFactory.curStraTabIndex=position;
			
			getStraInfoFristTime();
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	/**
	 * Keeps the banner index in step with swipes and restarts the automatic countdown. The dot at
	 * the new index is set to bai and every other dot to hui.
	 */
	public class MyShopViewPagerChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			curShopViewAdvIndex=position;
			shopCountChangeView=0;
			if(view_adv_assist!=null){
				for(int i=0;i<view_adv_assist.size();i++){
					if( i ==curShopViewAdvIndex) 
					{
						((ImageView) view_adv_assist.get(i)).setImageResource(R.drawable.bai);
					}else
					{
						((ImageView) view_adv_assist.get(i)).setImageResource(R.drawable.hui);
					}
				}
			}
		}
		
	}
	 
	/**
	 * Created in onCreate with the no-argument constructor, so it runs on the main thread's looper
	 * and may touch views. Messages carry no data; handleMessage chooses its work from
	 * dataFactory.currMainIndex at the moment it runs.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
		    super(L);
		}
		
		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    
		    switch (dataFactory.currMainIndex) {
			case 0:
				if(isProcess_lasttime){
					if(precent_lasttime<score_lastTime){
						precent_lasttime++;
					}else{
						isProcess_lasttime=false;
					}
					detect_score_lasttime.setText(precent_lasttime+"分");
					detect_lastProgress.setProgress(precent_lasttime);
				}
				if(isProcess_history){
					if(precent_history<score_history){
						precent_history++;
					}else{
						isProcess_history=false;
					}
					detect_score_history.setText(precent_history+"分");
					detect_historyProgress.setProgress(precent_history);
				}
				break;
			case 2:
				// Moves the banner one page on and wraps to 0; e.g. three banners cycle 0, 1, 2,
				// 0. With no banners it stays at 0.
				curShopViewAdvIndex++;
				if(curShopViewAdvIndex>=viewshop_adv.size()){
					curShopViewAdvIndex=0;
				}
				shop_viewpager_adv.setCurrentItem(curShopViewAdvIndex);
	
				break;
			
			default:
				break;
			}
		}
	}
	/**
	 * Runs on the plain Thread started in onCreate and only posts messages; all view changes
	 * happen in MyHandler on the main thread.
	 */
	class MyThread implements Runnable {
		public void run() {
			// Animation loop: every 20 ms one empty message is posted while the detection tab is
			// showing, and only every 200th tick (200 × 20 ms = 4 s) while the shop tab is
			// showing. No other tab gets any messages. The loop runs until isupdate is false:
			// onCreate sets it to true and onDestroy to false.
			while (isupdate) {
				Message msg = new Message(); 
				switch (dataFactory.currMainIndex) {
				case 0:
					handler.sendMessage(msg);
					break;
				case 2:
					shopCountChangeView++;
					if(shopCountChangeView>=200){
						handler.sendMessage(msg);
						shopCountChangeView=0;		
					}
					
					break;
				default:
					break;
				}
				
				
					// 让线程sleep()一段时间
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
		}
	}

}
