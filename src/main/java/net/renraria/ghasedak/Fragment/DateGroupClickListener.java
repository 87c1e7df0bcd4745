/*
 * Group-click handler for the restore screen's date panel. A click closes an open group, or
 * collapses the same position in the contact and word panels before expanding this one.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class DateGroupClickListener implements ExpandableListView.OnGroupClickListener {
    
    final RestoreFragment fragment;
    
    DateGroupClickListener(RestoreFragment restoreFragment)
    {
    fragment = restoreFragment;
    }
    
    @Override
    public final boolean onGroupClick(ExpandableListView listView,View view,int groupPosition,long id)
    {
      if(listView.isGroupExpanded(groupPosition))
        listView.collapseGroup(groupPosition);
      else
      {
        fragment.contactList.collapseGroup(groupPosition);
        fragment.wordList.collapseGroup(groupPosition);
        listView.expandGroup(groupPosition);
      }
      // Returning true stops the list's default toggle, which would otherwise undo the expand or
      // collapse done here.
      return true;
    }
  }
