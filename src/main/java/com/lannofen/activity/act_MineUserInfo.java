/*
 * Shows and edits the signed-in user's profile: nickname, device number, phone number, a masked
 * password row, a round head image, and add-device and switch-device buttons. All data is read
 * from and written back to static fields on dataFactory, which other screens share. Nickname
 * changes, device-list refreshes and head uploads each send a JSON "jdata" parameter through
 * dataFactory.asyncHttpClient, and a matching handler branches on the reply's stateCode. A new
 * head comes from either the camera (request 101, then a crop as 102) or a gallery pick with crop
 * (100), and is then saved, uploaded and cached. The device list is fetched again on every
 * onResume, and its reply redraws the buttons through setView.
 */
package com.lannofen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.CircularImage;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.data.Data_Device;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 个人信息
 */
public class act_MineUserInfo extends BaseActivity implements View.OnClickListener,state{
	/**
	 * Title-bar controls. The left button closes the screen; the right one gets a listener, but
	 * onClick has no case for its id, so taps on it do nothing.
	 */
	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	myFrameBtn m_userCenter_NickName,m_userCenter_phoneNumber,m_MLBtn_deviceImei,m_userCenter_Password;	
	ImageView btn_add_device,btn_switch_device;
	/**
	 * Head image view. It is filled from the shared cache dataFactory.img_user_head, or from the
	 * default drawable when the cache is null.
	 */
	private CircularImage imageView_userHead;	
	/**
	 * Chooser between camera and gallery. It is built on the first head tap and reused after that.
	 */
	private AlertDialog dialog;
	/**
	 * Loading dialog shared by all three request handlers. Any of them may dismiss it.
	 */
	Dialog loadingDialog;
    /**
     * The camera writes its full photo here (request 101). The file is then passed as input to the
     * system crop in startPhotoZoom.
     */
    private File tempFile = new File(dataFactory.path,
    		"temp.png");// 定义一个用于表示图片位置的文件tempFile
    /**
     * Output target for the gallery pick-with-crop (request 100). onActivityResult decodes the
     * head from this file.
     */
    private File sdcardTempFile;
    /**
     * Side length in pixels for the gallery crop. With aspect 1:1 the output is 300x300.
     */
    private int crop = 300;// 剪切值
    
    /**
     * Pending nickname. The UI shows it as soon as the user confirms it, but dataUser only gets it
     * when the server answers stateCode 106.
     */
    String nikeName="";
    String deviceNickName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here, before any request can start, because the handlers call show and
		// dismiss on it without a null check.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_mine_userinfo);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right = (ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("用户信息");
		
		//头像
		imageView_userHead = (CircularImage) findViewById(R.id.userHead);
		imageView_userHead.setOnClickListener(this);
		if(dataFactory.img_user_head!=null){
			imageView_userHead.setImageBitmap(dataFactory.img_user_head);
		}else{
			imageView_userHead.setImageResource(R.drawable.dafault_head);
		}
		// Fixed path on external storage, reused for every gallery pick, so each pick overwrites
		// the previous file.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(),"tempsdcard.png");// 在存储卡中建立照片文件
	    
		//用户昵称
		m_userCenter_NickName =(myFrameBtn)findViewById(R.id.user_nickname);
		m_userCenter_NickName.setOnClickListener(this);
		
		//用户设备编号
		m_MLBtn_deviceImei = (myFrameBtn)findViewById(R.id.my_deviceImei);
		m_MLBtn_deviceImei.setOnClickListener(this);
		
		//用户手机号
		m_userCenter_phoneNumber =(myFrameBtn)findViewById(R.id.user_phoneNumber);
		m_userCenter_phoneNumber.setOnClickListener(this);
		
		//用户密码
		m_userCenter_Password =(myFrameBtn)findViewById(R.id.user_password);
		m_userCenter_Password.setOnClickListener(this);
		
		btn_add_device = (ImageView)findViewById(R.id.btn_add_device);
		btn_add_device.setOnClickListener(this);
		btn_switch_device = (ImageView)findViewById(R.id.btn_switch_device);
		btn_switch_device.setOnClickListener(this);
		
		
		// Start from the stored nickname so that setView shows the current value before any edit.
		nikeName =  dataFactory.dataUser.getNickName();
		
