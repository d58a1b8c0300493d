/*
 * Shared base for the app's screens. onCreate requests a custom title feature and records the
 * display size in pixels. Every lifecycle callback prints the concrete class name plus the
 * callback name to standard output. Helper overloads start other activities and show short toasts.
 * Subclasses call super.onCreate before their own setContentView, which the window feature request
 * depends on.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.lannofen.state;

/**
* @comment:Activity基类
*/
public class BaseActivity extends Activity implements state{
	/**
	 * Width and height of the default display in pixels, filled in onCreate and zero before it
	 * runs.
	 */
	public int screenW;
	public int screenH;

	/** Called when the activity is first created. */
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Window features must be requested before any content view is set, so this runs here,
	        // ahead of the subclass's setContentView call.
	        setFullScreen();
	        DisplayMetrics dm = new DisplayMetrics();
	        //屏幕大小
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	        screenW = dm.widthPixels;
	        screenH = dm.heightPixels;
	        System.out.println(this.getClass().getSimpleName() + "onCreate()");
	        System.out.println();
	    }
	 
	    /**
		     * 请求自定义标题栏
		     * */
	    public void setFullScreen(){
	    	// Asks for a custom title bar; subclasses then supply its layout with
	    	// getWindow().setFeatureInt after setContentView.
	    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
	    }
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        System.out.println(this.getClass().getSimpleName() + "onRestoreInstanceState()");
	    }
	    
	 
	    @Override
	    protected void onStart() {
	        super.onStart();
	        System.out.println(this.getClass().getSimpleName() + "onStart()");
	    }
	 
	    @Override
	    protected void onRestart() {
	        super.onRestart();
	        System.out.println(this.getClass().getSimpleName() + "onRestart()");
	    }
	 
	    @Override
	    protected void onResume() {
	        super.onResume();
	        System.out.println(this.getClass().getSimpleName() + "onResume()");
	    }
	    
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        System.out.println(this.getClass().getSimpleName() + "onSaveInstanceState()");
	    }
	    
	 
	    @Override
	    protected void onPause() {
	        super.onPause();
	        System.out.println(this.getClass().getSimpleName() + "onPause()");
	    }
	 
	    @Override
	    protected void onStop() {
	        super.onStop();
	        System.out.println(this.getClass().getSimpleName() + "onStop()");
	    }
	 
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        System.out.println(this.getClass().getSimpleName() + "onDestroy()");
	    }
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        System.out.println(this.getClass().getSimpleName() + "onConfigurationChanged()");
	    }
	   
	    /*
	     * 跳转到另一个activity
	     */
	    public void openActivity(Class<?> tClass)
		{
			// The class overloads and the action overloads each pass through to their
			// three-argument form, with null for whatever was omitted.
			openActivity(tClass,null,null);
		}
	    public void openActivity(Class<?> tClass,Bundle parm)
	    {
	    	openActivity(tClass,parm,null);
	    }
	    /**
	     * Builds an explicit intent for the given class; a null bundle adds no extras and a null
	     * Uri sets no data.
	     */
	    public void openActivity(Class<?> tClass,Bundle parm,Uri dat)
		{
			Intent intent = new Intent();
			intent.setClass(this, tClass);
			
			if(parm!=null)
				intent.putExtras(parm);
			if(dat!=null)
				intent.setData(dat);
			startActivity(intent);
		}
	    
	    public void openActivity(String tAction){
	    	openActivity(tAction,null,null);
	    }
	    public void openActivity(String tAction,Bundle parm){
	    	openActivity(tAction,parm,null);
	    }
	    
	    /**
	     * Implicit intent resolved by action string instead of by class; the same null rules apply
	     * to extras and data.
	     */
	    public void openActivity(String tAction,Bundle parm,Uri dat){
	    	Intent intent = new Intent();
	    	intent.setAction(tAction);
			if(parm!=null)
				intent.putExtras(parm);
			if(dat!=null)
				intent.setData(dat);
			startActivity(intent);
	    }
	   
	    /**
		 * 提示性文字
		 * @param strResID
		 */
		public void showToast(Context context, int strResID) {
			// The text is resolved through this activity's own resources, then shown in the given
			// context.
			String text = getString(strResID);
			showToast(context, text);
		}
		/**
		 * 提示性文字
		 * @param text
		 */
		public void showToast(Context context, String text) {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			
		}
}
