/*
 * Turns a JSON array, whose objects map "orgId:level:name:parentId" keys to car arrays, into a
 * HumanNode tree and gives the root to the VehicleCallback context. Organization nodes get value
 * "0", and car nodes get value "1" with the car's name as text. The tree is built by chained scans
 * of the whole string. The first getNode finds the level-1 key whose parent is -1, the
 * five-argument getNode attaches its level-2 children, getNode3 their level-3 children and
 * getNode4 level 4, which does not descend further. Each scan re-parses the reply and matches keys
 * by level and parent id.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a HumanNode tree of organizations and their cars from the JSON reply and hands the root
 * to the VehicleCallback context.
 */
public class VehivleAllOrgAndCarsHandler extends Handler {
	private String params;
	private Context context;
	private ProgressDialog progressDialog;
	
	public VehivleAllOrgAndCarsHandler(Context  context,ProgressDialog progressDialog){
		super();
		this.context=context;
		this.progressDialog=progressDialog;
		init();
	}
	private void init(){
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Replies arriving after the dialog is dismissed are ignored; on the parsing path the
		// finally dismisses the dialog whether or not the callback runs.
		if(progressDialog.isShowing()){
			Object obj=msg.obj;
			if(obj==null){
				Toast.makeText(context, "获取符合条件人员时连接服务器失败！",1).show();
				progressDialog.dismiss();
			}else if(obj.equals("[]")){
				Toast.makeText(context, "没有数据！", 1).show();
				progressDialog.dismiss();
			}else{
				try {
					// A key with fewer than four colon-separated parts makes getNode throw, which
					// lands in the catch below with a toast.
					HumanNode root=getNode(obj.toString());
					VehicleCallback vc=(VehicleCallback)context;
					vc.getNodes(root);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析失败！", 1).show();
					progressDialog.dismiss();
				}finally{
					progressDialog.dismiss();
				}
			}
		}
	}
	 // Keys have the form "orgId:level:name:parentId"; the top organization has level 1 and parent -1
	 private HumanNode getNode(String str) throws JSONException
	 {
		 // Returns as soon as the first level-1 key with parent -1 is handled, so later root
		 // candidates are ignored; with no such key the root is returned without setText having
		 // been called and with no children.
		 HumanNode root=new HumanNode();
		
		 JSONArray jsonArray= new JSONArray(str);
		 for(int i=0;i<jsonArray.length();i++){
			 JSONObject jsonObject=jsonArray.getJSONObject(i);
			 Iterator iterator = jsonObject.keys();
			
			 while(iterator.hasNext()){
				String key = (String) iterator.next();
				if(key != null && !key.equals("")){
					// Example: key "7:1:HQ:-1" gives orgLevel "1", orgParendId "7" (the key's
					// first part) and orgParendId1 "-1", so HQ becomes the root text.
					String orgLevel=key.split(":")[1].toString();					
					  String orgParendId=key.split(":")[0].toString();
					  String orgParendId1=key.split(":")[3].toString();
				
					 if(orgLevel.equals("1")&&orgParendId1.equals("-1")){
							
					  root.setText(key.split(":")[2].toString());
					  root.setValue("0");
					  root.setVisibility(true);
					  JSONArray jsonArray1=null;
					 // A value that is not an array, or a car lacking name, is caught here and
					 // printed; cars added before the failure stay on the root.
					 try{
					  jsonArray1=jsonObject.getJSONArray(key);					   
					  if(jsonArray1!= null){
				              for(int j=0;j<jsonArray1.length();j++){
				            	   JSONObject t_gpsinfo =  jsonArray1.getJSONObject(j);
				            	   String workerName=t_gpsinfo.getString("name");
				            	   // carId is required; a missing one skips the remaining cars
				            	   t_gpsinfo.getString("carId");
				            	   HumanNode    carNode=new HumanNode();
				            	   carNode.setText(workerName);
				            	   carNode.setValue("1");
				            	   carNode.setParent(root);
				            	   root.addChild(carNode);
				              }
					  }
					 }catch(JSONException e){
						 System.out.println("111111111");
					 }
					  // For the example key this continues with orgID "7" and Level "2", i.e. the
					  // direct children of the root.
					  orgLevel=Integer.parseInt(orgLevel)+1+"";
					  return getNode(str,root,root,orgParendId,orgLevel);
					}
				}
			}
		}
		return root;
	}
	  /**
	   * rnode and root arrive as the same root node, so each match is attached both by
	   * setParent(root) and by rnode.addChild; the method returns that same root after the deeper
	   * scans.
	   */
	  private HumanNode getNode(String str,HumanNode rnode,HumanNode root,String orgID,String Level) throws JSONException{
			JSONArray jsonArray= new JSONArray(str);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Iterator iterator = jsonObject.keys();					
				while(iterator.hasNext()){
					String key = (String) iterator.next();
					if(key != null && !key.equals("")){
						String orgLevel=key.split(":")[1].toString();
						  String orgParendId=key.split(":")[3].toString();									  
						 // Every object in the array is scanned on each call, so the order of keys
						 // in the reply does not matter, but each level costs a full re-parse of
						 // str.
						 if(orgLevel.equals(Level)&&orgParendId.equals(orgID)){								
							 HumanNode newNode=new HumanNode();
							 newNode.setText(key.split(":")[2].toString());
							 newNode.setValue("0");	
							 newNode.setParent(root);
							 newNode.setVisibility(true);
							 JSONArray jsonArray2=null;
							 try{
							  jsonArray2=jsonObject.getJSONArray(key);		
							
							  if(jsonArray2!= null){
						              for(int j=0;j<jsonArray2.length();j++){
						            	   JSONObject t_gpsinfo =  jsonArray2.getJSONObject(j);
						            	   String workerName=t_gpsinfo.getString("name");
						            	   t_gpsinfo.getString("carId");
						            	   HumanNode    carNode=new HumanNode();
						            	   carNode.setText(workerName);
						            	   carNode.setValue("1");
						            	   carNode.setParent(newNode);
						            	   newNode.addChild(carNode);
						              }
							  }
							 }catch(JSONException e){
								 System.out.println("111111111");
							 }
							 // Children are appended in scan order, before their own subtree is
							 // filled in by getNode3.
							 rnode.addChild(newNode);
							 String  newId=key.split(":")[0].toString();
							 String   newLevel=Integer.parseInt(orgLevel)+1+"";
							 rnode=getNode3(str,rnode,newNode,newId,newLevel);
						 }
					}
				}
			}
			return rnode;
		}
	  /**
	   * Attaches each organization at Level whose parent id is orgID under root (here a level-2
	   * node) and recurses into getNode4 for the next level; rnode is the tree's top node and is
	   * passed through unchanged.
	   */
	  private HumanNode getNode3(String str,HumanNode rnode,HumanNode root,String orgID,String Level) throws JSONException{
			JSONArray jsonArray= new JSONArray(str);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Iterator iterator = jsonObject.keys();					
				while(iterator.hasNext()){
					String key = (String) iterator.next();
					if(key != null && !key.equals("")){
						String orgLevel=key.split(":")[1].toString();
						  String orgParendId=key.split(":")[3].toString();									  
						 if(orgLevel.equals(Level)&&orgParendId.equals(orgID)){								
							 HumanNode newNode=new HumanNode();
							 newNode.setText(key.split(":")[2].toString());
							 newNode.setValue("0");	
							 newNode.setParent(root);
							 newNode.setVisibility(true);
							 JSONArray jsonArray2=null;
							 try{
							  jsonArray2=jsonObject.getJSONArray(key);		
							
							  if(jsonArray2!= null){
						              for(int j=0;j<jsonArray2.length();j++){
						            	   JSONObject t_gpsinfo =  jsonArray2.getJSONObject(j);
						            	   String workerName=t_gpsinfo.getString("name");
						            	   t_gpsinfo.getString("carId");
						            	   HumanNode    carNode=new HumanNode();
						            	   carNode.setText(workerName);
						            	   carNode.setValue("1");
						            	   carNode.setParent(newNode);
						            	   newNode.addChild(carNode);
						              }
							  }
							 }catch(JSONException e){
								 System.out.println("111111111");
							 }
							 root.addChild(newNode);
							 String  newId=key.split(":")[0].toString();
							 String   newLevel=Integer.parseInt(orgLevel)+1+"";
							 rnode=getNode4(str,rnode,newNode,newId,newLevel);
						 }
					}
				}
			}
			return rnode;
		}
	  /**
	   * Last level scanned: matches are added under root with their cars, but their own child
	   * organizations are not looked up, so organizations deeper than level 4 never reach the
	   * tree.
	   */
	  private HumanNode getNode4(String str,HumanNode rnode,HumanNode root,String orgID,String Level) throws JSONException{
			JSONArray jsonArray= new JSONArray(str);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Iterator iterator = jsonObject.keys();					
				while(iterator.hasNext()){
					String key = (String) iterator.next();
					if(key != null && !key.equals("")){
						String orgLevel=key.split(":")[1].toString();
						  String orgParendId=key.split(":")[3].toString();									  
						 if(orgLevel.equals(Level)&&orgParendId.equals(orgID)){								
							 HumanNode newNode=new HumanNode();
							 newNode.setText(key.split(":")[2].toString());
							 newNode.setValue("0");	
							 newNode.setParent(root);
							 newNode.setVisibility(true);
							 JSONArray jsonArray2=null;
							 try{
							  jsonArray2=jsonObject.getJSONArray(key);		
							
							  if(jsonArray2!= null){
						              for(int j=0;j<jsonArray2.length();j++){
						            	   JSONObject t_gpsinfo =  jsonArray2.getJSONObject(j);
						            	   String workerName=t_gpsinfo.getString("name");
						            	   t_gpsinfo.getString("carId");
						            	   HumanNode    carNode=new HumanNode();
						            	   carNode.setText(workerName);
						            	   carNode.setValue("1");
						            	   carNode.setParent(newNode);
						            	   newNode.addChild(carNode);
						              }
							  }
							 }catch(JSONException e){
								 System.out.println("111111111");
							 }
							 root.addChild(newNode);
							
						 }
					}
				}
			}
			return rnode;
		}
	  /**
	   * Compares only the given node's text with orgName; on a match it sets visibility true and
	   * returns true. Otherwise it recurses into every child, which may set deeper matches
	   * visible, and returns false whatever the children found.
	   */
	  private  boolean populateNodeParent(HumanNode root,String orgName){
			boolean  find=false;
			if(root.getText().equals(orgName)){
				root.setVisibility(true);
				find=true;
			}else{
				List<HumanNode> list=root.getChildren();
				for(int i=0;i<list.size();i++){
					HumanNode child=list.get(i);
					populateNodeParent(child,orgName);
				}
			}
			return find;
		}
		/**
		 * Walks the subtree depth-first; a node whose text equals carName is made visible and its
		 * value replaced by carID, and its own children are then not visited.
		 */
		private void populateNodeLeaf(HumanNode root,String carName,String carID)
		{
			if(root.getText().equals(carName)){
				root.setVisibility(true);
				root.setValue(carID);
			}else{
				List<HumanNode> list=root.getChildren();
				for(int i=0;i<list.size();i++){
					HumanNode child=list.get(i);
					populateNodeLeaf(child,carName,carID);
				}
			}
			
		}
}
