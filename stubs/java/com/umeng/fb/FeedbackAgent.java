// Stand-in for com.umeng.fb.FeedbackAgent of the Umeng feedback SDK, which no registry serves: the
// feedback screen is an AlertDialog with an EditText; the text stays on this machine (written to the
// log), since there is no feedback service here.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见和建议");
		new AlertDialog.Builder(context)
				.setTitle("帮助与反馈")
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						if (text.length() == 0) {
							return;
						}
						Log.i("FeedbackAgent", "feedback: " + text);
						Toast.makeText(context, "谢谢您的反馈", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