		setView();
	}


	/**
	 * Fills every row from shared data; the password is always masked. Device-button images follow
	 * the count: with 0 or 1 devices switch is off, with 3 or more add is off, and with exactly 2
	 * both are on. If data_device is null, the buttons keep their layout images. These are the
	 * same limits onClick enforces.
	 */
	void setView() {
		m_userCenter_NickName.setText(getString(R.string.user_nickname), nikeName);
		m_MLBtn_deviceImei.setText("设备编号：", dataFactory.dataCar.getBusinessDeviceNum());	
		m_MLBtn_deviceImei.setTextColor(Color.GRAY, Color.GRAY);
		m_userCenter_phoneNumber.setText(getString(R.string.phoneNumber), dataFactory.dataUser.getPhoneNum());
		m_userCenter_Password.setText(getString(R.string.password), "******");
		if(dataFactory.data_device!=null){
			int devicenums =dataFactory.data_device.size();		
			if(devicenums<=1){
				btn_switch_device.setImageResource(R.drawable.switch_device_no);
				btn_add_device.setImageResource(R.drawable.add_device_yes);
			}else if(devicenums>=3){
				btn_switch_device.setImageResource(R.drawable.switch_device_yes);
				btn_add_device.setImageResource(R.drawable.add_device_no);
			}else{
				btn_switch_device.setImageResource(R.drawable.switch_device_yes);
				btn_add_device.setImageResource(R.drawable.add_device_yes);
			}
		}
		
	}
	
	/**
	 * Sends the token and the pending nickname as one JSON string in the "jdata" query parameter
	 * of a GET. The reply goes to sendSetNickName_ResponseHandler.
	 */
	private void sendNickName(){		
		JsonObject param = new JsonObject();	
		try {			
			param.addProperty("token", dataFactory.dataUser.getToken());	
			param.addProperty("nickName", nikeName);
		} catch (JsonIOException e) {
			e.printStackTrace();
		} 
		RequestParams requestParams = new RequestParams();
        requestParams.put("jdata",param.toString());
        System.out.println(requestParams.toString());
		String url = ProtocalData.getUrl(3);
		dataFactory.asyncHttpClient.get(this,url, requestParams,sendSetNickName_ResponseHandler());
	}
	
	/**
	 * On HTTP 200 it parses the body. Code 106 saves nikeName into dataUser and redraws, 103 opens
	 * the re-login dialog, and any other code shows the server's stateMsg. A body that fails to
	 * parse, or lacks stateCode or stateMsg, ends up in the catch and shows the generic
	 * network-error message, as does any non-200 status.
	 */
	protected AsyncHttpHandler sendSetNickName_ResponseHandler(){
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				System.out.println("inter conectect");

			}
			@Override
			public void onSuccess(int statusCode, byte[] responseBody){
				switch (statusCode) {
				case 200:			
						try {
							String str = new String(responseBody);
							JsonElement jeall = new JsonParser().parse(str);
							JsonObject joall = jeall.getAsJsonObject();
							int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn = joall.get("stateMsg").getAsString();
							switch (stateResultReturn) {
							case 106:
								Toast.makeText(act_MineUserInfo.this, "成功设置用户昵称", Toast.LENGTH_SHORT).show();	
								dataFactory.dataUser.setNickName(nikeName);
								setView();
								break;
							case 103:
								loadingDialog.dismiss();
								dialogManager.getDialogManager().CreatReLoginDialgMsg(act_MineUserInfo.this);
								break;
							default:
								dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this,msgResultReturn);
								break;
							}
							// Reached after every recognised stateCode, so the loading dialog is
							// closed whichever branch ran.
							loadingDialog.dismiss();
						} catch (Exception e) {
							dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
						}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody){
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	/**
	 * Same jdata shape as the nickname request, with only the token. It runs from onResume, so the
	 * list is fetched again after coming back from the add or switch screens.
	 */
	private void sendDeviceList(){
		
		JsonObject param = new JsonObject();	
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());		
		} catch (JsonIOException e) {
			e.printStackTrace();
		} 
		RequestParams requestParams = new RequestParams();
        requestParams.put("jdata",param.toString());
        System.out.println(requestParams.toString());
		String url = ProtocalData.getUrl(53);
		dataFactory.asyncHttpClient.get(this,url, requestParams,DeviceListHandler());
	}
	
	protected AsyncHttpHandler DeviceListHandler(){
	return new AsyncHttpHandler() {
		@Override
		public void onStart() {
			// This request shows the loading dialog when it starts, so every exit path below
			// dismisses it.
			loadingDialog.show();
		}
		@Override
		public void onSuccess(int statusCode, byte[] responseBody)  {
			switch (statusCode) {
			case 200:			
				try {							
					String str = new String(responseBody);
					JsonElement jeall = new JsonParser().parse(str);
					JsonObject joall = jeall.getAsJsonObject();
					int stateResultReturn = joall.get("stateCode").getAsInt();
					String msgResultReturn = joall.get("stateMsg").getAsString();
					switch (stateResultReturn) {
					// Code 169 rebuilds the shared device list from "data". An existing list is
					// cleared and refilled in place rather than replaced, so other holders of that
					// list see the new entries. If "data" is missing, the old contents stay and
					// only the view is redrawn.
					case 169:
						if (joall.has("data")) {
							JsonArray ja = joall.get("data").getAsJsonArray();						
							Gson gson = new Gson();
							if (dataFactory.data_device == null) {
								dataFactory.data_device = new ArrayList<Data_Device>();
							} else {
								dataFactory.data_device.clear();
							}
							for (int i = 0; i < ja.size(); i++) {
								dataFactory.data_device.add(gson.fromJson(ja.get(i).getAsJsonObject(),Data_Device.class));
							}
						}
						setView();
						break;
					case 103:
						loadingDialog.dismiss();
						dialogManager.getDialogManager().CreatReLoginDialgMsg(act_MineUserInfo.this);
						break;
					default:
						dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this,msgResultReturn);break;
					}
				} catch (Exception e) {}
				loadingDialog.dismiss();
				break;
			default:
				// On a transport error the buttons are redrawn from whatever list is already
				// cached, and a generic error is shown.
				setView();
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this,"网络连接超时或网络错误，请检查您的网络后重试");break;
			}
		}

		@Override
		public void onFailure(int statusCode, byte[] responseBody)  {
			setView();
			loadingDialog.dismiss();
			dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this,"网络连接超时或网络错误，请检查您的网络后重试");
		}
	};
}
	
	@Override
	public void onClick(View v) {
		// Taps that Tool.isFastDoubleClick reports as too quick are ignored, so repeated taps
		// can't open screens or dialogs twice.
		if (!Tool.isFastDoubleClick()) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.userHead://头像
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this)
						.setItems(new String[] { "拍摄头像", "从相册中选取" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Item 0 starts the camera, writing to tempFile (request
										// 101). Any other item starts a gallery pick with a square
										// crop, written to sdcardTempFile (request 100).
										if (which == 0) {
											Intent cameraintent = new Intent(
													"android.media.action.IMAGE_CAPTURE");// 照相的Action
											cameraintent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(tempFile));
											startActivityForResult(
													cameraintent, 101);
										} else {
											Intent intent = new Intent(
													Intent.ACTION_PICK);
											intent.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");// 相片类型
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(sdcardTempFile));
											intent.putExtra("crop", "true");// //设置可裁剪
											intent.putExtra("aspectX", 1);// 裁剪框比例
											intent.putExtra("aspectY", 1);
											intent.putExtra("outputX", crop);// 输出图片大小
											intent.putExtra("outputY", crop);
											startActivityForResult(intent, 100);// 从相册中去获取											
										}
									}
								}).create();
			}
			// The reused chooser is only shown when it is not already on screen.
			if (!dialog.isShowing()) {
				dialog.show();
			}			
			break;
		case R.id.user_nickname:
			final Dialog_Input.Builder builder_nickName = new Dialog_Input.Builder(
					this);
			builder_nickName.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int which) {
							// Empty input and input starting with a space are rejected, and the
							// dialog stays open. For example, " tom" is rejected while "to m" is
							// accepted. Only valid input updates nikeName, redraws, sends the
							// request and closes the dialog.
							String str = builder_nickName.getInputText();
							if (str.equals("")) {
								dialogManager.getDialogManager().createDialgMsg(
										act_MineUserInfo.this, "请输入用户昵称！");
							} else if (str.substring(0, 1).equals(" ")) {
								dialogManager.getDialogManager().createDialgMsg(
										act_MineUserInfo.this, "用户昵称首字不能为空格！");
							} else {
								nikeName = str;
								setView();
								sendNickName();								
								dialog.dismiss();
							}
						}
					});
			builder_nickName.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder_nickName.create(2).show();
			break;		
		case R.id.user_phoneNumber:
			Dialog_Custom.Builder builder = new Dialog_Custom.Builder(
					this);
			// The phone number can't be edited here. The positive button calls dataFactory.hotline
			// through Tool.callPhoneNumber.
			builder.setMessage("手机号如需更换，请致电客服中心!");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("呼叫",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int which) {
							Tool.callPhoneNumber(act_MineUserInfo.this, dataFactory.hotline);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create(true).show();	
			break;
		case R.id.user_password:			
			// The mode is set on the target class through a static setter, not through the Intent,
			// so it has to be set before the start call.
			act_ModifiyAndFindPassword.setPasswrodType(0);
			Tool.startActWithoutFinish(act_MineUserInfo.this, act_ModifiyAndFindPassword.class);
			break;
		case R.id.btn_add_device:
			// At most 3 devices: at 3 or more a toast refuses. When the list has not been loaded
			// yet (null), the tap does nothing at all.
			if(dataFactory.data_device!=null){				
				if(dataFactory.data_device.size()>=3){
					Toast.makeText(this, "当前设备数已经达到上限（3台），无法继续添加！", Toast.LENGTH_SHORT).show();
				}else{
					Tool.startActWithoutFinish(this,act_Mine_Device_Add.class);
				}
			}		
			break;
		case R.id.btn_switch_device:
			// Switching needs at least 2 devices; with 0 or 1 a toast asks the user to add one. A
			// null list makes the tap do nothing.
			if(dataFactory.data_device!=null){			
				if(dataFactory.data_device.size()<=1){
					Toast.makeText(this, "当前没有更多设备，请先添加设备后再切换！", Toast.LENGTH_SHORT).show();
				}else{
					Tool.startActWithoutFinish(this,act_Mine_Device_Switch.class);
				}
			}			
			break;
		default:
			break;
		}
	}
	}
	/**
	 * uploadimage
	 */
	private void uploadImage() {
			// Takes the last path segment of the image URL as the file name and looks it up under
			// dataFactory.path. For example, ".../u/head.png" gives "head.png". Callers save the
			// bitmap with Tool.saveFile under that same URL just before calling here.
			JsonObject param = new JsonObject();
	        String bitmapName = dataFactory.dataUser.getImageUrl().substring(dataFactory.dataUser.getImageUrl().lastIndexOf("/")+1);
	        File file = new File(dataFactory.path+bitmapName);
	        try {
	            param.addProperty("phoneNum",dataFactory.dataUser.getPhoneNum());
	            param.addProperty("token",dataFactory.dataUser.getToken());
	        } catch (JsonIOException e) {
	            e.printStackTrace();
	        }
	    	RequestParams requestParams = new RequestParams();
	    	requestParams.put("jdata",param.toString());
	    	// If the file is missing, the exception is only logged and the POST is still sent.
	    	try {
	    		requestParams.put("file1",file);
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}  
            String url= ProtocalData.getUrl(2);
            dataFactory.asyncHttpClient.post(this, url, requestParams, sendUploadImageResponseHandler());
	}
	
	
	/**
	 * Code 104 ends the flow with nothing more to do, 103 opens the re-login dialog, and other
	 * codes show stateMsg. Parse failures and non-200 statuses show the generic network message.
	 */
	protected AsyncHttpHandler sendUploadImageResponseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				System.out.println("inter conectectl");
			}
	
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 104:	
							break;
						case 103:
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_MineUserInfo.this);
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this,msgResultReturn);
							break;
						}
					} catch (Exception e) {
						dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}
	
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_MineUserInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the gallery pick with crop. The picker writes its cropped result into
		// sdcardTempFile, so the head image is read back from that file rather than from the
		// returned Intent. A null decode falls back to the default head, and nothing is uploaded
		// in that case. A cancelled pick or photo changes nothing.
		if (requestCode ==  100 && resultCode == RESULT_OK) {
			dataFactory.img_user_head = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			if(dataFactory.img_user_head==null){
				imageView_userHead.setImageResource(R.drawable.dafault_head);
			}else{
				imageView_userHead.setImageBitmap(dataFactory.img_user_head);
				Tool.saveFile(dataFactory.img_user_head,true,dataFactory.dataUser.getImageUrl(),true);
	            uploadImage();
			}
				
		} else if (requestCode ==  101 && resultCode == RESULT_OK) {
			// The raw camera photo goes through the system crop first. Its result comes back as
			// request 102.
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode ==  102 && data != null) {
			// Unlike the two branches above, this one checks only that an Intent came back, not
			// resultCode.
			sentPicToNext(data);
		}
	}

	/**
	 * Asks the "com.android.camera.action.CROP" activity for a 300x300 square of the given image.
	 * Because "return-data" is true, the cropped bitmap comes back in the result Intent's "data"
	 * extra instead of a file, which is what sentPicToNext reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);// 开启系统裁剪图片的intent
	}

	/**
	 * Reads the cropped bitmap from the "data" extra. If it is absent, the previous cached head,
	 * or the default, is shown again and nothing is uploaded. Otherwise the bitmap is shown, saved
	 * under the image URL, uploaded, and stored as the shared cached head.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if(photo==null){
				if(dataFactory.img_user_head!=null){
					imageView_userHead.setImageBitmap(dataFactory.img_user_head);
				}else{
					imageView_userHead.setImageResource(R.drawable.dafault_head);
				}
			}else{
				imageView_userHead.setImageBitmap(photo);
				Tool.saveFile(photo,true,dataFactory.dataUser.getImageUrl(),true);
	            uploadImage();
	            dataFactory.img_user_head = null;
	            dataFactory.img_user_head = photo;
			}		
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		sendDeviceList();
	}
}
