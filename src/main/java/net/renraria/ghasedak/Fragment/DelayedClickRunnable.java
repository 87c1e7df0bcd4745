/*
 * Runs on the tab's handler after the 100 ms delay and simulates a click on the add-to-group
 * spinner so it opens.
 */
package net.renraria.ghasedak.Fragment;

 final class DelayedClickRunnable implements Runnable {
    final ContactsTabDelayedClickTask owner;

     DelayedClickRunnable(ContactsTabDelayedClickTask task) {
                 owner = task;
         }

  @Override
    public final void run() {
                 this.owner.tab.addToGroupSpinner.performClick();
           }

 }
