/*
 * Shows a titleless, full-screen message dialog with a confirm button and, when iscenter is true,
 * a cancel button; each click is reported to an OnMsgDlgClike listener and then closes the dialog.
 * The views are found in onCreate, which runs when the dialog is first shown, so setText works
 * only after show().
 */
package com.allaria.new_yysh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;

public class MsgDialog extends Dialog {

	private TextView tv_msg;
	private Button btn_left,btn_right;
	private OnMsgDlgClike omdc;
	private LinearLayout layout;
	private boolean iscenter;
	public MsgDialog(Context context, int theme,boolean iscenter) {
		super(context, theme);
		// Must run before setContentView in onCreate, which is why it sits in the constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setCanceledOnTouchOutside(false);
		this.iscenter=iscenter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bldialg_lay);
		Log.d("dd", "===onCreate===");
		
		layout=(LinearLayout) findViewById(R.id.layout);
		tv_msg=(TextView) findViewById(R.id.bldialg_tv_title);
		btn_left=(Button) findViewById(R.id.bldialg_btn_left);
		btn_right=(Button) findViewById(R.id.bldialg_btn_right);
		btn_left.setOnClickListener(btn_ocl);
		btn_right.setOnClickListener(btn_ocl);
		// With iscenter false the message keeps the layout's gravity and the cancel button is
		// gone, leaving a single-button notice.
		if(iscenter){
			tv_msg.setGravity(Gravity.CENTER);
		}else{
			btn_right.setVisibility(View.GONE);
		}
	}
	
	public void setOnMsgClike(OnMsgDlgClike omdc){
		this.omdc=omdc;
	}
	
		
	private View.OnClickListener btn_ocl=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bldialg_btn_left://确定
				if(omdc!=null){
					omdc.onOkClike();
				}
				break;
			case R.id.bldialg_btn_right://取消
				if(omdc!=null){
					omdc.onCancelClike();
				}
				break;

			default:
				break;
			}
			// Runs for every click, after the callback, so the listener's boolean return never
			// keeps the dialog open.
			dismiss();
		}
	};
	
	public interface OnMsgDlgClike{
		public boolean onOkClike();
		public boolean onCancelClike();
	}
	
	public void setText(String msg,String ok,String cancel){
		tv_msg.setText(msg);
		btn_left.setText(ok);
		btn_right.setText(cancel);
	}

}
