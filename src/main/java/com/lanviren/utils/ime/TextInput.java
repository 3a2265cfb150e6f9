/*
 * Overlays one shared EditText on the game layout and relays what the user types to native code
 * running on the GL thread. The constructor configures the field on the UI thread and then sets
 * ready. show() waits for ready, makes the field visible and focused, opens the soft keyboard,
 * calls jniBeginEditing and attaches the listeners. While editing, each change goes to native
 * through jniChangeCharacter and then jniDidChange, and the UI thread blocks until the GL thread
 * answers; if native refuses, the text is put back to lastText. hide() or the Done key detaches
 * the listeners, hides the field and tells native that editing ended.
 */
package com.lanviren.utils.ime;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.utils.system.DeviceInfo;
import com.lanviren.utils.system.Logger;
import com.haowan123.dgys.R;
import com.zaltalin.stormofwar.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TextInput implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener,
		TextView.OnEditorActionListener {
	private static native void initJNI();
	private static native void releaseJNI();
	
	public static InputMethodManager inputMethodManager = null;
	public static Timer timer = null;
	public static TimerTask timerTask = null;
	/**
	 * A single EditText is shared by all instances. The first configure creates it and dispose
	 * removes it.
	 */
	public static EditText editText = null;	
	/**
	 * This is static, so it reflects whichever instance last ran show or detachAndHide. The
	 * text-watcher and editor callbacks forward nothing to native while it is false.
	 */
	public static boolean editing = false;
	
	/**
	 * The UI-thread runnable in the constructor sets this after configure and notifies this
	 * instance's monitor, which show() waits on.
	 */
	private volatile boolean ready = false;
	private String inputName = null;
	private boolean textViewMode = false;
	private int cursorPosition = 0;
	/**
	 * This is the completion flag for the GL-thread handshakes in changeCharacter, syncText and
	 * finishEditing. Each of them clears it before posting and waits until the runnable sets it.
	 */
	private volatile boolean done = false; 
	/**
	 * This is the completion flag for the UI-thread handshakes in show, hide and setPos.
	 */
	private volatile boolean actionDone = false; 
	private volatile boolean hidden = false; 
	private boolean unused = false; 
	private boolean sizeChanged = false;
	private boolean inputEnabled = true;
	/**
	 * This holds the text as it was before the current edit. beforeTextChanged captures it, and
	 * syncText restores it when native refuses a change.
	 */
	private String lastText = "";
	private boolean ignoreChanges = false;
	private int beforeCount = 0;
	
	private Object changeLock = new Object();
	/**
	 * This holds the result of the last jniChangeCharacter. When it is false, syncText reverts the
	 * field and getText reports lastText.
	 */
	private volatile boolean nativeSync = true;
	private Object showLock = new Object();
	private Object hideLock = new Object();
	private Object posLock = new Object();
	
	public native void jniBeginEditing();
	public native void jniEndEditing();
	public native void jniNotifyKeyboardHidden();
	public native boolean jniChangeCharacter(String str, int start, int count);
	public native void jniDidChange();
	

	/**
	 * This must run before show or hide, because both use inputMethodManager, which dispose sets
	 * back to null.
	 */
	public static void initialize(){
		inputMethodManager = (InputMethodManager)AppActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		initJNI();
	}
	
	private void applyTextColor(int color){
		editText.setTextColor(color);
	}
	
	/**
	 * Runs from afterTextChanged, after changeCharacter has already reported the edit to native.
	 */
	private void syncText(Editable editable) throws InterruptedException{
		if(!nativeSync){
			// 原生层拒绝了修改，恢复之前的文本
			ignoreChanges = true;
			editable.clear();
			editable.append(lastText);
			ignoreChanges = false;
		}else{
			done = false;
			
			// The calling thread blocks until the GL thread has run jniDidChange. Because done is
			// set and notified under changeLock, the wait loop cannot miss the signal.
			AppActivity.instance.gameView.runOnGLThread(new Runnable() {
				public void run() {
					synchronized (changeLock) {
						jniDidChange();
						done = true;
						changeLock.notify();
					}
				}
			});
			synchronized (changeLock) {
				while (!done) {
					changeLock.wait();
				}
			}
		}
	}
	
	/**
	 * Any name that is not matched, including null and empty, leaves plain text. "NumberPad" and
	 * "NumbersAndPunctuation" both map to the number class.
	 */
	private void applyInputType(String inputType){
		int type = InputType.TYPE_CLASS_TEXT;

        if (inputType != null) {
            if (inputType.length() < 1 || inputType .equals("ASCIICapable"))                 type = InputType.TYPE_CLASS_TEXT;
            else if (inputType .equals("NumbersAndPunctuation"))        type = InputType.TYPE_CLASS_NUMBER;
            else if (inputType .equals("URL"))                          type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            else if (inputType .equals("NumberPad"))                    type = InputType.TYPE_CLASS_NUMBER;
            else if (inputType .equals("PhonePad"))                     type = InputType.TYPE_CLASS_PHONE;
            else if (inputType .equals("NamePhonePad"))                 type = InputType.TYPE_CLASS_TEXT;
            else if (inputType .equals("EmailAddress"))                 type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            else if (inputType .equals("Password"))                     type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        if (textViewMode) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(type);
	}
	
	/**
	 * Called from onTextChanged on the UI thread. It waits for the GL thread to return the native
	 * verdict, so the GL thread must not be waiting on the UI thread at that moment.
	 */
	private void changeCharacter(final String str, final int start, final int count) throws InterruptedException{
		nativeSync = true;
		done = false;
		
		AppActivity.instance.gameView.runOnGLThread(new Runnable() {
			public void run() {
				synchronized (changeLock) {
					nativeSync = jniChangeCharacter(str, start, count);
					done = true;
					changeLock.notify();
				}
			}
		});
		

		synchronized (changeLock) {
			while (!done) {
				changeLock.wait();
			}
		}
	}
	
	/**
	 * Sets the field's height, appearance, initial text, input type and black text color. The
	 * field stays disabled until show enables it with inputEnabled.
	 */
	private void configure(String inputName, String widgetName, String inputMode, String text, int x, int y,
			int width, int height, boolean enabled, int r, int g, int b) {
		this.inputName = inputName;
		this.inputEnabled = enabled;
        if (widgetName.equals("TextView"))
            textViewMode = true;
        float scale = DeviceInfo.getScreenHeight();
        // The height is a fraction of the screen height. For example, with a screen height of
        // 1080, TextView mode gives 0.125 × 1080 = 135, and other widgets give (int)67.5 = 67.
        int editHeight = (int)((textViewMode ? 0.125F : 0.0625F) * scale);
        // On first use, the field is added invisible, full screen width and anchored at the
        // top-left corner. Later calls only resize its height.
        if (editText == null) {
            editText = new EditText(AppActivity.instance);
            editText.setVisibility(EditText.INVISIBLE);
            editText.setPadding(2, 0, 2, 0);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), editHeight);
            editParams.leftMargin = 0;
            editParams.topMargin = 0;
            AppActivity.instance.getGameLayout().addView(editText, editParams);
            // The IME skips its fullscreen extract UI and shows a Done action, which
            // onEditorAction handles.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            RelativeLayout.LayoutParams editParams =(RelativeLayout.LayoutParams)editText.getLayoutParams();
            editParams.height = editHeight;
            editText.setLayoutParams(editParams);
        }
        editText.setBackgroundResource(R.drawable.edit_text_shape);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        editText.setEnabled(false);
        editText.setText(text);
        applyInputType(inputMode);
        applyTextColor(Color.BLACK);
	}
	
	/**
	 * If the shared field is still visible, which means another input is showing, configure is
	 * delayed by 1000 ms. Otherwise it runs on the next UI-thread turn. In both cases show()
	 * blocks until ready becomes true.
	 */
	public TextInput(final String editName, final String type, final String inputMode, final String text, final int x, final int y, final int width, final int height, final boolean enabled, final int r, final int g, final int b){
		ready = false;
		if(editText != null && editText.getVisibility() != EditText.INVISIBLE){
			AppActivity.messageHandler.postDelayed(new Runnable() {
				public void run() {
					synchronized (TextInput.this) {
						editing = false;
						configure(editName, type, inputMode, text, x, y, width, height, enabled, r, g, b);
						ready = true;
						TextInput.this.notify();
					}
				}
			}, 1000);
		}else{
			AppActivity.instance.runOnUiThread(new Runnable(){
				public void run() {
					synchronized (TextInput.this) {
						editing = false;
						configure(editName, type, inputMode, text, x, y, width, height, enabled, r, g, b);
						ready = true;
						TextInput.this.notify();
					}
				}
			});
		}
	}
	
	/**
	 * Native release is posted to the GL thread, and the view and timers are torn down on the
	 * calling thread. initialize must run again before the next show.
	 */
	public static void dispose(){
		AppActivity.instance.gameView.runOnGLThread(new Runnable() {
			public void run() {
				releaseJNI();
			}
		});
		
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (editText != null) {
            AppActivity.instance.getGameLayout().removeView(editText);
            editText = null;
        }
        
        inputMethodManager = null;
	}
	
	public void release(){
	}
	
	/**
	 * Runs from onEditorAction on the UI thread when Done is pressed, and tells native that
	 * editing ended.
	 */
	private void finishEditing(){
		prepareHide();
		hidden = true;
		done = false;
		
		AppActivity.instance.gameView.runOnGLThread(new Runnable() {
			public void run() {
				synchronized (hideLock) {
					jniEndEditing();
					jniNotifyKeyboardHidden();
					done = true;
					hideLock.notify();
				}
			}
		});
		
		// hideLock is held while the field is detached. The GL runnable also needs hideLock, so it
		// cannot run its native calls until wait() releases the lock after detachAndHide has
		// finished. An interrupt is logged and the wait continues.
		synchronized (hideLock) {
			detachAndHide();
			while (!done) {
				try {
					hideLock.wait();
				} catch (InterruptedException e) {
					Logger.logException("TextInput", e);
				}
			}
		}
	}
	
	private void attachListeners(){
		editText.setOnFocusChangeListener(this);
		editText.setOnKeyListener(this);
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
	}
	
	private void prepareHide(){
	}
	
	/**
	 * editing is cleared first so that the focus and enable changes below reach native through no
	 * listener.
	 */
	private void detachAndHide(){
		editing = false;
        editText.clearFocus();
        editText.setEnabled(false);
        editText.setOnFocusChangeListener(null);
        editText.setOnKeyListener(null);
        editText.setOnEditorActionListener(null);
        editText.removeTextChangedListener(this);
        editText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The caller must not be the thread that runs messageHandler, because the wait below would
	 * then never end. The cursor is moved to the end of the existing text.
	 */
	public void show() throws InterruptedException{
	    synchronized (this) {
	    	while(!ready){
	    		this.wait();
	    	}
		}
		
		hidden = false;
		actionDone = false;
		
		AppActivity.messageHandler.post(new Runnable() {
			public void run() {
				synchronized (showLock) {
					editText.setEnabled(inputEnabled);
	                editText.requestFocus();
					editText.setVisibility(View.VISIBLE);
					editText.setSelection(editText.getText().toString().length());
					actionDone = true;
					showLock.notify();
				}
			}
		});
		
		synchronized (showLock) {
			while (!actionDone) {
				showLock.wait();
			}
		}
		
		// editing is set before the listeners are attached, so the first keystroke is forwarded.
		editing = true;
		inputMethodManager.showSoftInput(editText, 0);
		jniBeginEditing();
		attachListeners();
	}

	public void addText(final String text) {
		AppActivity.instance.runOnUiThread(new Runnable(){
			public void run() {
				editText.setText(editText.getText().toString() + text);
			}
		});
	}

	public int getMCursorPosition() {
		Logger.logInfo("TextInput", "getMCursorPosition: " + cursorPosition);
		return cursorPosition;
	}

	public String getInputName() {
		return inputName;
	}

	public int getCursorPosition() {
		return editText.getSelectionStart();
	}

	public String getText() {
		// After native refused the last change, the field is put back to lastText.
		if(!nativeSync && !hidden){
			return lastText;
		}
		return editText.getText().toString();
	}

	/**
	 * This is the same teardown as finishEditing but driven from outside. The UI work is posted to
	 * messageHandler, and the native end calls run on the caller's thread once the UI work is
	 * done.
	 */
	public void hide() throws InterruptedException {
		prepareHide();
		hidden = true;
		actionDone = false;
		
		AppActivity.messageHandler.post(new Runnable() {
			public void run() {
				synchronized (hideLock) {
					detachAndHide();
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					actionDone = true;
					hideLock.notify();
				}
			}
		});
		
		synchronized (hideLock) {
			while (!actionDone) {
				hideLock.wait();
			}
			jniEndEditing();
			jniNotifyKeyboardHidden();
		}
	}

	public void setCursorPosition(final int position) {
		if (editText != null) {
			AppActivity.instance.runOnUiThread(new Runnable(){
				public void run(){
					editText.setSelection(position);
				}
			});
		}
	}

	public void setMCursorPosition(int cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	/**
	 * Coordinates are scaled to screen pixels. For example, x = 100 with a width scale of 1.5
	 * gives a left margin of 150. The call blocks until the UI thread has applied the margins, and
	 * interrupts are logged rather than ending the wait.
	 */
	public void setPos(int x, int y) {
        final int newX = (int)(x * DeviceInfo.getWidthScale());
        final int newY = (int)(y * DeviceInfo.getHeightScale());
		actionDone = false;
        AppActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (posLock) {
	                RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams)editText.getLayoutParams();	                
	                editParams.leftMargin = newX;
	                editParams.topMargin = newY;
	                editText.setLayoutParams(editParams);
					actionDone = true;
					posLock.notify();
				}
			}
		});
		synchronized (posLock) {
			while (!actionDone) {
				try {
					posLock.wait();
				} catch (InterruptedException e) {
					Logger.logException("TextInput", e);
				}
			}
		}
	}

	/**
	 * Unlike setPos, this does not wait. It does nothing if the field has not been created.
	 */
	public void setSize(final int w, final int h) {
		if(editText != null){
	        final int newW = (int)(w * DeviceInfo.getWidthScale());
	        final int newH = (int)(h * DeviceInfo.getHeightScale());
	        Logger.logDebug("TextInput", String.format("setSize, w %d, h %d, newW %d, newH %d", w, h, newW, newH));
	        AppActivity.instance.runOnUiThread(new Runnable() {
	        	public void run() {
	        		sizeChanged = true;
		            RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams)editText.getLayoutParams();
		            editParams.width = newW;
		            editParams.height = newH;
		            editText.setLayoutParams(editParams);
	        	}
	        });
		}
	}

	/**
	 * While editing is true, the replacement goes through the text watcher and is reported to
	 * native like a typed change.
	 */
	public void setText(final String text) {
		AppActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
            	editText.setText(text);
            }
        });
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(editing){
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	            finishEditing();
			}
		}
		// Returning false lets the platform also run its default handling for the action.
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if(editing && !ignoreChanges){
			try {
				syncText(editable);
			} catch (InterruptedException e) {
				Logger.logException("TextInput", e);
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	    // Watcher callbacks run in the order before, on, after. This one snapshots the text before
	    // the edit for a possible revert.
	    if(editing && !ignoreChanges){
	    	lastText = s.toString();
	    }
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		beforeCount = before;
	    if(editing && !ignoreChanges){
	    	// cursorPosition records where the last forwarded change began. getMCursorPosition
	    	// returns this, while getCursorPosition reads the live selection.
	    	cursorPosition = start;
	    	try {
				// A pure deletion (count 0) is sent as "\b". Otherwise everything from start to
				// the end of the text is sent. For example, typing X at index 1 of "abc" sends
				// "Xbc" with start 1 and count 1.
				changeCharacter((count == 0) ? "\b" : s.toString().substring(start), start, count);
			} catch (InterruptedException e) {
				Logger.logException("TextInput", e);
			}
		}
	}

	@Override
	public boolean onKey(View view, int code, KeyEvent event) {
		if(editing){
		}
		return false;
	}
}
