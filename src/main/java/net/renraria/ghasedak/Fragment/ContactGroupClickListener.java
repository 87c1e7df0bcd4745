/*
 * Group-click handler for the restore screen's contact panel. A click on an open group closes it.
 * A click on a closed group first collapses the same position in the date and word panels, so only
 * one filter panel is open at a time.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class ContactGroupClickListener implements ExpandableListView.OnGroupClickListener {
        
        final RestoreFragment fragment;
        
        ContactGroupClickListener(RestoreFragment restoreFragment)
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
            fragment.dateList.collapseGroup(groupPosition);
            fragment.wordList.collapseGroup(groupPosition);
            listView.expandGroup(groupPosition);
          }
          // Returning true marks the click as handled, so the list's own expand or collapse does
          // not also run.
          return true;
        }
      }
