/*
 * Backs a two-level expandable list of billable items. Each group row shows a name and a subtotal,
 * and each child row shows a label, an amount in yuan and a checkbox. Tapping a child row or its
 * checkbox flips that child's "check" flag between "0" and "1" and adjusts the running total
 * zongjia. It then rewrites group subtotals into each group's "time" entry and reports the results
 * through WuYeJFActivity.setValue and setValue_title. The caller's lists are edited in place and
 * then notifyDataSetChanged rebinds the views, so the context passed in must be a WuYeJFActivity
 * for the casts in the click handlers to succeed.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.obtevel.yysh.act.WuYeJFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wutejiaofei_adaper extends BaseExpandableListAdapter {

	/**
	 * Group rows, one map per group holding "name" and "time"; "time" starts as whatever the
	 * caller supplies and is replaced by a Float subtotal of checked children after a click.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Points at whichever inner child list was last edited, so setting an entry through it changes
	 * list_value itself.
	 */
	private List<Map<String, Object>> list_view = new ArrayList<Map<String, Object>>();
	/**
	 * Child rows indexed as list_value.get(group).get(child); each map needs non-null "name_view",
	 * "yuan", "roomcode", "id" and "check" values, since every read calls toString on them.
	 */
	private List<List<Map<String, Object>>> list_value = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Running total of checked amounts, seeded by the caller and pushed to the activity after each
	 * click.
	 */
	private double zongjia=0;
	/**
	 * After a check-on click the loop leaves this at list.size() - 1.
	 */
	int tag_num = 0;
	private Context mContext;
	private ViewHolder vholder;

	/**
	 * Keeps references to the caller's lists rather than copies, so the click handlers' edits are
	 * visible to the caller.
	 */
	public Wutejiaofei_adaper(Context mContext,
			List<Map<String, Object>> list,List<List<Map<String, Object>>> list_value,double zongjia) {
		this.mContext = mContext;
		this.list = list;
		this.list_value = list_value;
		this.zongjia = zongjia;
	}

	/**
	 * 重写的函数
	 */
	public int getGroupCount() {
		// Group count follows list, so list_value must have at least as many inner lists or
		// getChildrenCount goes out of range.
		return this.list.size();
	}

	public int getChildrenCount(int groupPosition) {
		return this.list_value.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which hasStableIds declares stable.
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		vholder = new ViewHolder();
		// Both branches set the name and time text; a recycled view is only looked up again, not
		// re-inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.group_item, null);
			vholder.imageView = (ImageView) convertView
					.findViewById(R.id.groupImage);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.group_id);
			TextView textView = (TextView) convertView
					.findViewById(R.id.groupText);
			TextView textView_time = (TextView) convertView
					.findViewById(R.id.groupText_time);
			// Once a click has rewritten the group, this text shows its subtotal, e.g. "30.0".
			textView.setText(this.list.get(groupPosition).get("name")
					.toString());
			textView_time.setText(this.list.get(groupPosition).get("time")
					.toString());
		} else {
			TextView textView = (TextView) convertView
					.findViewById(R.id.groupText);
			TextView textView_time = (TextView) convertView
					.findViewById(R.id.groupText_time);
			textView.setText(this.list.get(groupPosition).get("name")
					.toString());
			textView_time.setText(this.list.get(groupPosition).get("time")
					.toString());
		}
		return convertView;
	}

	/**
	 * Hold the position most recently bound by getChildView.
	 */
	int groupPosition_c;
	int childPosition_c;
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		groupPosition_c = groupPosition;
		childPosition_c = childPosition;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.child_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.childText);
			TextView textView_yuan = (TextView) convertView
					.findViewById(R.id.childText_yuan);
			//imageView
			ImageView img = (ImageView) convertView
					.findViewById(R.id.img);
			CheckBox checkBox  = (CheckBox)convertView.findViewById(R.id.child_cb);
			//点击空间
			RelativeLayout relayout = (RelativeLayout)convertView.findViewById(R.id.child_re);
			// Alternating backgrounds by child index: 0, 2, 4 get wyjf_item_h and 1, 3 get
			// wyjf_item_w; set on every bind because a recycled view may carry the other one.
			if(childPosition%2 ==0){
				//偶数
				relayout.setBackgroundResource(R.drawable.wyjf_item_h);
			}else{
				//奇数
				relayout.setBackgroundResource(R.drawable.wyjf_item_w);
			}
			// Listeners are attached on every bind with the positions captured as finals, so a
			// recycled row acts on the child it now shows.
			relayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Check-on path: replaces the child map with a copy of its four data fields
					// plus "check" set to "1" (any other keys are dropped), then adds its amount
					// to zongjia.
					if(list_value.get(groupPosition).get(childPosition).get("check").toString().equals("0")){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name_view", list_value.get(groupPosition).get(childPosition).get("name_view").toString());
						map.put("yuan", list_value.get(groupPosition).get(childPosition).get("yuan").toString());
						map.put("roomcode", list_value.get(groupPosition).get(childPosition).get("roomcode").toString());
						map.put("id", list_value.get(groupPosition).get(childPosition).get("id").toString());
						map.put("check", "1");
						list_view = list_value.get(groupPosition);
						list_view.set(childPosition, map);
						zongjia=zongjia+Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
						((WuYeJFActivity) mContext).setValue(zongjia);
						// Recomputes every group's subtotal from scratch as the sum of "yuan" over
						// children whose check is "1". Example: group 0 with children 30 and 20
						// and only the first checked gives 30.0, stored as a Float under "time" in
						// a fresh map that replaces the group entry.
						for(int i=0;i<list.size();i++){
							Map<String, Object> map2 = new HashMap<String, Object>();
							double value_title = 0;
							for(int t=0;t<list_value.get(i).size();t++){
								String check = list_value.get(i).get(t).get("check").toString();
								double temp_yuan = Double.valueOf(list_value.get(i).get(t).get("yuan").toString());
								if(check.equals("1")){
									value_title = value_title + temp_yuan;
								}
							}
						    	map2.put("name", list.get(i).get("name"));
						    	map2.put("time", Float.parseFloat
								(String.valueOf(value_title)));
								// Removing and re-adding at index i keeps the group order
								// unchanged.
								list.remove(i);
								list.add(i, map2);
								tag_num = i;
						}
						((WuYeJFActivity) mContext).setValue_title(list, list_value, zongjia, groupPosition);
						notifyDataSetChanged();
						// Returning here skips the check-off path below.
						return;
					}
					// Check-off path: clears the flag and subtracts the amount from zongjia only
					// while zongjia is above zero. It lowers only the clicked group's "time" by
					// that amount, e.g. 30.0 - 30 = 0.0, instead of recomputing all groups.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name_view", list_value.get(groupPosition).get(childPosition).get("name_view").toString());
					map.put("yuan", list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					map.put("roomcode", list_value.get(groupPosition).get(childPosition).get("roomcode").toString());
					map.put("id", list_value.get(groupPosition).get(childPosition).get("id").toString());
					map.put("check", "0");
					list_view = list_value.get(groupPosition);
					list_view.set(childPosition, map);
					notifyDataSetChanged();
					if(zongjia>0)
					zongjia=zongjia-Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					((WuYeJFActivity) mContext).setValue(zongjia);
					Map<String, Object> map2 = new HashMap<String, Object>();
					// Requires "time" to parse as a number, otherwise Double.valueOf throws
					// NumberFormatException; check-on clicks store a Float there.
					double nowvalue = Double.valueOf(list.get(groupPosition).get("time").toString());
					double delvalue = Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					nowvalue=nowvalue-delvalue;
				    	map2.put("name", list.get(groupPosition).get("name"));
				    	map2.put("time", Float.parseFloat
						(String.valueOf(nowvalue)));
						list.remove(groupPosition);
						list.add(groupPosition,map2);
					((WuYeJFActivity) mContext).setValue_title(list, list_value, zongjia, groupPosition);
					notifyDataSetChanged();
					
				}
			});
			// The checkbox handler follows the row handler step for step, except that its
			// check-off path subtracts from zongjia without first testing that it is positive.
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list_value.get(groupPosition).get(childPosition).get("check").toString().equals("0")){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name_view", list_value.get(groupPosition).get(childPosition).get("name_view").toString());
						map.put("yuan", list_value.get(groupPosition).get(childPosition).get("yuan").toString());
						map.put("roomcode", list_value.get(groupPosition).get(childPosition).get("roomcode").toString());
						map.put("id", list_value.get(groupPosition).get(childPosition).get("id").toString());
						map.put("check", "1");
						list_view = list_value.get(groupPosition);
						list_view.set(childPosition, map);
						zongjia=zongjia+Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
						((WuYeJFActivity) mContext).setValue(zongjia);
						for(int i=0;i<list.size();i++){
							Map<String, Object> map2 = new HashMap<String, Object>();
							double value_title = 0;
							for(int t=0;t<list_value.get(i).size();t++){
								String check = list_value.get(i).get(t).get("check").toString();
								double temp_yuan = Double.valueOf(list_value.get(i).get(t).get("yuan").toString());
								if(check.equals("1")){
									value_title = value_title + temp_yuan;
								}
							}
						    	map2.put("name", list.get(i).get("name"));
						    	map2.put("time", Float.parseFloat
								(String.valueOf(value_title)));
								list.remove(i);
								list.add(i, map2);
								tag_num = i;
						}
						((WuYeJFActivity) mContext).setValue_title(list, list_value, zongjia, groupPosition);
						notifyDataSetChanged();
						return;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name_view", list_value.get(groupPosition).get(childPosition).get("name_view").toString());
					map.put("yuan", list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					map.put("roomcode", list_value.get(groupPosition).get(childPosition).get("roomcode").toString());
					map.put("id", list_value.get(groupPosition).get(childPosition).get("id").toString());
					map.put("check", "0");
					list_view = list_value.get(groupPosition);
					list_view.set(childPosition, map);
					notifyDataSetChanged();
					zongjia=zongjia-Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					((WuYeJFActivity) mContext).setValue(zongjia);
					Map<String, Object> map2 = new HashMap<String, Object>();
					double nowvalue = Double.valueOf(list.get(groupPosition).get("time").toString());
					double delvalue = Double.valueOf(list_value.get(groupPosition).get(childPosition).get("yuan").toString());
					nowvalue=nowvalue-delvalue;
				    	map2.put("name", list.get(groupPosition).get("name"));
				    	map2.put("time", Float.parseFloat
						(String.valueOf(nowvalue)));
						list.remove(groupPosition);
						list.add(groupPosition,map2);
					((WuYeJFActivity) mContext).setValue_title(list, list_value, zongjia, groupPosition);
					notifyDataSetChanged();
					
				}
			});
			//读取检查状态，变更checkbox状态
			if(list_value.get(groupPosition).get(childPosition).get("check").toString().equals("1"))
			{
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			textView.setText(list_value.get(groupPosition).get(childPosition)
					.get("name_view").toString());
			// The amount is shown with the yuan sign appended, e.g. "30元".
			textView_yuan
					.setText(list_value.get(groupPosition).get(childPosition)
							.get("yuan").toString()
							+ "元");
			if (list_value.get(groupPosition).get(childPosition)
					.get("roomcode").toString().equals("1")) {
			}

		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds only the group image view, filled in when a group row is inflated.
	 */
	class ViewHolder {
		private ImageView imageView;
	}
}
