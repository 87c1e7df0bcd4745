/*
 * A LinearLayout that is itself Checkable and copies its state onto every Checkable view nested
 * inside it. After inflation it walks its subtree once and records those views. setChecked and
 * toggle then change the stored flag and each recorded view together.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableLinearLayout extends LinearLayout implements
		Checkable {
	private boolean checked;
	private List<Checkable> checkables;

	public CheckableLinearLayout(Context context, int unused) {
		super(context);
		initState();
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	private void initState() {
		checked = false;
		checkables = new ArrayList<Checkable>(5);
	}

	/**
	 * Depth-first recursion. A view that is both Checkable and a ViewGroup is recorded and also
	 * searched for nested Checkables.
	 */
	private void collectCheckables(View v) {
		if (v instanceof Checkable) {
			checkables.add((Checkable) v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;

			for (int i = 0, j = vg.getChildCount(); i < j; ++i) {
				collectCheckables(vg.getChildAt(i));
			}
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only views present when inflation finishes are collected, so children added later are not
	 * kept in step. A layout built with a constructor and never inflated from XML has no recorded
	 * views.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		for (int i = 0, j = getChildCount(); i < j; ++i) {
			collectCheckables(getChildAt(i));
		}
	}

	@Override
	public void setChecked(final boolean b) {
		checked = b;

		for (Checkable c : checkables) {
			c.setChecked(b);
		}
	}

	/**
	 * Each child is toggled rather than set, so a child whose state already differed from this
	 * layout's stays different.
	 */
	@Override
	public void toggle() {
		checked = !checked;

		for (Checkable c : checkables) {
			c.toggle();
		}
	}
}
