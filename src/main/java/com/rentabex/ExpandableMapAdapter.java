/*
 * Shows a list of groups, each with its own child rows, in an expandable list, taking group data
 * as a List of Maps and child data as a parallel List of Lists of Maps. Each Map value is copied
 * into the TextView whose id sits at the same index as its key, and the text is colored by its
 * leading sign. A group's layout is chosen by its expanded state and a child's by whether it is
 * the last in its group, but only when a new view is inflated; a recycled view keeps the layout it
 * was built with.
 */
package com.rentabex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ExpandableMapAdapter extends BaseExpandableListAdapter {

	/**
	 * Key childFrom[i] is written into the view with id childTo[i]; bindViews loops over the to
	 * array, so each from array must be at least as long as its to array.
	 */
	private String[] childFrom;
	private int[] childTo;
	private String[] groupFrom;
	private int[] groupTo;
	/**
	 * One entry per group, in the same order as groups; each entry is a List of Maps, one Map per
	 * child row.
	 */
	private List children;
	private List groups;
	private int childLayout;
	/**
	 * Used for the child for which getChildView is told isLastChild is true.
	 */
	private int childLayoutSelected;   
	private int groupLayoutExpanded;
	private int groupLayoutCollapsed;
  	private LayoutInflater inflater;
  	/**
  	 * Remembers the first text color seen on each TextView so it can be put back when the view is
  	 * reused; weak keys let entries disappear once a view is no longer held elsewhere.
  	 */
  	private final Map<TextView, ColorStateList> defaultColors = new WeakHashMap<TextView, ColorStateList>();
  	
    public ExpandableMapAdapter(
            Context context,
            List groups,
            int groupLayout,
            String[] groupFrom,
            int[] groupTo,
            List children,
            int childLayout,
            String[] childFrom,
            int[] childTo) {
        // Uses the same layout for both group states and for both kinds of child.
        this(context, groups, 
                groupLayout, groupLayout,
                groupFrom, groupTo,
                children, 
                childLayout, childLayout,
                childFrom, childTo);

    }
       	  
	public ExpandableMapAdapter(
			Context context, 
			List groups,
			int groupLayoutExpanded,
			int groupLayoutCollapsed,
			String[] groupFrom, 
			int[] groupTo,
			List children,
			int childLayout,
			int childLayoutSelected,
			String[] childFrom,
			int[] childTo
	) {
		 this.groups = groups;
		 this.groupLayoutExpanded = groupLayoutExpanded;
		 this.groupLayoutCollapsed = groupLayoutCollapsed;
		 this.groupFrom = groupFrom;
		 this.groupTo = groupTo;
		 this.children = children;
		 this.childLayout = childLayout;
		 this.childLayoutSelected = childLayoutSelected;
		 this.childFrom = childFrom;
		 this.childTo = childTo;
		 inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }
	  
	  public Object getChild(int groupPosition, int childPosition) {
		    return ((List)children.get(groupPosition)).get(childPosition);
	  }
	  
	  /**
	   * Ids are plain positions, so hasStableIds reports them as not stable.
	   */
	  public long getChildId(int groupPosition, int childPosition) {
		    return childPosition;
	  }
	  
	  public View getChildView(int groupPosition, int childPosition,
		      boolean isLastChild, View convertView, ViewGroup parent) {
		    View v;
		    if (convertView == null) {
		      // isLastChild is passed as the selected flag, so the last child in a group gets
		      // childLayoutSelected.
		      v = newChildView(isLastChild, parent);
		    } else {
		      v = convertView;
		    }
		    Map data = (Map)((List)children.get(groupPosition)).get(childPosition);
		    bindViews(v, data, childFrom, childTo);
		    return v;
	  }
	  
	  public int getChildrenCount(int groupPosition) {
		    return ((List)children.get(groupPosition)).size();
	  }
	  
	  public Object getGroup(int groupPosition) {
		    return groups.get(groupPosition);
	  }
		  
	  public int getGroupCount() {
		    return groups.size();
	  }
		  
	  public long getGroupId(int groupPosition) {
		    return groupPosition;
	  }
		  
	  public View getGroupView(int groupPosition, boolean isExpanded,
		      View convertView, ViewGroup parent) {
		    View v;
		    if (convertView == null) {
		      v = newGroupView(isExpanded, parent);
		    } else {
		      v = convertView;
		    }
		    Map data = (Map)groups.get(groupPosition);
		    bindViews(v, data, groupFrom, groupTo);
		    return v;
	  }

	  public boolean hasStableIds() {
		    return false;
	  }

	  public boolean isChildSelectable(int groupPosition, int childPosition) {
		    return true;
	  }
	  
	  private void bindViews(View view, Map data, String[] from, int[] to) {
		    int len = to.length;

		    for (int i=0; i<len; i++) {
		      // Ids not found in the layout are skipped, so one pair of arrays can serve layouts
		      // that lack some of the views.
		      TextView v = (TextView)view.findViewById(to[i]);
		      if(v != null) {
		    	  v.setText((String) data.get(from[i]));
		    	  String fval = (String) data.get(from[i]);
		    	  // Text starting with "-" turns red and text starting with "+" gets the fixed
		    	  // color below. Any other text gets the view's original color back.
		    	  ColorStateList defaultColor = defaultColors.get(v);
		    	  // Captured before this method changes any color, so the stored value is the
		    	  // layout's own color and not a red or green left over from earlier data.
		    	  if (defaultColor == null) {
		    		  defaultColor = v.getTextColors();
		    		  defaultColors.put(v, defaultColor);
		    	  }
		    	  // Resetting first matters for recycled views: a view that showed "-1.5" and now
		    	  // shows "0.0" would otherwise stay red. For example "-1.5" ends red, "+2.0" ends
		    	  // with the fixed color, and "0.0" keeps the default.
		    	  v.setTextColor(defaultColor);
		    	  if (fval.startsWith("-")) {
		    		  v.setTextColor(Color.RED);
		    	  }
		    	  
		    	  if (fval.startsWith("+")) {
		    		  v.setTextColor(-16217592);
		    	  }
		      }
		    }
	  }
	  
	  public View newChildView(boolean isSelected, ViewGroup parent) {
		    // Chooses between the two child layouts from the flag; for example, in a group of
		    // three children only the third uses childLayoutSelected.
		    int resource = isSelected ? childLayoutSelected : childLayout;
		    return inflater.inflate(resource, parent, false);
	  }
	  
	  public View newGroupView(boolean isExpanded, ViewGroup parent) {
		    // Collapsed and expanded groups can use different layouts, such as different indicator
		    // images.
		    int resource = isExpanded ? groupLayoutExpanded : groupLayoutCollapsed;
		    return inflater.inflate(resource, parent, false);
	  } 
}
