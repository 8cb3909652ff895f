/*
 * Handles the reply of an eligibility request. If msg.obj is non-null and not exactly "[]", the
 * handler passes the HumanNode supplied at construction to its Context through
 * HumanCallbackRizhao.getNodes, without using the message text further. The private helpers build
 * a node tree from "title:content" strings and mark matching nodes visible. The ProgressDialog
 * gates handling and is dismissed in every path.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.human.aop.HumanCallbackRizhao;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.List;

public class HumanEligibilityHumansHandler extends Handler {
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Delivered unchanged to the callback; the message only decides whether it is delivered.
	 */
	private HumanNode root1;

	public HumanEligibilityHumansHandler(Context context, HumanNode root,
			ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;
		this.root1 = root;
		init();
	}

	private void init() {

	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A reply that arrives after the dialog has closed is ignored.
		if (!progressDialog.isShowing()) {
			return;
		}
		Object typeObj = msg.obj;
		if (typeObj == null) {
			Toast.makeText(context, "获取符合条件人员时连接服务器失败！",
					Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			return;
		}
		// Only the exact string "[]" counts as no data.
		if (typeObj.equals("[]")) {
			Toast.makeText(context, "没有数据！", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			return;
		}

		try {
			HumanNode root = root1;
			// A failed cast or callback is printed and reported with a toast. The dialog is still
			// dismissed in the finally block.
			HumanCallbackRizhao callback = (HumanCallbackRizhao) context;
			callback.getNodes(root);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "解析数据失败！", Toast.LENGTH_LONG).show();
		} finally {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a tree of at most three levels. "root:X" names the root, "children1:A,B,C" adds node
	 * A under the root with leaves B and C (value "1"), and "children2:S,D" adds S with leaf D
	 * under the latest children1 node. For example,
	 * ["root:City","children1:East,Ann","children2:Sub,Cy"] gives City → East → (Ann, Sub → Cy).
	 * Null entries, entries without a ':' part and unknown titles are skipped.
	 */
	private HumanNode getNode(String[] names) {
		HumanNode root = new HumanNode();
		HumanNode parent1 = null;
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null) {
				continue;
			}
			// Only the text between the first and second colon is used, so "root:a:b" names the
			// root "a".
			String[] split = names[i].split(":");
			if (split.length <= 0) {
				continue;
			}
			String title = split[0];
			String content;
			if (split.length > 1) {
				content = split[1];
			} else {
				continue;
			}
			if (title.equals("root")) {
				root.setText(content);
				root.setValue("0");
				root.setVisibility(true); // 根节点可见
				System.out.println("" + content);
			} else if (title.equals("children1")) {
				String[] children = content.split(",");
				if (children.length > 0) {
					parent1 = new HumanNode();
					parent1.setText(children[0]);
					parent1.setValue("0");
					parent1.setParent(root);
					System.out.println("" + children[0]);
					if (children.length > 1) { // 有子节点
						for (int j = 1; j < children.length; j++) {
							HumanNode child = new HumanNode();
							child.setText(children[j]);
							child.setValue("1");
							child.setParent(parent1);
							parent1.addChild(child);
							System.out.println("" + children[j]);
						}
					}
					root.addChild(parent1);
				}
			} else if (title.equals("children2")) {
				String[] children = content.split(",");
				if (children.length > 0) {
					HumanNode parent2 = new HumanNode();
					parent2.setText(children[0]);
					parent2.setValue("0");
					// A children2 entry needs an earlier children1 entry, since parent1 stays null
					// until then.
					parent2.setParent(parent1);
					System.out.println("" + children[0]);
					if (children.length > 1) { // 有子节点
						for (int j = 1; j < children.length; j++) {
							HumanNode child = new HumanNode();
							child.setText(children[j]);
							child.setValue("1");
							child.setParent(parent2);
							parent2.addChild(child);
							System.out.println("" + children[j]);
						}
					}
					parent1.addChild(parent2);
				}
			}
		}

		return root;
	}

	/**
	 * 将名称与orgName相同的节点设为可见
	 * 
	 * @param root
	 * @param orgName
	 */
	private boolean populateNodeParent(HumanNode root, String orgName) {
		// Depth-first search that stops at a match: the matching node is made visible and its
		// subtree is not visited. Results from the recursive calls are not used, so true is
		// returned only when the given node itself matches, while matches on other branches are
		// still made visible.
		if (root.getText().equals(orgName)) {
			root.setVisibility(true);
			return true;
		} else {
			List<HumanNode> children = root.getChildren();
			for (int i = 0; i < children.size(); i++) {
				HumanNode child = children.get(i);
				populateNodeParent(child, orgName);
			}
		}
		return false;
	}

	/**
	 * 将名称与orgName相同的节点设为可见，并把其值设为leafVal
	 * 
	 * @param root
	 * @param orgName
	 * @param leafVal
	 */
	private void populateNodeLeaf(HumanNode root, String orgName, String leafVal) {
		// Same walk as populateNodeParent. Every matching node becomes visible and takes leafVal
		// as its value, and nodes below a match are not visited.
		if (root.getText().equals(orgName)) {
			root.setVisibility(true);
			root.setValue(leafVal);
		} else {
			List<HumanNode> children = root.getChildren();
			for (int i = 0; i < children.size(); i++) {
				HumanNode child = children.get(i);
				populateNodeLeaf(child, orgName, leafVal);
			}
		}

	}
}
