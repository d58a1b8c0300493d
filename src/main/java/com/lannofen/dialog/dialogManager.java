/*
 * Process-wide singleton for the app's shared dialogs: a plain message box, a loading dialog
 * returned unshown, and two login prompts built with Dialog_Custom.Builder that open the login or
 * register screen. Only the expired-login prompt touches stored state: it blanks the "token"
 * preference before opening login.
 */
package com.lannofen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Register;
import com.lannofen.custom.Dialog_Custom;

/*
 * 全局对话框管理：提示框、加载框、登录提示框
 */
public class dialogManager {

	/**
	 * Created eagerly when the class loads; the class has no other fields, so the shared instance
	 * carries no state.
	 */
	private static dialogManager manager = new dialogManager();

	public static dialogManager getDialogManager() {
		return manager;
	}

	/**
	 * 显示一条提示信息，带一个关闭按钮；可叠在其他对话框之上
	 */
	public void createDialgMsg(Context context, String msg) {
		// Inflated without a parent because the dialog attaches the view itself.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert_layout, null);
		((TextView) layout.findViewById(R.id.dialog_title)).setText("温馨提示");
		((TextView) layout.findViewById(R.id.message)).setText(msg);
		// The "确定" button has no listener; AlertDialog dismisses itself when a button is clicked.
		new AlertDialog.Builder(context).setView(layout).setPositiveButton("确定", null).show();
	}

	/**
	 * 建立加载中对话框，不显示；由调用方 show/dismiss
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
		// The animation is started on the view before the dialog is shown.
		layout.findViewById(R.id.img).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) layout.findViewById(R.id.tipTextView)).setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Cannot be cancelled by back or an outside touch, so the caller must dismiss it when the
		// work ends.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}

	/**
	 * 登录已过期：去登录时清除保存的 token 并打开登录界面
	 */
	public void CreatReLoginDialgMsg(final Context context) {
		Dialog_Custom.Builder builder = new Dialog_Custom.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。");
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the token is blank before the login screen
				// opens; the key is set to an empty string rather than removed.
				context.getSharedPreferences("token", Context.MODE_PRIVATE).edit()
						.putString("token", "").commit();
				dialog.dismiss();
				Tool.startActWithoutFinish(context, act_Login.class);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(false).show();
	}

	/**
	 * 尚未登录：可去注册或登录
	 */
	public void CreatLoginDialgMsg(final Context context) {
		Dialog_Custom.Builder builder = new Dialog_Custom.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("您尚未登录，去登录");
		// The positive button goes to registration and the negative one to login, so each button's
		// label, not its role, tells what it does.
		builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Tool.startActWithoutFinish(context, act_Register.class);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Tool.startActWithoutFinish(context, act_Login.class);
				dialog.dismiss();
			}
		});
		builder.create(true).show();
	}
}
