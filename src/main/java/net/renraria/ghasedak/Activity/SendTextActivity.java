/*
 * Shows a form for writing a text post to a hall, with a hall spinner preselected from the
 * intent's spinner position. onCreate only sets up the views, the font, the localized button label
 * and the listeners. Sending, reacting to text changes and closing are done by the three listener
 * objects it registers, each given this activity.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.web.StringLocalizer;

public class SendTextActivity extends Activity {

    // Variables
    EditText postInput;
    Button sendButton;
    Spinner subjectSpinner;
    StringSpinnerAdapter subjectAdapter;
    int subjectPosition;

    // Constant values
    String unavailableResult = "result_network_is_not_available";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_send_text_talar);

	// Components
	postInput = (EditText) findViewById(R.id.edt_post);
	sendButton = (Button) findViewById(R.id.btn_send_post);
	subjectSpinner = (Spinner) findViewById(R.id.spnr_subject);

	sendButton.setText(StringLocalizer.getLocalizedString(this,
		R.string.btn_send));

	// getExtras() must be non-null; a missing position yields 0, the first hall.
	subjectPosition = getIntent().getExtras().getInt(
		getString(R.string.bndl_spinner_position));

	// Fonts
	final Typeface typeFace = Typeface.createFromAsset(getAssets(),
		getString(R.string.type_face));
	// The same asset typeface is applied to both the input and the button.
	postInput.setTypeface(typeFace);
	sendButton.setTypeface(typeFace);

	// The hall names come from ChatUtils.listHalls. The selection is applied after the adapter is
	// set, because setSelection indexes into the adapter's items.
	subjectAdapter = new StringSpinnerAdapter(this,
		ChatUtils.listHalls(this));
	subjectAdapter.setDropDownViewResource(R.layout.layout_textview);
	subjectAdapter.notifyDataSetChanged();
	subjectSpinner.setAdapter(subjectAdapter);
	subjectSpinner.setSelection(subjectPosition);

	// Listeners
	sendButton.setOnClickListener(new SendTextButtonListener(this));
	// The watcher is given this activity, so it can react to the post text as it is typed.
	postInput.addTextChangedListener(new SendTextWatcher(this));
	ImageView close = (ImageView) findViewById(R.id.img_back_hall);
	close.setOnClickListener(new SendTextCloseListener(this));
    }

}
