/*
 * Posts a DelayedClickRunnable on the tab's handler, so the add-to-group spinner is clicked 100
 * milliseconds after this task runs.
 */
package net.renraria.ghasedak.Fragment;

final class ContactsTabDelayedClickTask implements Runnable {
    final  GhasedakContactsTab tab;

      ContactsTabDelayedClickTask( GhasedakContactsTab tab) {

          this.tab = tab;
      }

    @Override
    public final void run() {
        tab.handler.postDelayed(new DelayedClickRunnable(this), 100L);
    }
}
