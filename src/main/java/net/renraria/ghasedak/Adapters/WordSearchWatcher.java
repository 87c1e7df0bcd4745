package net.renraria.ghasedak.Adapters;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import net.renraria.ghasedak.CustomUI.DatePickerState;

/**
 * Copies the search word typed in the word filter field into the filter state's word.
 */
final class WordSearchWatcher implements TextWatcher
{
    private final DatePickerState filter;
    private final EditText editText;

    final FilterExpandableAdapter adapter;

    WordSearchWatcher (FilterExpandableAdapter adapter, DatePickerState filter, EditText editText) {
        this.adapter = adapter;
        this.filter = filter;
        this.editText = editText;
    }


    @Override
    public final void afterTextChanged(Editable s)
    {
        this.filter.setWord(s.toString());
        // The listener is removed while the text is cleared and re-appended, as both edits would
        // call afterTextChanged again and loop. The text's marks (the cursor, the word the keyboard
        // is composing) are put back after, so typing goes on where it was.
        this.editText.removeTextChangedListener(this);

        String oldText = s.toString();
        SpannableString marks = new SpannableString(oldText);
        TextUtils.copySpansFrom(s, 0, s.length(), null, marks, 0);
        s.clear();
        s.append(oldText);
        TextUtils.copySpansFrom(marks, 0, marks.length(), null, s, 0);

        this.editText.addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start,
            int before, int count) {}
}
