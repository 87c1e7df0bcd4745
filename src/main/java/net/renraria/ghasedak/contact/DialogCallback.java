package net.renraria.ghasedak.contact;

/** Answer of CustomDialog / CustomDialogWithYes: RESULT_YES (1) or RESULT_NO (2). */
public interface DialogCallback {
	void onResult(int result);
}
