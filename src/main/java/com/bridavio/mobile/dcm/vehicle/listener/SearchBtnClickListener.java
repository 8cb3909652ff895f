/*
 * Shows a query-condition dialog when the attached view is clicked. The dialog wraps the caller's
 * content view and has a positive button with the caller's label and listener and a cancel button
 * that does nothing extra. It is built on the first click and reused on later clicks.
 */
package com.bridavio.mobile.dcm.vehicle.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 查询条件选择dialog界面
 *
 */
public class SearchBtnClickListener implements View.OnClickListener { 
  private Context context;
  private View queryBuilder_dialogView;
  private DialogInterface.OnClickListener listener;
  private String btnStr;
  
  private AlertDialog queryBuilder_dialog;
  
  public SearchBtnClickListener(Context context,View queryBuilder_dialogView,String btnStr,DialogInterface.OnClickListener listener) {
    this.context = context;
    this.queryBuilder_dialogView = queryBuilder_dialogView;
    this.btnStr = btnStr;
    this.listener = listener;
  }
  @Override
  public void onClick(View v){ 
    // Built only on the first click; later clicks reshow the same instance, so the content view
    // keeps whatever the user entered last time.
    if(queryBuilder_dialog == null){
      queryBuilder_dialog = new AlertDialog.Builder(context).setTitle("查询条件").setView(
          queryBuilder_dialogView).setPositiveButton(btnStr, listener).setNegativeButton(
              "取消", null).create(); 
    }
    queryBuilder_dialog.show();
  } 

}
