/*
 * Opens SMSCategorisedActivity for a tapped group row. The StatusInfo at the tapped position is
 * read from the list's adapter. Its code is passed as an int extra under the key from
 * bndl_sms_category_id, so the started activity has to read that key as an int.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.Activity.SMSCategorisedActivity;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.StatusInfo;

final class GroupsItemClickListener implements AdapterView.OnItemClickListener {
    final GroupsFragment fragment;

        GroupsItemClickListener(GroupsFragment fragment) {

            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            StatusInfo statusInfo = (StatusInfo) this.fragment.listView.getAdapter().getItem(position);
            int Category_id = statusInfo.getCode();

            Intent smsIntent = new Intent();
            smsIntent.setClass(this.fragment.getActivity(), SMSCategorisedActivity.class);
            smsIntent.putExtra(this.fragment.getString(R.string.bndl_sms_category_id), Category_id);
            this.fragment.startActivity(smsIntent);
        }
    }
