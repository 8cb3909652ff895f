/*
 * Builds a tree of SPEventNode objects from a JSON array whose objects carry keys of the form
 * id:level:text:parentId, and hands the root to the context, which must implement SPCallback.
 * handleMessage filters out missing or empty replies. The single-argument getNode then finds the
 * level 1 key and passes down through the five-argument getNode, getNode3 and getNode4. Each of
 * these rescans the whole string for keys one level deeper whose parent field equals the current
 * node's id. The chain ends at getNode4, so the tree holds at most four levels.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.model.SPCallback;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventNode;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPEventTreeHandler extends Handler {

    private ProgressDialog progressDialog;
    private Context context;
    private String params;

    public SPEventTreeHandler(Context context, ProgressDialog mProgressDialog) {
        this.context = context;
        progressDialog = mProgressDialog;
        init();
    }

    private void init() {

    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Replies that arrive after the dialog has closed are ignored.
        if (!progressDialog.isShowing())
            return;

        Object object = msg.obj;

        if (object == null) {
            Toast.makeText(context, "获取符合条件人员时连接服务器失败！", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            return;
        } else if (object.equals("[]")) {
            Toast.makeText(context, "没有数据！", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            return;
        }

        try {
            SPEventNode rootNode = getNode(object.toString());
            // If the context does not implement SPCallback, or a key is malformed, the exception
            // is only printed and no callback is made, though the finally still dismisses the
            // dialog.
            SPCallback callback = (SPCallback) context;
            callback.getNodes(rootNode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }

    }

    /**
     * Returns a root built from the first key whose level field is "1". If no such key exists, the
     * result is a fresh node with no text or value set.
     */
    private SPEventNode getNode(String str) throws JSONException {
        SPEventNode rootNode = new SPEventNode();
        JSONArray jsonarray = new JSONArray(str);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            Iterator<?> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key != null && !key.equals("")) {
                    // Field 0 is the id, 1 the level, 2 the display text and 3 the parent id. A
                    // key with fewer than four fields throws ArrayIndexOutOfBoundsException, and
                    // text containing a colon shifts the fields. For example, "10:1:Head:0" gives
                    // id 10, level 1, text Head and parent 0.
                    String orgCode = key.split(":")[1].toString();
                    String orgID = key.split(":")[0].toString();
                    String orgParendId = key.split(":")[3].toString();
                    if (orgCode.equals("1")) {

                        rootNode.setText(key.split(":")[2].toString());
                        rootNode.setValue(orgID);
                        rootNode.setVisibility(true);
                        int x = Integer.parseInt(orgCode);
                        x = x + 1;
                        orgCode = "" + x + "";

                        rootNode = getNode(str, rootNode, rootNode, orgID,
                                orgCode);

                        // Only the first level 1 key found is used.
                        return rootNode;
                    }

                }
            }

        }
        return rootNode;
    }

    /**
     * Level 2 step: here node and Root are the same object, so each match becomes a direct child
     * of the root and then descends through getNode3.
     */
    private SPEventNode getNode(String str, SPEventNode Root, SPEventNode node,
                                String orgID, String orgCode) throws JSONException {
        JSONArray jsonarray = new JSONArray(str);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            Iterator<?> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key != null && !key.equals("")) {
                    String code = key.split(":")[1].toString();
                    String ID = key.split(":")[0].toString();
                    String ParendId = key.split(":")[3].toString();

                    // A key matches only when its level equals the expected one and its parent
                    // field equals the current id. Continuing the example, "11:2:Unit:10" becomes
                    // a child of Head, and "2" plus one gives level "3" for the next search.
                    if (code.equals(orgCode) && ParendId.equals(orgID)) {
                        SPEventNode child = new SPEventNode();
                        child.setText(key.split(":")[2].toString());
                        child.setValue(ID);
                        child.setParent(node);
                        child.setVisibility(true);
                        Root.addChild(child);
                        String childID = key.split(":")[0].toString();
                        String childCode = Integer.parseInt(code) + 1 + "";
                        Root = getNode3(str, Root, child, childID, childCode);

                    }

                }
            }

        }
        return Root;
    }

    /**
     * Works like the level 2 step, but matches are added to the given node; for example,
     * "12:3:Team:11" goes under Unit.
     */
    private SPEventNode getNode3(String str, SPEventNode Root, SPEventNode node,
                                 String orgID, String orgCode) throws JSONException {
        JSONArray jsonarray = new JSONArray(str);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            Iterator<?> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key != null && !key.equals("")) {
                    String code = key.split(":")[1].toString();
                    String ID = key.split(":")[0].toString();
                    String ParendId = key.split(":")[3].toString();

                    if (code.equals(orgCode) && ParendId.equals(orgID)) {
                        SPEventNode child = new SPEventNode();
                        child.setText(key.split(":")[2].toString());
                        child.setValue(ID);
                        child.setParent(node);
                        child.setVisibility(true);
                        node.addChild(child);
                        String childID = key.split(":")[0].toString();
                        String childCode = Integer.parseInt(code) + 1 + "";
                        Root = getNode4(str, Root, child, childID, childCode);

                    }

                }
            }

        }
        return Root;
    }

    /**
     * Last level: matches are attached without searching further, so keys at level 5 or deeper
     * never appear in the tree.
     */
    private SPEventNode getNode4(String str, SPEventNode Root, SPEventNode node,
                                 String orgID, String orgCode) throws JSONException {
        JSONArray jsonarray = new JSONArray(str);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            Iterator<?> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key != null && !key.equals("")) {
                    String code = key.split(":")[1].toString();
                    String ID = key.split(":")[0].toString();
                    String ParendId = key.split(":")[3].toString();

                    if (code.equals(orgCode) && ParendId.equals(orgID)) {
                        SPEventNode child = new SPEventNode();
                        child.setText(key.split(":")[2].toString());
                        child.setValue(ID);
                        child.setParent(node);
                        child.setVisibility(true);
                        node.addChild(child);

                    }

                }
            }

        }
        return Root;
    }

    /**
     * Depth-first search for a node whose text equals name. A matching node is made visible and
     * its children are not visited. The result is true only when the node passed in matches,
     * because the recursive results are not combined.
     */
    private boolean populateNodeParent(SPEventNode parent, String name) {
        boolean flag = false;
        if (!parent.getText().equals(name)) {// 判断节点文本是否相等
            List<SPEventNode> children = parent.getChildren();
            for (int i = 0; i < children.size(); i++) {
                SPEventNode child = children.get(i);// 遍历子节点
                this.populateNodeParent(child, name);
            }
        } else {
            parent.setVisibility(true);
            flag = true;
        }
        return flag;
    }

    /**
     * Marks each node in the subtree whose text equals Name as visible and sets its value to ID.
     * The search does not go below a match.
     */
    private void populateNodeLeaf(SPEventNode leaf, String Name, String ID) {
        if (leaf.getText().equals(Name)) {
            leaf.setVisibility(true);
            leaf.setValue(ID);
        } else {
            List<SPEventNode> children = leaf.getChildren();
            for (int i = 0; i < children.size(); i++) {
                SPEventNode child = children.get(i);// 遍历子节点
                this.populateNodeLeaf(child, Name, ID);
            }
        }
    }

}
