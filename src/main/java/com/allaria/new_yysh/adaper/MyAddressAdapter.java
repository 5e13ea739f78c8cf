/*
 * Shows each row map's "qm" value in the single TextView of a myaddress_listitem row. The list
 * starts empty and is replaced as a whole by setList. Recycled rows keep their ViewHolder in the
 * view tag.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevel.yysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAddressAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;
	

	public MyAddressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// Logs at error level each time an adapter is built.
		Log.e("ListAdapter", "ListAdapter");
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
		// The caller's list is kept by reference, and no change notification is sent here.
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int id) {
		// The position is used as the id.
		return id;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myaddress_listitem, null);
			vholder.address = (TextView) convertView.findViewById(R.id.address);
		
			convertView.setTag(vholder);
		}else{
			vholder = (ViewHolder) convertView.getTag();
		}

		// Each map must hold a non-null "qm", as toString is called on it directly.
		vholder.address.setText(hd.get("qm").toString());
		
		
		return convertView;
	}

	class ViewHolder {

		private TextView address;
		
	}

}
