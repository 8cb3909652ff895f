/*
 * Opens a date picker seeded from a TextView whose text starts with yyyy-MM-dd, optionally bounded
 * by the dates shown in two other TextViews. It writes the picked date plus the current clock time
 * back into that TextView. The click handler builds and shows the dialog. The inner listener
 * formats the result and then calls checkDate on the hosting Activity, so that Activity must
 * implement DateInterface.
 */
package com.bridavio.mobile.lots.until;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bridavio.mobile.lots.activity.activity.DateInterface;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**  
 * onClick()方法中实现点击之后选择日期，再将选择日期显示在TextView中 
 */  
public class DateTxtCustomListener implements View.OnClickListener{
    //定义需要绑定的TextView 
    private TextView task_time_from;
    private TextView task_time_to;
    private TextView dateTxt;
    private String datetitle;
    private Activity activity;
    /**
     * 1 caps the picker at the task_time_to date and 2 floors it at the task_time_from date; any
     * other value leaves the picker unbounded.
     */
    private int type;

    public DateTxtCustomListener(Activity activity,TextView dateTxt,String datetitle,TextView task_time_from, TextView task_time_to,int type){  
          this.dateTxt = dateTxt;  
          this.datetitle = datetitle;
          this.activity = activity;
          this.task_time_from=task_time_from;
          this.task_time_to=task_time_to;
          this.type = type;
      }  
    
    @Override
    public void onClick(View v) {
      // The text must be at least ten characters long and begin with yyyy-MM-dd, which splits into
      // three numeric parts; a shorter text throws here before any dialog is built.
      String[] date = dateTxt.getText().toString().substring(0, 10).trim().split("-");
      // DatePickerDialog counts months from 0, so a month part of 07 becomes 6.
      DatePickerDialog dateDialog = new DatePickerDialog(
              activity, new DateSetListener(dateTxt), Integer
              .valueOf(date[0]), Integer.valueOf(date[1]) - 1,
              Integer.valueOf(date[2]));
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      
      //时间控制
      try {
		// Both bounds are parsed whatever the type, so an unparsable text in either field skips
		// the limit while the dialog still opens; parse reads only the leading date and ignores
		// any trailing time.
		Date time_from_date = sdf.parse((String) task_time_from.getText());
		Date time_to_date = sdf.parse((String) task_time_to.getText());
		if(type==1){
			DatePicker dp = dateDialog.getDatePicker();
		      dp.setMaxDate(time_to_date.getTime());
		}else if(type==2){
			DatePicker dp = dateDialog.getDatePicker();
		      dp.setMinDate(time_from_date.getTime());
		}
	} catch (ParseException e) {
		e.printStackTrace();
	}
      dateDialog.setTitle(datetitle);
      dateDialog.show();
    }  
    //实现OnDateSetListener接口，重写onDateSet方法 
       private class DateSetListener implements DatePickerDialog.OnDateSetListener{  
          private TextView dateTxt;  
          public DateSetListener(TextView dateTxt){  
              this.dateTxt = dateTxt;  
          }  
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
              //声明日历类对象 
              Calendar c = Calendar.getInstance();  
              DecimalFormat df=new DecimalFormat("00");
              // The month arrives 0-based, so it is shifted back and padded to two digits:
              // monthOfYear 0 and dayOfMonth 5 give -01-05.
              String dateStr=year+"-"+df.format(monthOfYear+1)+"-" + 
            		  df.format(dayOfMonth);
              SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
              Date date = new Date();
              // The time part is the current clock time, not a picked one, so the stored text
              // keeps the yyyy-MM-dd HH:mm:ss shape that onClick's substring expects on the next
              // click.
              dateStr +=" "+format.format(date);
              dateTxt.setText(dateStr);
              
              // Runs after the text is updated so that checkDate sees the new value; a host
              // Activity that is not a DateInterface throws ClassCastException here.
              DateInterface checkDateCallBack = (DateInterface) activity;
              checkDateCallBack.checkDate();
          }  
      }  

}
