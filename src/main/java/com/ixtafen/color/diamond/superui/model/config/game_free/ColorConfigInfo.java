/*
 * Holds a list of colour entries, each with its colour strings and background entries, added one
 * at a time through add.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.util.ArrayList;
import java.util.List;

public class ColorConfigInfo {
	public int version = 1;
	private List<Color> colorList = new ArrayList<>();

	public List<Color> values() {
		return colorList;
	}

	public void add(Color info) {
		this.colorList.add(info);
	}

	/**
	 * These are non-static inner classes, so creating one needs an enclosing ColorConfigInfo
	 * instance.
	 */
	public class Color {
		public int id;
		public int bgSize;
		public int colorSize;
		public String[] colors;
		public List<Background> backgrounds;

		public Color() {
			this.backgrounds = new ArrayList<>();
		}
	}

	public class Background {
		public int type;
		public String color;
		public String head;
		public String foot;
	}

}
