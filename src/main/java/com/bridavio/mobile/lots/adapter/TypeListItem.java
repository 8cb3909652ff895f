package com.bridavio.mobile.lots.adapter;

/**
 * 人员选择列表的子项：一个人员，按所属部门分组
 */
public class TypeListItem {

	private String id;

	private String name;

	private String orgName;

	/**
	 * 是否被选中（TypeGroup、TypeELAdapter直接读写）
	 */
	public boolean checked;

	public TypeListItem(String id, String name, String orgName, boolean checked) {
		this.id = id;
		this.name = name;
		this.orgName = orgName;
		this.checked = checked;
	}

	/**
	 * 车辆：车牌号作为显示和选中的名称
	 */
	public TypeListItem(String id, String type, String plate, String driver, boolean checked) {
		this(id, plate, null, checked);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
