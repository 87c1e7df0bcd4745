/*
 * Click listener for one child checkbox in ServiceExpandableAdapter; it copies the box's checked
 * state into the AttachmentInfo at its group and child position in the adapter's children lists,
 * so the selection lives in the model.
 */
package net.renraria.ghasedak.Adapters;

import android.view.View;

import java.util.ArrayList;

import net.renraria.ghasedak.model.AttachmentInfo;

final class CheckToggleListener implements android.view.View.OnClickListener {
  final ServiceExpandableAdapter adapter;
  private final int groupPosition;
  private final int childPosition;

  CheckToggleListener(ServiceExpandableAdapter adapter, int groupPosition, int childPosition) {
    this.adapter = adapter;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
  }

  public final void onClick(View view) {
    // The clicked box has already toggled, so its state is the new selection.
    ((AttachmentInfo) ((ArrayList) adapter.children.get(groupPosition)).get(childPosition)).setSelected(((android.widget.CheckBox) view).isChecked());
  }
}
