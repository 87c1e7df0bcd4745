/*
 * Filters the expandable service list when the fragment's all-services checkbox changes. When
 * checked, it rebuilds the list from only the selected products and the groups that contain them.
 * When unchecked, it restores the full groupProducts and subjectGroups built by ServiceDataTask.
 * Both paths hide the flat list and install a new adapter on the expandable list.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;

import net.renraria.ghasedak.Adapters.ServiceExpandableAdapter;
import net.renraria.ghasedak.model.AttachmentInfo;

final class FilterCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    FilterCheckedListener(ServiceDataTask task) {
        owner = task;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Example: groups [A, B, C] with products [[a1 selected, a2], [b1], [c1 selected]] give
        // selectedGroups [[a1], [c1]] and ovzList [A, C].
        if (isChecked) {
            ArrayList selectedGroups = new ArrayList();
            ArrayList ovzList = new ArrayList();

            int i = 0;
            int j = 0;
            // This assumes groupProducts holds one entry per entry in subjectGroups, as built in the
            // daily SMS branch.
            while (i < owner.fragment.subjectGroups.size()) {
                ArrayList selectedItems = new ArrayList();
                boolean hasSelected = false;
                for (j = 0; j < ((ArrayList<AttachmentInfo>) owner.fragment.groupProducts.get(i)).size(); j++) {
                    if (((ArrayList<AttachmentInfo>) owner.fragment.groupProducts.get(i)).get(j).isSelected()) {
                        selectedItems.add(((ArrayList<AttachmentInfo>) owner.fragment.groupProducts.get(i)).get(j));
                        hasSelected = true;
                    }
                }

                // Both checks test the same condition, a group having at least one selected
                // product. This keeps selectedGroups and ovzList the same length and in matching
                // order, so index i of one belongs to index i of the other.
                if (selectedItems.size() != 0) {
                    selectedGroups.add(selectedItems);
                }

                if (hasSelected) {
                    ovzList.add(owner.fragment.subjectGroups.get(i));
                }
                ++i;
            }

            ServiceExpandableAdapter oldAdapter = new ServiceExpandableAdapter(owner.fragment.getActivity(), selectedGroups, ovzList);
            owner.fragment.allServicesList.setVisibility(View.INVISIBLE);
            owner.fragment.expandableServiceList.setAdapter(oldAdapter);
        } else {
            // Unchecking hands over the fragment's complete lists, so every group comes back,
            // including groups with no products.
            ServiceExpandableAdapter adapter = new ServiceExpandableAdapter(owner.fragment.getActivity(), owner.fragment.groupProducts, owner.fragment.subjectGroups);
            owner.fragment.allServicesList.setVisibility(View.INVISIBLE);
            owner.fragment.expandableServiceList.setAdapter(adapter);
        }
    }

    final ServiceDataTask owner;
}
