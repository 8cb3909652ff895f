package com.bridavio.mobile.dcm.vehicle.adapter;

/**
 * 车辆选择列表的子项：一辆车，按所属组织分组
 */
public class TypeListItem {

	private String id;

	private String type;

	private String plate;

	private String driver;

	/**
	 * 是否被选中（TypeGroup、TypeELAdapter直接读写）
	 */
	public boolean checked;

	public TypeListItem(String id, String type, String plate, String driver, boolean checked) {
		this.id = id;
		this.type = type;
		this.plate = plate;
		this.driver = driver;
		this.checked = checked;
	}

	/**
	 * 车牌号，列表中显示并作为选中结果
	 */
	public String getPlate() {
		return plate;
	}
}
