/*
 * Group-click handler for the restore screen's word panel. A click closes an open group, or
 * collapses the same position in the date and contact panels and then expands this one, so at most
 * one panel is open.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class WordGroupClickListener implements ExpandableListView.OnGroupClickListener {
            
            final RestoreFragment fragment;
            
            WordGroupClickListener(RestoreFragment restoreFragment)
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
                fragment.contactList.collapseGroup(groupPosition);
                listView.expandGroup(groupPosition);
              }
              // Returning true tells the list the click is consumed, so its default toggle does
              // not reverse the change made here.
              return true;
            }
          }
