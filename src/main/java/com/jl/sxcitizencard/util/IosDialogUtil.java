/*
 * Shows the app's custom dialogs: an OK/cancel dialog, an OK-only message dialog, an item sheet
 * through IosDialog, and one shared loading dialog. The loading dialog lives in the static
 * progressDialog, so clickLoading and closeLoding pair up across all callers, and each
 * clickLoading first dismisses whatever the field holds. Creating and showing these dialogs needs
 * the main thread, which is why the bridge classes post to the main looper before calling in here.
 */
package com.jl.sxcitizencard.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.bean.SheetItem;

import java.util.ArrayList;

public class IosDialogUtil {	
	
	public static Dialog progressDialog = null;
	/**点击一个dialog事件*/
	public static void clickDialogIos(Context context){
		// Both buttons only dismiss the dialog; no result reaches the caller.
		final CustomDialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.ios_dialog);
		dialog.show();
		
		TextView yes = dialog.findViewById(R.id.ok);
		TextView no = dialog.findViewById(R.id.cancel);
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public static void clickOnlyOk(Context context,String txt){
		final CustomDialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.ios_dialog_only_ok);
		dialog.show();
		
		TextView content = dialog.findViewById(R.id.dialog_txt);
		TextView ok = dialog.findViewById(R.id.ok);
		
		content.setText(txt);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**点击item*/
	public static void clickIosItem(Context context,ArrayList<SheetItem> iosItems,OnSheetMyItemClickListner onSheetMyItemClickListner){
		IosDialog sheetDialog = new IosDialog(context);
		sheetDialog.setSheetItems(iosItems, onSheetMyItemClickListner);
		sheetDialog.show();
	}
	
	/**
	 * 显示带提示文字的加载对话框
	 */
	public static void clickLoading(Context context, String loadingMsg) {
		// Dismisses any earlier loading dialog before the field is overwritten, so it cannot stay
		// on screen with nothing left referencing it.
		closeLoding();
		progressDialog = new Dialog(context, R.style.ProgreassDialog);
		progressDialog.setContentView(R.layout.loading);
		progressDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv_loadingmsg = progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		tv_loadingmsg.setText(loadingMsg);
		progressDialog.show();
	}
	
	  
	public static void clickLoading(Context context) {
		closeLoding();
		progressDialog = new Dialog(context, R.style.ProgreassDialog);
		progressDialog.setContentView(R.layout.loading);
		progressDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		progressDialog.show();
	}
	
	  
	public static void closeLoding() {
		if (progressDialog != null) {
			// The reference is kept after dismissing, so a later closeLoding or clickLoading calls
			// dismiss on the same dialog again.
			progressDialog.dismiss();
			
		}
	}
}
