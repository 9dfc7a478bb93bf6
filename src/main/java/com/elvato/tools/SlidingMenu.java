package com.elvato.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Holds the centre view at the screen's width with the filter panel to its right; showScreen
 * scrolls the panel into sight.
 */
public class SlidingMenu extends HorizontalScrollView {
	private LinearLayout container;
	private int screenWidth;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		// The scroll view holds one direct child, so both views go into this row.
		addView(container);
	}

	/**
	 * Must be called before setCenterView, or the centre view is laid out 0 pixels wide.
	 */
	public void setAlignScreenWidth(int width) {
		screenWidth = width;
	}

	public void setCenterView(View view) {
		// Index 0 keeps the centre view on the left, even if the panel is added first.
		container.addView(view, 0, new LinearLayout.LayoutParams(screenWidth,
				LayoutParams.MATCH_PARENT));
	}

	public void setScreenView(View view) {
		container.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void showScreen() {
		// Scrolling by one screen width puts the panel's left edge at the screen's left edge.
		smoothScrollTo(screenWidth, 0);
	}
}
