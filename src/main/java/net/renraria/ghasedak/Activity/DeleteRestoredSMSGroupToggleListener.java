package net.renraria.ghasedak.Activity;

import android.widget.CompoundButton;

/**
 * Handles the "Select All" toggle on the delete groups screen; selects or
 * deselects all groups depending on the new state.
 */
final class DeleteRestoredSMSGroupToggleListener implements CompoundButton.OnCheckedChangeListener {
   final DeleteRestoredSMSGroup owner;

   DeleteRestoredSMSGroupToggleListener(DeleteRestoredSMSGroup owner) {
      this.owner = owner;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Checking the box selects every group and unchecking clears every selection, so the toggle
      // never leaves a partial selection behind.
      if(isChecked) {
         DeleteRestoredSMSGroup.selectAll(this.owner);
      } else {
         DeleteRestoredSMSGroup.deselectAll(this.owner);
      }
   }
}
