/*
 * Plain data holder that pairs a start and an end CustomizeDatePicker with search-related values:
 * a value, a word, a label, a hint, a count, and sender/receiver flags. It holds no logic or
 * validation, and nothing ties one field to another. Each field is written and read only through
 * its own accessor. Until set, fields keep Java defaults (0, false, null).
 */
package net.renraria.ghasedak.CustomUI;

/**
 * Holds state data for a pair of custom date pickers
 */
public final class DatePickerState {
    /**
     * index has a setter but no getter, so once written it cannot be read back through this class.
     */
    private int index;
    private int count;
    private String value;
    private boolean senderChecked;
    private String label;
    private String word;
    private String hint;
    private boolean receiverChecked;
    /**
     * The pickers are stored by reference as given, so changes made through the picker are seen by
     * anyone holding this state.
     */
    private CustomizeDatePicker startPicker;
    private CustomizeDatePicker endPicker;

    public final int getCount() {
        return count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setStartPicker(CustomizeDatePicker picker) {
        startPicker = picker;
    }

    public final void setSenderChecked(boolean senderChecked) {
        this.senderChecked = senderChecked;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final void setEndPicker(CustomizeDatePicker picker) {
        endPicker = picker;
    }

    public final void setReceiverChecked(boolean receiverChecked) {
        this.receiverChecked = receiverChecked;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isSenderChecked() {
        return this.senderChecked;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final boolean isReceiverChecked() {
        return this.receiverChecked;
    }

    public final String getWord() {
        return this.word;
    }

    public final CustomizeDatePicker getStartPicker() {
        return startPicker;
    }

    public final CustomizeDatePicker getEndPicker() {
        return endPicker;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getHint() {
        return this.hint;
    }
}
