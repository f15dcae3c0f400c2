/*
 * Confirmation dialog built on DialogDelect: the constructor inflates dialog_delect_msg and binds
 * a message label and two buttons, whose text and click handlers callers then supply.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

public class DialogDelectMsg extends DialogDelect{
	private TextView tvContent;
	private Button btnSure;
	private Button btnCancle;
	public DialogDelectMsg(Context context, int theme) {
		super(context, theme);
		// Binding in the constructor keeps the setters below from hitting null views.
		setView();
	}
	@Override
	public void setView() {
		this.setContentView(R.layout.dialog_delect_msg);
		
		tvContent = (TextView)this.findViewById(R.id.tv_dialog_delect_msg_content);
		btnSure = (Button)this.findViewById(R.id.iv_dialog_delect_msg_sure);
		btnCancle = (Button)this.findViewById(R.id.iv_dialog_delect_msg_cancle);
	}
	@Override
	public void setToastContent(String content) {
		// The given text fills the dialog's message body.
		tvContent.setText(content);
	}
	@Override
	public void setSureListener(android.view.View.OnClickListener l) {
		this.btnSure.setOnClickListener(l);
	}
	@Override
	public void setCancleListener(android.view.View.OnClickListener l) {
		this.btnCancle.setOnClickListener(l);
	}

}
