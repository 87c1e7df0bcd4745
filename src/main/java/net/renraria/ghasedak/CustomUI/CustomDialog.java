/*
 * Builds a confirmation dialog with no title bar from a message and two button labels, drawn in
 * the type_face font asset. The views are created in onCreate, not in the constructor, so
 * messageView and both buttons stay null until the dialog is first shown. A click on either button
 * reports RESULT_YES or RESULT_NO to the DialogCallback given through setListener, then closes the
 * dialog.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DialogCallback;

public final class CustomDialog extends Dialog implements
		android.view.View.OnClickListener {
	String yesText;
	String noText;
	DialogCallback listener;
	public TextView messageView;
	String message;
	/**
	 * These result codes are passed to DialogCallback.onResult. They are public static but not
	 * final, so other code can reassign them.
	 */
	public static int RESULT_NO = 2;
	public static int RESULT_YES = 1;
	public Context context;
	public Button yesButton;
	public Button noButton;

	public CustomDialog(Context context, String message, String yesText,
			String noText) {
		super(context);
		this.context = context;
		this.message = message;
		this.yesText = yesText;
		this.noText = noText;
	}

	public final void setListener(DialogCallback listener) {
		this.listener = listener;
	}

	/**
	 * setListener must be called before a button is clicked, because listener is used without a
	 * null check. The dismiss after the switch closes the dialog for any other view id as well.
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_no:
			listener.onResult(RESULT_NO);
			dismiss();
			break;
		case R.id.btn_yes:
			listener.onResult(RESULT_YES);
			dismiss();
			break;
		}
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.custom_dialog);

		messageView = (TextView) findViewById(R.id.txt_dialog);
		messageView.setText(message);
		Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face));
		messageView.setTypeface(fontLight);

		yesButton = (Button) findViewById(R.id.btn_yes);
		yesButton.setText(yesText);
		yesButton.setOnClickListener(this);
		yesButton.setTypeface(fontLight);

		noButton = (Button) findViewById(R.id.btn_no);
		// A null noText hides the no button and leaves it without a click listener, so only
		// RESULT_YES can then be reported.
		if (noText != null) {
			noButton.setOnClickListener(this);
			noButton.setText(noText);
		} else
			noButton.setVisibility(View.GONE);
		noButton.setTypeface(fontLight);
	}
}
