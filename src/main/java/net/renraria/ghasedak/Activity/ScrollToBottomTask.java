/*
 * Scrolls SMSActivity's message list to its last row by selecting position count minus one.
 */
package net.renraria.ghasedak.Activity;

final class ScrollToBottomTask implements Runnable {
    final SMSActivity activity;

    ScrollToBottomTask(SMSActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }

}
