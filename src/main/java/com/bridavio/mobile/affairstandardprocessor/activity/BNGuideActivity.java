package com.bridavio.mobile.affairstandardprocessor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bridavio.mobile.affairstandardprocessor.R;

/**
 * 导航诱导页面：算路成功后（onJumpToNavigator）由事件信息页面打开，携带起点 ROUTE_PLAN_NODE。
 * 打开期间登记在 SPEventInforActivity.activityList 中，不会再打开第二个诱导页面。
 */
public class BNGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPEventInforActivity.activityList.add(this);
		setTitle("导航");
		setContentView(R.layout.sp_bn_guide);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras()
				.getSerializable(SPEventInforActivity.ROUTE_PLAN_NODE);
		TextView text = (TextView) findViewById(R.id.bn_guide_text);
		text.setText("导航起点：" + node.getLongitude() + "，" + node.getLatitude());
	}

	@Override
	protected void onDestroy() {
		SPEventInforActivity.activityList.remove(this);
		super.onDestroy();
	}
}
