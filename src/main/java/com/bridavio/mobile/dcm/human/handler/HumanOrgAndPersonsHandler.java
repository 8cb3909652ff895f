/*
 * Turns a server reply posted to the UI thread into a tree of organisations and the people in
 * them, then passes the tree to the hosting context. handleMessage screens out null and "[]"
 * replies, and getNode(String) finds the top-level organisation and starts a chain of level
 * searches. The second getNode attaches level-2 organisations, getNode3 level 3 and getNode4 level
 * 4, each call reparsing the whole JSON text and matching keys by level and parent id.
 * Organisation nodes carry value "0" and people value "1". Once the dialog is showing, every path
 * that handles a message dismisses it.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.human.aop.HumanCallbackRizhao;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HumanOrgAndPersonsHandler extends Handler {
	private Context context;
	private ProgressDialog progressDialog;
	private String params;

	public HumanOrgAndPersonsHandler(Context context,
			ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		init();
	}

	private void init() {

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Replies that arrive after the dialog has been dismissed are ignored. Every handled path
		// dismisses it, so only the first reply after the dialog is shown is processed.
		if (progressDialog.isShowing()) {
			if (msg.obj == null) {
				Toast.makeText(this.context, "获取符合条件人员时连接服务器失败！",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else {
				// A reply of exactly "[]" means the query matched nothing. It is filtered out
				// before parsing, so the callback never receives an empty root.
				if (msg.obj.equals("[]")) {
					Toast.makeText(this.context, "没有数据！", Toast.LENGTH_LONG)
							.show();
					progressDialog.dismiss();
					return;
				}

				try {
					HumanNode node = getNode(msg.obj.toString());
					// The context must implement HumanCallbackRizhao. If it does not, the
					// ClassCastException is caught below and shown as a parse failure. The same
					// happens with the index error from a key that has fewer than four
					// colon-separated parts.
					HumanCallbackRizhao cb = (HumanCallbackRizhao) this.context;
					cb.getNodes(node);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.context, "解析数据失败！",
							Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				} finally {
					// This runs on success as well, so the dialog closes right after cb.getNodes
					// returns.
					progressDialog.dismiss();
				}

			}
		}
	}

	/**
	 * Scans each object's keys for the first one with level "1" and parent "-1". That organisation
	 * becomes the root, its people become leaf children, and the level-2 search starts from it.
	 * For example, "7:1:Head:-1" gives root text "Head" and a search for level "2" with parent
	 * "7". If no key matches, an empty HumanNode is returned.
	 */
	private HumanNode getNode(String str) throws JSONException {

		HumanNode root = new HumanNode();
		JSONArray array = new JSONArray(str);
		String orgId, orgParentId;
		for (int l = 0; l < array.length(); l++) {
			JSONObject orgOrPerson = array.getJSONObject(l);
			Iterator<String> itKeys = orgOrPerson.keys();
			while (itKeys.hasNext()) {
				String next = itKeys.next();
				if (next == null) {
					continue;
				}

				if (next.equals("")) {
					continue;
				}

				// keys have the form id:level:name:parentId
				String orgLevel = next.split(":")[1].toString();
				orgId = next.split(":")[0].toString();
				orgParentId = next.split(":")[3].toString();

				if (orgLevel.equals("1") && orgParentId.equals("-1")) {
					root.setText(next.split(":")[2].toString());
					root.setValue("0");
					root.setVisibility(true);

					try {
						// The key's value is the member array. A missing array, or a person
						// without "name", throws JSONException, which is caught below, so the
						// organisation keeps the people added before the failure.
						JSONArray orgOrPersonArray = orgOrPerson
								.getJSONArray(next);
						if (orgOrPersonArray != null) {
							for (int j = 0; j < orgOrPersonArray.length(); j++) {
								JSONObject personJSON = orgOrPersonArray
										.getJSONObject(j);
								String personName = personJSON
										.getString("name");
								// The result is discarded, but the call still throws when
								// "workerId" is absent, which ends the member loop for this
								// organisation.
								personJSON.getString("workerId");

								HumanNode personNode = new HumanNode();
								personNode.setText(personName);
								personNode.setValue("1");
								personNode.setParent(root);

								root.addChild(personNode);
							}
						}
					} catch (JSONException e) {
						System.out.println("111111111");

					}

					// Children sit one level below, so level "1" yields "2". The level is passed
					// as a string because levels are compared as text.
					int parentLevel = Integer.parseInt(orgLevel) + 1;
					root = getNode(str, root, root, orgId, parentLevel + "");
					// Returns at the first root found, so any later level-1 key with parent "-1"
					// is not used.
					return root;
				}
			}
		}

		return root;
	}

	/**
	 * Adds each organisation whose key has the given level and parent id under the root, attaches
	 * its people, and descends into getNode3 for the next level. lastNode comes back unchanged as
	 * the tree root, because getNode3 returns the node it is given.
	 */
	private HumanNode getNode(String str, HumanNode lastNode,
			HumanNode parentNode, String parentId, String level)
			throws JSONException {

		HumanNode root = lastNode;
		// The whole reply is parsed again on every call, so the work grows with the number of
		// matched organisations times the size of the reply.
		JSONArray array = new JSONArray(str);
		String orgId, orgParentId;
		for (int l = 0; l < array.length(); l++) {
			JSONObject orgOrPerson = array.getJSONObject(l);
			Iterator<String> itKeys = orgOrPerson.keys();
			while (itKeys.hasNext()) {
				String next = itKeys.next();
				if (next == null) {
					continue;
				}

				if (next.equals("")) {
					continue;
				}


				String orgLevel = next.split(":")[1].toString();
				orgParentId = next.split(":")[3].toString();

				if (orgLevel.equals(level) && orgParentId.equals(parentId)) {
					HumanNode son = new HumanNode();
					son.setText(next.split(":")[2].toString());
					son.setValue("0");
					son.setParent(parentNode);
					son.setVisibility(true);

					try {
						JSONArray orgOrPersonArray = orgOrPerson
								.getJSONArray(next);
						if (orgOrPersonArray != null) {
							for (int j = 0; j < orgOrPersonArray.length(); j++) {
								JSONObject personJSON = orgOrPersonArray
										.getJSONObject(j);
								String personName = personJSON
										.getString("name");
								personJSON.getString("workerId");

								HumanNode personNode = new HumanNode();
								personNode.setText(personName);
								personNode.setValue("1");
								personNode.setParent(son);

								son.addChild(personNode);
							}
						}
					} catch (JSONException e) {
						System.out.println("111111111");

					}

					// Adding to root matches what getNode3 does with parentNode, because
					// getNode(String) passes the root as both lastNode and parentNode.
					root.addChild(son);
					orgId = next.split(":")[0].toString();

					int parentLevel = Integer.parseInt(orgLevel) + 1;
					root = getNode3(str, root, son, orgId, parentLevel + "");
				}
			}
		}

		return root;
	}

	/**
	 * Uses the same matching as the level-2 search, but adds new organisations under parentNode,
	 * the organisation found one level up, then continues with getNode4.
	 */
	private HumanNode getNode3(String str, HumanNode lastNode,
			HumanNode parentNode, String parentId, String level)
			throws JSONException {

		HumanNode root = lastNode;
		JSONArray array = new JSONArray(str);
		String orgId, orgParentId;
		for (int l = 0; l < array.length(); l++) {
			JSONObject orgOrPerson = array.getJSONObject(l);
			Iterator<String> itKeys = orgOrPerson.keys();
			while (itKeys.hasNext()) {
				String next = itKeys.next();
				if (next == null) {
					continue;
				}

				if (next.equals("")) {
					continue;
				}


				String orgLevel = next.split(":")[1].toString();
				orgParentId = next.split(":")[3].toString();

				if (orgLevel.equals(level) && orgParentId.equals(parentId)) {
					HumanNode son = new HumanNode();
					son.setText(next.split(":")[2].toString());
					son.setValue("0");
					son.setParent(parentNode);
					son.setVisibility(true);

					try {
						JSONArray orgOrPersonArray = orgOrPerson
								.getJSONArray(next);
						if (orgOrPersonArray != null) {
							for (int j = 0; j < orgOrPersonArray.length(); j++) {
								JSONObject personJSON = orgOrPersonArray
										.getJSONObject(j);
								String personName = personJSON
										.getString("name");
								personJSON.getString("workerId");

								HumanNode personNode = new HumanNode();
								personNode.setText(personName);
								personNode.setValue("1");
								personNode.setParent(son);

								son.addChild(personNode);
							}
						}
					} catch (JSONException e) {
						System.out.println("111111111");

					}

					parentNode.addChild(son);
					orgId = next.split(":")[0].toString();

					int parentLevel = Integer.parseInt(orgLevel) + 1;
					root = getNode4(str, root, son, orgId, parentLevel + "");
				}
			}
		}

		return root;
	}

	/**
	 * This is the last level searched. Matching organisations and their people are added under
	 * parentNode with no further descent, so organisations deeper than level 4 never appear in the
	 * tree.
	 */
	private HumanNode getNode4(String str, HumanNode lastNode,
			HumanNode parentNode, String parentId, String level)
			throws JSONException {

		HumanNode root = lastNode;
		JSONArray array = new JSONArray(str);
		String orgParentId;
		for (int l = 0; l < array.length(); l++) {
			JSONObject orgOrPerson = array.getJSONObject(l);
			Iterator<String> itKeys = orgOrPerson.keys();
			while (itKeys.hasNext()) {
				String next = itKeys.next();
				if (next == null) {
					continue;
				}

				if (next.equals("")) {
					continue;
				}


				String orgLevel = next.split(":")[1].toString();
				orgParentId = next.split(":")[3].toString();

				if (orgLevel.equals(level) && orgParentId.equals(parentId)) {
					HumanNode son = new HumanNode();
					son.setText(next.split(":")[2].toString());
					son.setValue("0");
					son.setParent(parentNode);
					son.setVisibility(true);

					try {
						JSONArray orgOrPersonArray = orgOrPerson
								.getJSONArray(next);
						if (orgOrPersonArray != null) {
							for (int j = 0; j < orgOrPersonArray.length(); j++) {
								JSONObject personJSON = orgOrPersonArray
										.getJSONObject(j);
								String personName = personJSON
										.getString("name");
								personJSON.getString("workerId");

								HumanNode personNode = new HumanNode();
								personNode.setText(personName);
								personNode.setValue("1");
								personNode.setParent(son);

								son.addChild(personNode);
							}
						}
					} catch (JSONException e) {
						System.out.println("111111111");

					}

					parentNode.addChild(son);
				}
			}
		}

		return root;
	}

	/**
	 * Builds a tree from entries of the form title:members, and skips entries without a colon.
	 * "root" sets the root text. "children1" adds an organisation under the root; its comma list
	 * starts with the organisation name, followed by person names. For example,
	 * "children1:Sales,Ann,Bo" adds Sales (value "0") with leaves Ann and Bo (value "1").
	 * "children2" adds such an organisation under the most recent "children1" organisation, so it
	 * needs an earlier "children1" entry because lastNode starts null.
	 */
	private HumanNode getNode(String[] str) {
		HumanNode root = new HumanNode();
		HumanNode lastNode = null;
		for (int i = 0; i < str.length; i++) {
			if (str[i] == null)
				continue;

			String[] orgOrPerson = str[i].split(":");
			if (orgOrPerson.length > 0) {
				String title = orgOrPerson[0];
				if (orgOrPerson.length > 1) {
					String members = orgOrPerson[1];

					if (title.equals("root")) {
						root.setText(members);
						root.setValue("0");
						root.setVisibility(true);
						System.out.println("" + members);
					} else if (title.equals("children1")) {
						String[] orgsArray = members.split(",");
						if (orgsArray.length > 0) {
							HumanNode parentOrg = new HumanNode();
							parentOrg.setText(orgsArray[0]);
							parentOrg.setValue("0");
							parentOrg.setParent(root);
							System.out.println("" + orgsArray[0]);
							if (orgsArray.length > 1) {
								for (int j = 1; j < orgsArray.length; j++) {
									HumanNode temp = new HumanNode();
									temp.setText(orgsArray[j]);
									temp.setValue("1");
									temp.setParent(parentOrg);
									parentOrg.addChild(temp);
									System.out.println("" + orgsArray[j]);
								}
							}
							root.addChild(parentOrg);
							lastNode = parentOrg;
						}
					} else if (title.equals("children2")) {
						String[] orgsArray = members.split(",");
						if (orgsArray.length > 0) {
							HumanNode orgNode = new HumanNode();
							orgNode.setText(orgsArray[0]);
							orgNode.setValue("0");
							orgNode.setParent(lastNode);
							System.out.println("" + orgsArray[0]);
							if (orgsArray.length > 1) {
								for (int j = 1; j < orgsArray.length; j++) {
									HumanNode temp = new HumanNode();
									temp.setText(orgsArray[j]);
									temp.setValue("1");
									temp.setParent(orgNode);
									orgNode.addChild(temp);
									System.out.println("" + orgsArray[j]);
								}
							}
							lastNode.addChild(orgNode);
						}
					}

				}
			}
		}



		return root;
	}

	/**
	 * Depth-first search by text that makes each top-most node whose text equals nodeFlag visible,
	 * without descending below a match. It returns true only when the given node itself matches;
	 * matches found deeper are marked but not reported.
	 */
	private boolean populateNodeParent(HumanNode node, String nodeFlag) {
		if (node.getText().equals(nodeFlag)) {
			node.setVisibility(true);
			return true;
		} else {
			List<HumanNode> children = node.getChildren();
			for (int i = 0; i < children.size(); i++) {
				HumanNode tempNode = children.get(i);
				populateNodeParent(tempNode, nodeFlag);
			}
			return false;
		}
	}

	/**
	 * Makes each top-most node whose text equals nodeFlag visible and sets its value to nodeSrc.
	 * Children of a matching node are not visited.
	 */
	private void populateNodeLeaf(HumanNode node, String nodeFlag,
			String nodeSrc) {
		if (node.getText().equals(nodeFlag)) {
			node.setVisibility(true);
			node.setValue(nodeSrc);
		} else {
			List<HumanNode> children = node.getChildren();
			for (int i = 0; i < children.size(); i++) {
				HumanNode tempNode = children.get(i);
				populateNodeLeaf(tempNode, nodeFlag, nodeSrc);
			}
		}
	}

}
