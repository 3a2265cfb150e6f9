/*
 * A demo screen that sends test calls to the ReYunChannel SDK: onCreate makes the activity the
 * shared click listener for five buttons and initializes the SDK with a fixed channel id, then
 * onClick picks the SDK call from the clicked view's id.
 */
package com.reyun.reyunchannel;

import android.os.Bundle;
import android.view.View;

import com.haowan123.dgys.R;
import com.reyun.sdk.ReYunChannel;

public class MainActivity extends BaseActivity implements View.OnClickListener{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.paymentBtn).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.eventBtn).setOnClickListener(this);
		findViewById(R.id.exitBtn).setOnClickListener(this);
		
		// Initialization runs once per activity creation, with the application context.
		ReYunChannel.initWithKeyAndChannelId(getApplicationContext(),"testchannel");
	}
	
	

	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.exitBtn:
			// The SDK is exited before finish() closes the screen.
			ReYunChannel.exitSdk();
			finish();
			break;
			
		case R.id.paymentBtn:
			// Payment start and payment are reported back to back with the same amount, 1200.0,
			// and empty or null identifiers.
			ReYunChannel.setPaymentStart("","", null, 1200.0f);
			ReYunChannel.setPayment(null,null,null, 1200.0f);
			break;
			
		case R.id.loginBtn:
			ReYunChannel.setLoginSuccessBusiness(null);
			break;
			
		case R.id.registerBtn:
			ReYunChannel.setRegisterWithAccountID(null);
			break;
			
		case R.id.eventBtn:
			ReYunChannel.setEvent(null);
			break;
			
		// Any other view id does nothing.
		default:
			break;
		}
		
	}
	
}
