/*
 * Styles a level badge TextView from a level number: it picks a left-to-right gradient, an
 * optional stroke and a text color from the level's range, then writes the congratulation text and
 * applies the background. The ranges are tested in ascending order, so the first upper bound
 * greater than levelNum wins. Any exception, such as a ClassCastException when the background is
 * not a GradientDrawable or a NullPointerException when there is none, is logged and swallowed,
 * and whatever styling was already applied stays.
 */
package cn.torvalor.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import com.socks.library.KLog;

public class LevelViewStyler {

	/**
	 * 按等级区间（10、30、50、70、90、110、140、180、230、270）设置背景渐变色、描边和文字颜色
	 */
	public static void updateLevelView(final TextView tv, final int levelNum) {
		try {
			// White is the default text color; only the three highest ranges override it further
			// down.
			tv.setTextColor(Color.WHITE);

			// mutate() gives this view its own drawable state, so changing colors here does not
			// change other views that share the same background resource.
			GradientDrawable shape = (GradientDrawable) tv.getBackground().mutate();
			// Clears any stroke left from an earlier call on the same view, since a view restyled
			// from a high level to a low one would otherwise keep its border.
			shape.setStroke(0, Color.TRANSPARENT);
			// Example: levelNum 45 fails the <10 and <30 tests and matches <50; zero and negative
			// levels land in this first branch.
			if (levelNum < 10) {

				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#11CC82");
				int endColor = Color.parseColor("#60F392");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 30) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#08B7E2");
				int endColor = Color.parseColor("#34D7E3");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 50) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#FF50AA");
				int endColor = Color.parseColor("#FE84BF");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 70) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#BD5DFF");
				int endColor = Color.parseColor("#CD87FF");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 90) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#5B7DFF");
				int endColor = Color.parseColor("#8DB4FF");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 110) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#FF9631");
				int endColor = Color.parseColor("#F8B953");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 140) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#FD4A2D");
				int endColor = Color.parseColor("#FF7948");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 180) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				int startColor = Color.parseColor("#AE2DFD");
				int endColor = Color.parseColor("#FF48F8");
				shape.setColors(new int[]{startColor, endColor});

			} else if (levelNum < 230) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
	            int lineColor = Color.parseColor("#FFD53F");
	            // Only these top three branches set a visible stroke; the lower branches keep the
	            // cleared one.
	            shape.setStroke(StringUtils.dip2Pixel(1.0F), lineColor);
				int startColor = Color.parseColor("#FA3C00");
				int endColor = Color.parseColor("#FF8A1E");
				shape.setColors(new int[]{startColor, endColor});

				tv.setTextColor(Color.parseColor("#FFFB58"));

			} else if (levelNum < 270) {
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
	            int lineColor = Color.parseColor("#FBD674");
	            shape.setStroke(StringUtils.dip2Pixel(1.0F), lineColor);
				int startColor = Color.parseColor("#1B044C");
				int midColor = Color.parseColor("#630B8C");
				int endColor = Color.parseColor("#150041");
				// With three colors the stops are spread evenly, so midColor sits at the
				// horizontal center and the two ends take startColor and endColor.
				shape.setColors(new int[]{startColor, midColor, endColor});

				tv.setTextColor(Color.parseColor("#FBD674"));

			} else {
				// Catches every level from 270 upward, including very large values, so no level is
				// left without a style.
				shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
	            int lineColor = Color.parseColor("#FBD674");
	            shape.setStroke(StringUtils.dip2Pixel(1.0F), lineColor);
				int startColor = Color.parseColor("#000000");
				int midColor = Color.parseColor("#4C3C1B");
				int endColor = Color.parseColor("#000000");
				shape.setColors(new int[]{startColor, midColor, endColor});

				tv.setTextColor(Color.parseColor("#FBD674"));

			}

			// The text is the same for every range and only the number changes, e.g. level 120
			// yields "Lv.120".
			tv.setText("恭喜您财富等级升级至 Lv." + levelNum);
			tv.setBackground(shape);

		} catch (Exception e) {
			// Only the message is logged and nothing is rethrown, so callers never learn that
			// styling failed.
			KLog.e(e.getMessage());
		}
	}


}
