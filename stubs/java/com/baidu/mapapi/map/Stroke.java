// Stand-in for the Baidu map SDK class Stroke: an outline width and colour.
package com.baidu.mapapi.map;

public class Stroke {

	final int strokeWidth;
	final int color;

	public Stroke(int width, int color) {
		this.strokeWidth = width;
		this.color = color;
	}
}
