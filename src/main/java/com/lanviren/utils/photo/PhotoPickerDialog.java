/*
 * Shows a full-width popup with three buttons, take photo, pick photo and cancel. All three share
 * one click listener supplied by the caller, and their labels are read from PhotoPickerTexts. A
 * release touch above the inner pop_layout dismisses the popup.
 */
package com.lanviren.utils.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.haowan123.dgys.R;

public class PhotoPickerDialog extends PopupWindow {
	private View contentView;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	@SuppressLint("InflateParams")
	public PhotoPickerDialog(Context context, View.OnClickListener clickListener) {
		super(context);	
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because the popup itself becomes its container
		// through setContentView.
		contentView = inflater.inflate(R.layout.layout_dialog_pic, null);
		takePhotoButton = contentView.findViewById(R.id.takePhotoBtn);
		pickPhotoButton = contentView.findViewById(R.id.pickPhotoBtn);
		cancelButton = contentView.findViewById(R.id.cancelBtn);

		// 设置按钮监听  
		cancelButton.setOnClickListener(clickListener);
		// The caller receives every button's clicks and must tell them apart by view id.
		pickPhotoButton.setOnClickListener(clickListener);
		takePhotoButton.setOnClickListener(clickListener);
		
		takePhotoButton.setText(PhotoPickerTexts.takePhotoText);
		pickPhotoButton.setText(PhotoPickerTexts.pickPhotoText);
		cancelButton.setText(PhotoPickerTexts.cancelText);
		
		this.setContentView(contentView);  
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  

		this.setFocusable(true);  

		ColorDrawable cd = new ColorDrawable(0x80000000);  
		this.setBackgroundDrawable(cd);  
		
		// 点击弹出框以外的区域时关闭
		contentView.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch y and the top of pop_layout are both measured in contentView
				// coordinates. For example, with top = 800, releasing at y = 300 dismisses the
				// popup, while releasing at y = 900 does not. Returning true consumes every touch
				// on the content view.
				int top = contentView.findViewById(R.id.pop_layout).getTop();  
				int y = (int) event.getY();  
				if(event.getAction()==MotionEvent.ACTION_UP){  
					if(y<top){ 
						PhotoPickerDialog.this.dismiss();
					} 
				}  
				return true; 
			}
		});
	}
}
