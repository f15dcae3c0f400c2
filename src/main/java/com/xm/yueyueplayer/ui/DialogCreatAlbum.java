/*
 * Album-creation dialog built on DialogDelect: the constructor inflates dialog_create_album and
 * binds a prompt label, a text input and two buttons, after which callers set the prompt, attach
 * click listeners and read the typed name.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

public class DialogCreatAlbum extends DialogDelect{
	private TextView tvTitle;
	private Button btnSure;
	private Button btnCancle;
	private EditText editContent;
	public DialogCreatAlbum(Context context, int theme) {
		super(context, theme);
		// setView must run here, before any caller touches the dialog, because every override
		// below dereferences a field that setView assigns.
		setView();
	}
	@Override
	public void setView() {
		this.setContentView(R.layout.dialog_create_album);
		
		tvTitle = (TextView)this.findViewById(R.id.tv_dialog_create_album_hint);
		editContent = (EditText)this.findViewById(R.id.et_common_edittext_input);
		btnSure = (Button)this.findViewById(R.id.iv_dialog_create_album_sure);
		btnCancle = (Button)this.findViewById(R.id.iv_dialog_create_album_cancle);
	}
	
	/**
	 * Reads the input box at call time, so it returns an empty string if nothing was typed.
	 */
	public String getEditContent(){
		return editContent.getText().toString();
	}
	@Override
	public void setToastContent(String content) {
		tvTitle.setText(content);
	}
	@Override
	public void setSureListener(android.view.View.OnClickListener l) {
		btnSure.setOnClickListener(l);
	}
	@Override
	public void setCancleListener(android.view.View.OnClickListener l) {
		btnCancle.setOnClickListener(l);
	}

}
