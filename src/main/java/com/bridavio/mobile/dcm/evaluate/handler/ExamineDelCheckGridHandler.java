/*
 * Reports, as a toast, the result of removing a grid from the assessment objects, in the same way
 * as the add handler. The reply codes are "0" for removed, "1" for a failed removal and "2" for a
 * grid that is not present. Replies are handled only while the progress dialog is showing. The
 * dialog is dismissed afterwards.
 */
package com.bridavio.mobile.dcm.evaluate.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.bridavio.mobile.dcm.evaluate.model.ExamineObjectModel;

import java.util.ArrayList;
import java.util.List;

public class ExamineDelCheckGridHandler extends Handler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private BaiduMap mBaiduMap ;
    private List<ExamineObjectModel> personlist = new ArrayList<ExamineObjectModel>();
    /**
     * Stores the caller's list reference in place of the field's initial empty list.
     */
    public ExamineDelCheckGridHandler(Activity activity,ProgressDialog progressDialog,BaiduMap mBaiduMap,List<ExamineObjectModel> personlist){
        this.activity=activity;
        this.progressDialog=progressDialog;
        this.mBaiduMap=mBaiduMap;
        this.personlist = personlist;
    }
    @Override
    public void handleMessage(Message msg) {

        // Replies that come after the dialog has been closed are ignored.
        if(progressDialog.isShowing()){
            try {
                Object obj=msg.obj;
                if(obj==null){//返回的信息为空时跳出消息
                    Toast.makeText(this.activity, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                // The codes are compared as exact strings, so " 0" or "00" matches none of them,
                // gives no toast and still closes the dialog.
                if("0".equals(obj.toString())){
                    Toast.makeText(this.activity, "考核对象网格移除成功！", Toast.LENGTH_LONG).show();
                    return;
                }
                if("1".equals(obj.toString())){
                    Toast.makeText(this.activity, "考核对象网格移除失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                if("2".equals(obj.toString())){
                    Toast.makeText(this.activity, "考核对象网格不存在，请先添加！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
            }finally {
                // Runs after each return above, so any reply handled while the dialog shows closes
                // it.
                progressDialog.dismiss();
            }
        }
    }
}
